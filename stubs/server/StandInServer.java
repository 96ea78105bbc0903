/*
 * Stand-in for the coach app's server, which is not part of this project. JDK only.
 * Run from the repository root:  java stubs/server/StandInServer.java 8087
 * Tests start it in-process:     StandInServer.start(0)
 * State lives in memory, seeded at start relative to today (two coaches, students, lessons,
 * messages, handbook pages); every reply is computed from that state and the request.
 * mobileFlag is the session key: /mobileLogin binds it to a coach, /mobileLogout drops it, and any
 * other post whose flag is unknown gets HTTP status 320.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	static final String[] SLOTS = { "AM", "MM", "PM", "EV" };
	static final String[] TIME_FRAMES = { "08:00-11:00", "12:00-15:00", "15:00-18:00", "18:00-21:00" };
	/** The three-slot view (morning, afternoon, evening) of the four slots. */
	static final String[][] THREE_SLOTS = { { "Morning", "AM" }, { "Afternoon", "PM" }, { "Evening", "EV" } };
	static final int TRAIN_PAGE_SIZE = 5;
	static final int MONEY_PAGE_SIZE = 5;
	static final int MESSAGE_PAGE_SIZE = 10;

	static class Coach {
		int id, type, headPort;
		String account, password, name, phone, carNum, carBrand, trainType, trainSubject, path;
		/** NaN: no ratings yet, sent as an empty score */
		double score;
		/** km2AM .. km3EV for dates without their own arrangement */
		Map<String, Integer> defaults = new LinkedHashMap<>();
		Map<LocalDate, Map<String, Integer>> arrangements = new HashMap<>();
		List<Map<String, Object>> messages = new ArrayList<>();
	}

	static class Student {
		String name, phone, path;
	}

	static class Lesson {
		Coach coach;
		Student student;
		LocalDate date;
		int timeType, fee;
		String project, remark;
		double score;
	}

	private final HttpServer http;
	private final ExecutorService executor = Executors.newFixedThreadPool(4);
	private final LocalDate today = LocalDate.now();
	private final List<Coach> coaches = new ArrayList<>();
	private final List<Student> students = new ArrayList<>();
	private final List<Lesson> lessons = new ArrayList<>();
	private final Map<String, Coach> sessions = new HashMap<>();
	/** What GET serves, by path. */
	private final Map<String, byte[]> files = new HashMap<>();
	private int uploads;

	public static void main(String[] args) throws IOException {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8087);
		System.out.println("stand-in server on http://127.0.0.1:" + server.port());
	}

	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	private StandInServer(int port) throws IOException {
		seed();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(executor);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	// ---------------------------------------------------------------- seed

	private void seed() throws IOException {
		Path placeholder = Paths.get("stubs/server/placeholder.png");
		byte[] picture = Files.exists(placeholder) ? Files.readAllBytes(placeholder) : new byte[0];
		Coach wang = coach(1, "wangjg", "123456", "王建国", "京A12345", "捷达", "C1", "2", 1, 4.5);
		Coach li = coach(2, "limin", "654321", "李敏", "京B67890", "桑塔纳", "C2", "3", 0, Double.NaN);
		limits(wang, 4, 2, 3, 1, 2, 1, 2, 0);
		limits(li, 1, 1, 1, 1, 3, 2, 3, 1);
		for (Coach coach : coaches) {
			files.put(coach.path, picture);
		}
		String[] names = { "张三", "李四", "王五", "赵六", "孙七", "周八", "吴九", "郑十" };
		for (int i = 0; i < names.length; i++) {
			Student s = new Student();
			s.name = names[i];
			s.phone = "1390000000" + (i + 1);
			s.path = "/upload/stu/" + (i + 1) + ".png";
			files.put(s.path, picture);
			students.add(s);
		}
		String[] km2 = { "倒车入库", "侧方停车", "坡道定点停车和起步", "曲线行驶", "直角转弯" };
		String[] km3 = { "起步,直线行驶", "靠边停车", "会车、超车", "掉头", "夜间行驶" };
		// the coming days: what the calendar marks and a day's lesson list shows
		lesson(wang, 0, 1, 1, km2[0], "");
		lesson(wang, 1, 1, 1, km2[1], "");
		lesson(wang, 2, 1, 3, km2[2], "");
		lesson(wang, 3, 3, 2, km2[3], "");
		lesson(wang, 4, 6, 4, km2[4], "");
		lesson(li, 5, 2, 1, km3[0], "");
		lesson(li, 6, 2, 3, km3[1], "");
		lesson(li, 7, 5, 2, km3[2], "");
		// past months, for monthly training, remarks and income over two years
		for (int m = 1; m <= 24; m++) {
			LocalDate day = today.minusMonths(m).withDayOfMonth(10);
			int count = m == 1 ? 7 : 1 + m % 3;
			for (int k = 0; k < count; k++) {
				Lesson l = lesson(wang, (m + k) % 7, 0, 1 + k % 4, km2[k % km2.length], k == 1 ? "迟到20分钟" : "");
				l.date = day.plusDays(k % 3);
			}
			lesson(li, 5 + m % 3, 0, 2, km3[m % km3.length], m % 2 == 0 ? "练习认真" : "").date = day;
		}
		for (Coach coach : coaches) {
			int count = coach == wang ? 12 : 3;
			for (int k = 0; k < count; k++) {
				LocalDate date = today.minusDays(2 * k);
				Map<String, Object> message = new LinkedHashMap<>();
				message.put("xingqi", "星期" + "一二三四五六日".charAt(date.getDayOfWeek().getValue() - 1));
				message.put("time", String.format("09:%02d", k));
				message.put("title", k % 2 == 0 ? "新预约" : "系统通知");
				message.put("date", date.toString());
				message.put("context", k % 2 == 0 ? "学员" + names[k % names.length] + "预约了" + date.plusDays(3) + "的课程"
						: "第" + (k + 1) + "条系统通知");
				coach.messages.add(message);
			}
		}
		String[] outlines = { "基础项目一", "基础项目二", "基础项目三", "倒车入库", "坡道定点停车和起步", "侧方停车", "曲线行驶", "直角转弯",
				"通过单边桥", "综合训练一", null, null, "起步,直线行驶", "换挡、跟车、变更车道", "靠边停车", "通过路口、人行横道、学校、公共汽车站",
				"会车、超车", "掉头", "夜间行驶" };
		for (int id = 1; id <= outlines.length; id++) {
			if (outlines[id - 1] != null) {
				files.put("/outline/" + id + ".html", ("<html><head><meta charset=\"utf-8\"></head><body><h1>"
						+ outlines[id - 1] + "</h1><p>" + outlines[id - 1] + "的训练要点。</p></body></html>")
						.getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private Coach coach(int id, String account, String password, String name, String carNum, String carBrand,
			String trainType, String trainSubject, int type, double score) {
		Coach c = new Coach();
		c.id = id;
		c.account = account;
		c.password = password;
		c.name = name;
		c.phone = "1380000000" + id;
		c.carNum = carNum;
		c.carBrand = carBrand;
		c.trainType = trainType;
		c.trainSubject = trainSubject;
		c.type = type;
		c.score = score;
		c.headPort = id;
		c.path = "/upload/head/coach" + id + ".png";
		coaches.add(c);
		return c;
	}

	private static void limits(Coach coach, int... values) {
		for (int i = 0; i < 8; i++) {
			coach.defaults.put("km" + (2 + i / 4) + SLOTS[i % 4], values[i]);
		}
	}

	private Lesson lesson(Coach coach, int student, int inDays, int timeType, String project, String remark) {
		Lesson l = new Lesson();
		l.coach = coach;
		l.student = students.get(student);
		l.date = today.plusDays(inDays);
		l.timeType = timeType;
		l.project = project;
		l.remark = remark;
		l.score = 3.5 + (student % 4) * 0.5;
		l.fee = coach.type == 1 ? 150 : 180;
		lessons.add(l);
		return l;
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if ("GET".equals(exchange.getRequestMethod())) {
				byte[] file = files.get(path);
				String type = path.endsWith(".html") ? "text/html; charset=UTF-8"
						: path.endsWith(".png") ? "image/png" : "image/jpeg";
				send(exchange, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
				return;
			}
			byte[] body = exchange.getRequestBody().readAllBytes();
			String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
			Map<String, Object> params = contentType.startsWith("multipart/form-data")
					? multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9))
					: form(new String(body, StandardCharsets.UTF_8));
			Map<String, Object> reply = reply(path, params);
			if (reply == null) {
				send(exchange, 320, "application/json; charset=UTF-8",
						"{\"code\":-1}".getBytes(StandardCharsets.UTF_8));
			} else {
				send(exchange, 200, "application/json; charset=UTF-8", json(reply).getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The reply of a post, or null for a request that needs a session and has none. */
	private Map<String, Object> reply(String path, Map<String, Object> p) {
		String flag = str(p, "mobileFlag");
		switch (path) {
		case "/mobileLogin":
			for (Coach c : coaches) {
				if (c.account.equals(str(p, "name")) && c.password.equals(str(p, "password"))) {
					sessions.put(flag, c);
					return map("code", 0, "coachInfo", map("id", c.id, "carNum", c.carNum, "name", c.name, "path", c.path,
							"phone", c.phone, "carBrand", c.carBrand, "trainType", c.trainType, "headPort", c.headPort,
							"trainSubject", c.trainSubject, "type", c.type));
				}
			}
			return map("code", 2);
		case "/mobileResetPwd":
			for (Coach c : coaches) {
				if (c.account.equals(str(p, "name")) && c.password.equals(str(p, "password"))
						&& !str(p, "newPwd1").isEmpty() && str(p, "newPwd1").equals(str(p, "newPwd2"))) {
					c.password = str(p, "newPwd1");
					return map("code", 0);
				}
			}
			return map("code", 1);
		case "/mobileLogout":
			sessions.remove(flag);
			return map("code", 0);
		default:
			Coach coach = sessions.get(flag);
			return coach == null ? null : coachReply(coach, path, p);
		}
	}

	private Map<String, Object> coachReply(Coach coach, String path, Map<String, Object> p) {
		switch (path) {
		case "/coach/query7Log": {
			List<Object> days = new ArrayList<>();
			for (Lesson l : lessonsOf(coach)) {
				if (!l.date.isBefore(today) && !l.date.isAfter(today.plusDays(7))) {
					days.add(map("lessonDate", l.date.toString()));
				}
			}
			return map("code", 0, "listLessinfo", days, "coachInfo", map("id", coach.id, "name", coach.name, "path",
					coach.path));
		}
		case "/coach/queryCohLessonInfoCount": {
			LocalDate date = date(str(p, "lessonDate"));
			if (date == null) {
				return map("code", 1);
			}
			List<Object> rows = new ArrayList<>();
			for (Lesson l : lessonsOf(coach)) {
				if (l.date.equals(date)) {
					rows.add(map("timeType", l.timeType, "name", l.student.name, "path", l.student.path, "phone",
							l.student.phone, "project", l.project, "timeFrame", TIME_FRAMES[l.timeType - 1]));
				}
			}
			Map<String, Integer> limits = limits(coach, date);
			String km = "km" + coach.trainSubject.charAt(0);
			Map<String, Object> total = new LinkedHashMap<>();
			for (String slot : SLOTS) {
				total.put("km" + slot, limits.get(km + slot));
			}
			return map("code", 0, "lessonInfoCount", rows, "totalcount", total);
		}
		case "/coach/queryCoachNumConfig": {
			LocalDate date = date(str(p, "lessonDate"));
			return date == null ? map("code", 1) : map("code", 0, "info", limits(coach, date));
		}
		case "/coach/updateCourseArrangementInfo": {
			LocalDate date = date(str(p, "lessonDate"));
			if (date == null) {
				return map("code", 1, "msg", "日期不正确");
			}
			Map<String, Integer> limits = new LinkedHashMap<>(limits(coach, date));
			for (String key : coach.defaults.keySet()) {
				Integer value = number(str(p, key));
				if (value == null) {
					return map("code", 1, "msg", "输入信息不正确");
				}
				limits.put(key, value);
			}
			coach.arrangements.put(date, limits);
			return map("code", 0);
		}
		case "/coach/queryCoachMapInfo": {
			coach = null;
			for (Coach c : coaches) {
				if ((c.id + "").equals(str(p, "id"))) {
					coach = c;
				}
			}
			if (coach == null) {
				return map("code", 1, "msg", "没有这个教练");
			}
			int booked = 0, taught = 0;
			Set<Student> taughtStudents = new LinkedHashSet<>();
			for (Lesson l : lessonsOf(coach)) {
				if (l.date.isBefore(today)) {
					taught++;
				} else {
					booked++;
				}
				taughtStudents.add(l.student);
			}
			return map("code", 0, "coachInfo", map("carBrand", coach.carBrand, "carNum", coach.carNum, "id", coach.id,
					"name", coach.name, "path", coach.path, "phone", coach.phone, "score", Double.isNaN(coach.score) ? "" : coach.score, "trainSubject",
					coach.trainSubject, "trainType", coach.trainType), "otherInfo",
					map("H1", booked, "H2", taught, "stuNum", taughtStudents.size()));
		}
		case "/coach/updateCoachInfo": {
			for (String key : new String[] { "name", "carNum", "trainType", "trainSubject", "carBrand", "path" }) {
				if (str(p, key).isEmpty()) {
					return map("code", 1, "msg", key + " 为空");
				}
			}
			coach.name = str(p, "name");
			coach.carNum = str(p, "carNum");
			coach.trainType = str(p, "trainType");
			coach.trainSubject = str(p, "trainSubject");
			coach.carBrand = str(p, "carBrand");
			coach.path = str(p, "path");
			Integer headPort = number(str(p, "headPort"));
			coach.headPort = headPort == null ? coach.headPort : headPort;
			return map("code", 0);
		}
		case "/coach/updateCohHead": {
			if (!(p.get("file") instanceof byte[])) {
				return map("code", 1, "msg", "没有文件");
			}
			String uri = "/upload/head/" + coach.id + "-" + (++uploads) + ".jpg";
			files.put(uri, (byte[]) p.get("file"));
			coach.path = uri;
			return map("code", 0, "uri", uri);
		}
		case "/coach/queryMonthTrainPage": {
			YearMonth month = month(str(p, "lessonMonth"));
			Map<Student, List<Lesson>> byStudent = new LinkedHashMap<>();
			for (Lesson l : lessonsOf(coach)) {
				if (YearMonth.from(l.date).equals(month)) {
					byStudent.computeIfAbsent(l.student, s -> new ArrayList<>()).add(l);
				}
			}
			List<Object> rows = new ArrayList<>();
			for (Map.Entry<Student, List<Lesson>> e : byStudent.entrySet()) {
				double score = 0;
				for (Lesson l : e.getValue()) {
					score += l.score;
				}
				rows.add(map("name", e.getKey().name, "classHour", e.getValue().size(), "score",
						Math.round(score / e.getValue().size() * 10) / 10.0));
			}
			int page = page(p);
			return map("code", 0, "lessonList", map("total", rows.size(), "page", page, "size", TRAIN_PAGE_SIZE,
					"rows", slice(rows, page, TRAIN_PAGE_SIZE)));
		}
		case "/coach/queryMonthLog": {
			YearMonth month = month(str(p, "lessonMonth"));
			int total = 0;
			List<Object> remarked = new ArrayList<>();
			for (Lesson l : lessonsOf(coach)) {
				if (YearMonth.from(l.date).equals(month)) {
					total++;
					if (!l.remark.isEmpty()) {
						remarked.add(map("name", l.student.name, "body", l.remark, "lessonDate", l.date.toString(),
								"timeFrame", TIME_FRAMES[l.timeType - 1]));
					}
				}
			}
			return map("code", 0, "totalTimeCount", total, "outTimeCount", remarked.size(), "outTimeData", remarked);
		}
		case "/coach/queryCoachMoneyListPage": {
			Integer year = number(str(p, "year"));
			Map<YearMonth, Integer> income = new java.util.TreeMap<>();
			for (Lesson l : lessonsOf(coach)) {
				if (year != null && l.date.getYear() == year && l.date.isBefore(today)) {
					income.merge(YearMonth.from(l.date), l.fee, Integer::sum);
				}
			}
			List<Object> rows = new ArrayList<>();
			income.forEach((month, sum) -> rows.add(map("dateMonth", month.toString(), "income", sum + "")));
			int page = page(p);
			return map("code", 0, "datalist", map("begin", (page - 1) * MONEY_PAGE_SIZE, "page", page, "rows",
					slice(rows, page, MONEY_PAGE_SIZE)));
		}
		case "/coach/queryMessagePage": {
			int page = page(p);
			return map("code", 0, "messageList", map("total", coach.messages.size(), "page", page, "rows",
					slice(new ArrayList<Object>(coach.messages), page, MESSAGE_PAGE_SIZE)));
		}
		case "/student/queryOutlinePage": {
			String outline = "/outline/" + str(p, "outlineId") + ".html";
			return files.containsKey(outline) ? map("code", 0, "outlinePath", outline) : map("code", 1);
		}
		case "/cohMobile/queryConfig": {
			Map<String, Object> info = threeSlots(coach.defaults);
			info.put("morningClassTime", TIME_FRAMES[0]);
			info.put("afternoonClassTime", TIME_FRAMES[2]);
			info.put("eveningClassTime", TIME_FRAMES[3]);
			return map("code", 0, "info", info);
		}
		case "/cohMobile/orderConfig":
			return setThreeSlots(coach.defaults, p) ? map("code", 0) : map("code", 1, "msg", "输入信息不正确");
		case "/cohMobile/queryCourseArrangementInfo": {
			LocalDate date = date(str(p, "time"));
			if (date == null) {
				return map("code", 1);
			}
			Map<String, Object> reply = threeSlots(limits(coach, date));
			reply.put("code", 0);
			return reply;
		}
		case "/cohMobile/updateCourseArrangementInfo": {
			LocalDate date = date(str(p, "time"));
			Map<String, Integer> limits = date == null ? null : new LinkedHashMap<>(limits(coach, date));
			if (limits == null || !setThreeSlots(limits, p)) {
				return map("status", 0);
			}
			coach.arrangements.put(date, limits);
			return map("status", 1);
		}
		default:
			return map("code", 404, "msg", "unknown path " + path);
		}
	}

	private List<Lesson> lessonsOf(Coach coach) {
		List<Lesson> list = new ArrayList<>();
		for (Lesson l : lessons) {
			if (l.coach == coach) {
				list.add(l);
			}
		}
		return list;
	}

	private static Map<String, Integer> limits(Coach coach, LocalDate date) {
		return coach.arrangements.getOrDefault(date, coach.defaults);
	}

	private static Map<String, Object> threeSlots(Map<String, Integer> limits) {
		Map<String, Object> info = new LinkedHashMap<>();
		for (String km : new String[] { "km2", "km3" }) {
			for (String[] slot : THREE_SLOTS) {
				info.put(km + slot[0] + "LessonLimit", limits.get(km + slot[1]));
			}
		}
		return info;
	}

	/** Writes the six three-slot limits of the request into limits; false if one is not a number. */
	private static boolean setThreeSlots(Map<String, Integer> limits, Map<String, Object> p) {
		Map<String, Integer> values = new HashMap<>();
		for (String km : new String[] { "km2", "km3" }) {
			for (String[] slot : THREE_SLOTS) {
				Integer value = number(str(p, km + slot[0] + "LessonLimit"));
				if (value == null) {
					return false;
				}
				values.put(km + slot[1], value);
			}
		}
		limits.putAll(values);
		return true;
	}

	// ---------------------------------------------------------------- parsing and JSON

	private static String str(Map<String, Object> p, String key) {
		Object value = p.get(key);
		return value instanceof String ? (String) value : "";
	}

	private static Integer number(String s) {
		try {
			int n = Integer.parseInt(s.trim());
			return n < 0 ? null : n;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static int page(Map<String, Object> p) {
		Integer page = number(str(p, "page"));
		return page == null || page < 1 ? 1 : page;
	}

	private static List<Object> slice(List<Object> rows, int page, int size) {
		int from = Math.min(rows.size(), (page - 1) * size);
		return rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** yyyy-M-d, the day counted on from the month's first as a lenient calendar does; null if unreadable. */
	private static LocalDate date(String s) {
		try {
			String[] part = s.trim().split("-");
			return LocalDate.of(Integer.parseInt(part[0]), Integer.parseInt(part[1]), 1)
					.plusDays(Integer.parseInt(part[2]) - 1);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private YearMonth month(String s) {
		try {
			String[] part = s.trim().split("-");
			return YearMonth.of(Integer.parseInt(part[0]), Integer.parseInt(part[1]));
		} catch (RuntimeException e) {
			return YearMonth.from(today);
		}
	}

	private static Map<String, Object> form(String body) {
		Map<String, Object> params = new HashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	/** Fields of a multipart body: text as String, a part with a filename as byte[]. */
	private static Map<String, Object> multipart(byte[] body, String boundary) {
		Map<String, Object> params = new HashMap<>();
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary.replace("\"", ""))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			int nameAt = part.indexOf("name=\"");
			if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd) {
				continue;
			}
			String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
			String content = part.substring(headerEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			params.put(name, part.substring(0, headerEnd).contains("filename=") ? bytes
					: new String(bytes, StandardCharsets.UTF_8));
		}
		return params;
	}

	private static Map<String, Object> map(Object... keyValues) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < keyValues.length; i += 2) {
			m.put((String) keyValues[i], keyValues[i + 1]);
		}
		return m;
	}

	static String json(Object o) {
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.append('}').toString();
		}
		if (o instanceof Collection) {
			StringBuilder sb = new StringBuilder("[");
			for (Object item : (Collection<?>) o) {
				sb.append(sb.length() > 1 ? "," : "").append(json(item));
			}
			return sb.append(']').toString();
		}
		if (o instanceof String) {
			StringBuilder sb = new StringBuilder("\"");
			for (char c : ((String) o).toCharArray()) {
				sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : c);
			}
			return sb.append('"').toString();
		}
		return String.valueOf(o);
	}
}
