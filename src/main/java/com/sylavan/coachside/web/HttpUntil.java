/*
 * Turns the replies of coach-side web calls into the app's value objects, maps and lists. Every
 * public method hands its context, handler, endpoint string and name-value pairs unchanged to the
 * one shared WebHttpTool, then parses the returned text with org.json. Some methods read the
 * payload only when the top-level "code" is 0; others store the code and parse the rest
 * regardless. A blank reply or a JSONException ends in null, or in the sentinel -5 or -2 for the
 * two int-returning methods. No state is kept between calls beyond the shared tool, so the methods
 * can be called in any order.
 */
package com.sylavan.coachside.web;

import android.content.Context;
import android.util.Log;

import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.vo.AppInfoS;
import com.sylavan.coachside.vo.CoachInfo;
import com.sylavan.coachside.vo.Coachs;
import com.sylavan.coachside.vo.MoneyList;
import com.sylavan.coachside.vo.MonthLog;
import com.sylavan.coachside.vo.SevenLog;
import com.sylavan.coachside.vo.Str;
import com.sylavan.coachside.vo.Students;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUntil {
	/**
	 * The one transport instance every method sends through; it is created with this object and
	 * not reassigned.
	 */
	private WebHttpTool httpTool = new WebHttpTool();

	/**
	 * Logs a coach in and builds a CoachInfo. Once the reply parses, its code is stored; the
	 * nested coachInfo object is copied field by field into a Coachs only when that code is 0, so
	 * for any other code the caller gets a CoachInfo whose setCoach was never called. A blank
	 * reply or unparsable JSON gives null.
	 */
	public CoachInfo userLogin(Context context, HandlerUntil handlerUntil, String wb, NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		Log.i("code", str);
		CoachInfo coachInfo = new CoachInfo();
		Coachs coach = new Coachs();
		if (str.equals("") || str.equals(null))
			return null;
		else {
			try {
				JSONObject jsonObject = new JSONObject(str);
				coachInfo.setCode(jsonObject.optInt("code"));
				if (jsonObject.optInt("code") == 0) {
					JSONObject jsonObject2 = jsonObject.optJSONObject("coachInfo");
					coach.setId(jsonObject2.optInt("id"));
					coach.setCarNum(jsonObject2.optString("carNum") + "");
					coach.setName(jsonObject2.optString("name") + "");
					coach.setPath(jsonObject2.optString("path") + "");
					coach.setPhone(jsonObject2.optString("phone") + "");
					coach.setCarBrand(jsonObject2.optString("carBrand") + "");
					coach.setTrainType(jsonObject2.optString("trainType") + "");
					coach.setHeadPort(jsonObject2.optInt("headPort"));
					coach.setTrainSubject(jsonObject2.optString("trainSubject") + "");
					coach.setType(jsonObject2.optInt("type"));
					coachInfo.setCoach(coach);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
		return coachInfo;
	}

	/**
	 * Returns the server's code for calls whose reply carries nothing else. -5 stands for no
	 * usable answer: a blank reply, unparsable JSON or an empty object such as {} all give it. A
	 * non-empty object without a code gives 0, because optInt falls back to 0.
	 */
	public int sendMessageToWeb(Context context, HandlerUntil handlerUntil, String wb, NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		Log.i("code", str);
		if (str.equals("") || str.equals(null)) {
			return -5;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.length() > 0) {
					return jsonObject.optInt("code");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -5;
	}

	public Str SevenLog(Context context, HandlerUntil handlerUntil, String wb, NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		if (str.equals("") || str.equals(null)) {

		} else {

		}
		return null;
	}

	/**
	 * Groups the day's booked students by time slot. Each lessonInfoCount entry becomes a Students
	 * record and goes to a bucket by timeType: 1 to 08:00-11:00, 2 to 12:00-15:00, 3 to
	 * 15:00-18:00, 4 to 18:00-21:00; any other value joins no slot. With dd == 0 every student
	 * also joins one all-day bucket. A non-zero code gives an empty list, a blank reply or any
	 * JSONException gives null.
	 */
	public List<AppInfoS> getProjectMess(Context context, HandlerUntil handlerUntil, int dd, String wb,
			NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		Log.i("da", str);
		List<AppInfoS> li = new ArrayList<AppInfoS>();
		AppInfoS app = new AppInfoS();
		AppInfoS app8and11 = new AppInfoS();
		AppInfoS apps = new AppInfoS();
		AppInfoS subApp = new AppInfoS();
		AppInfoS appInfoS = new AppInfoS();
		try {
			if (str.equals("") || str.equals(null))
				return null;
			else {
				JSONObject jsonObject = new JSONObject(str);
				if (jsonObject.getInt("code") == 0) {
					JSONArray js = jsonObject.optJSONArray("lessonInfoCount");
					for (int a = 0; a < js.length(); a++) {
						JSONObject j = js.optJSONObject(a);
						Log.i("j", j + "");
						// getInt, not optInt: one entry without timeType throws and the whole call
						// returns null.
						int b = j.getInt("timeType");
						Students s = new Students();

						s.setStuName(j.optString("name"));
						s.setPath(j.optString("path"));
						s.setPhone(j.optString("phone"));
						s.setTeachContent(j.optString("project"));
						s.setTeachTime(j.optString("timeFrame"));
						if (b == 1) {
							s.setCoachType(1);
							apps.addItem(s);
						} else if (b == 2) {
							s.setCoachType(1);
							app8and11.addItem(s);
						} else if (b == 3) {
							s.setCoachType(1);
							app.addItem(s);
						} else if (b == 4) {
							s.setCoachType(1);
							subApp.addItem(s);
						}
						// The same Students object is shared with its slot bucket, so setting
						// coachType to 0 here changes it there too; only the all-day bucket is
						// returned in this mode, so callers see 0 then and 1 otherwise.
						if (dd == 0) {
							s.setCoachType(0);
							appInfoS.addItem(s);
						}
					}

					JSONObject jso = jsonObject.optJSONObject("totalcount");
					int kmAM = jso.optInt("kmAM");
					int kmMM = jso.optInt("kmMM");
					int kmEV = jso.optInt("kmEV");
					int kmPM = jso.optInt("kmPM");
					// With dd == 0 only the single all-day bucket is returned. Its total adds
					// all four slots, e.g. 3 + 5 + 4 + 2 = 14.
					if (dd == 0) {
						appInfoS.setName("全天");
						appInfoS.setTotalcount(kmAM + kmMM + kmEV + kmPM);
						appInfoS.setCustemcount(appInfoS.getItemCount() - 1);
						li.add(appInfoS);
						return li;
					}
					// Slot totals are mapped by name, not by position: kmAM to 08:00-11:00, kmMM
					// to 12:00-15:00, kmPM to 15:00-18:00 and kmEV to 18:00-21:00, while the list
					// keeps morning, midday, afternoon, evening order.
					apps.setCustemcount(apps.getItemCount() - 1);
					apps.setTotalcount(kmAM);
					apps.setName("08:00-11:00");
					app8and11.setCustemcount(app8and11.getItemCount() - 1);
					app8and11.setName("12:00-15:00");
					app8and11.setTotalcount(kmMM);
					app.setCustemcount(app.getItemCount() - 1);
					app.setName("15:00-18:00");
					app.setTotalcount(kmPM);
					subApp.setCustemcount(subApp.getItemCount() - 1);
					subApp.setName("18:00-21:00");
					subApp.setTotalcount(kmEV);
					li.add(apps);
					li.add(app8and11);
					li.add(app);
					li.add(subApp);
					return li;
				}
				// Reached only for a non-zero code, which therefore yields an empty list rather
				// than null.
				return li;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Flattens a coach profile into one map: profile fields from coachInfo, the counts H1, H2 and
	 * stuNum from otherInfo, and the top-level code. id, H1, H2, stuNum and code are stored as
	 * Integer and the rest as String, so readers must cast to match. A non-zero code, blank reply
	 * or parse failure gives null.
	 */
	public Map<String, Object> getCoachsMessForWeb(Context context, HandlerUntil handlerUntil, String wb,
			NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		Log.i("code", str);
		Map<String, Object> map = new HashMap<String, Object>();
		if (str.equals("") || str.equals(null)) {
			return null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(str);
				// getInt is strict: a reply without a code throws and ends in null.
				int code = jsonObject.getInt("code");
				if (code == 0) {
					JSONObject bi = jsonObject.optJSONObject("coachInfo");
					JSONObject ci = jsonObject.optJSONObject("otherInfo");
					map.put("carBrand", bi.optString("carBrand"));
					map.put("carNum", bi.optString("carNum"));
					map.put("id", bi.optInt("id"));
					map.put("name", bi.optString("name"));
					map.put("path", bi.optString("path"));
					map.put("phone", bi.optString("phone"));
					// A coach without ratings gets an empty score, which the screens show as 0.
					map.put("score", bi.optString("score"));
					map.put("trainSubject", bi.optString("trainSubject"));
					map.put("trainType", bi.optString("trainType"));
					map.put("H1", ci.optInt("H1"));
					map.put("H2", ci.optInt("H2"));
					map.put("stuNum", ci.optInt("stuNum"));
					map.put("code", jsonObject.optInt("code"));
					return map;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads one page of lessons into a Str: total, page and size from lessonList, then one map per
	 * row with classHour as Integer, name as String and score as Double.
	 */
	public Str getMessageForWeb(Context context, HandlerUntil handlerUntil, String wb, NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		Log.i("j", str);
		Str s = new Str();
		List<Map<String, Object>> li = new ArrayList<Map<String, Object>>();
		if (str.equals("") || str.equals(null)) {
			return null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(str);
				// The code is stored but not checked; a missing "lessonList" or "rows" (as on an
				// error code) throws a JSONException and gives null.
				s.setCode(jsonObject.getInt("code"));
				JSONObject mm = jsonObject.getJSONObject("lessonList");
				s.setTotalLesson(mm.optInt("total"));
				s.setPage(mm.optInt("page"));
				s.setSize(mm.optInt("size"));
				JSONArray jb = mm.getJSONArray("rows");
				for (int a = 0; a < jb.length(); a++) {
					JSONObject jsonObject2 = jb.optJSONObject(a);
					Map<String, Object> m = new HashMap<String, Object>();
					// getInt, getString and getDouble are strict: one row missing any of these
					// keys, or holding a value that cannot be converted, throws and the whole page
					// comes back null.
					m.put("classHour", jsonObject2.getInt("classHour"));
					m.put("name", jsonObject2.getString("name"));
					m.put("score", jsonObject2.getDouble("score"));
					li.add(m);
				}
				s.setList(li);
				return s;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Builds a SevenLog from the list of lesson dates and a three-key coach map with id as Integer
	 * and name and path as String.
	 */
	public SevenLog getSevenForWeb(Context context, HandlerUntil handlerUntil, String wb, NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		Log.i("json", str);
		List<String> li = new ArrayList<String>();
		SevenLog sevenLog = new SevenLog();
		if (str.equals("") || str.equals(null)) {
			return null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(str);
				sevenLog.setCode(jsonObject.getInt("code"));
				// Only lessonDate is kept from each entry, in server order. A reply without the list
				// or the coachInfo (as on an error code) gives null.
				JSONArray lessons = jsonObject.getJSONArray("listLessinfo");
				for (int a = 0; a < lessons.length(); a++) {
					JSONObject j = lessons.optJSONObject(a);
					li.add(j.optString("lessonDate"));
				}
				sevenLog.setListLessinfo(li);
				JSONObject ob = jsonObject.getJSONObject("coachInfo");
				String name = ob.optString("name");
				int id = ob.optInt("id");
				String path = ob.optString("path");
				Map<String, Object> m = new HashMap<String, Object>();
				m.put("id", id);
				m.put("name", name);
				m.put("path", path);
				sevenLog.setCoachInfo(m);
				return sevenLog;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Reads the summary counts and the outTimeData rows into a MonthLog. The counts use optInt, so
	 * a missing one reads as 0, but outTimeData itself is required and its absence gives null.
	 */
	public MonthLog getToatle(Context context, HandlerUntil handlerUntil, String wb, NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		Log.i("j", str);
		MonthLog monthLog = new MonthLog();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		if (str.equals("") || str.equals(null)) {

			return null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(str);
				monthLog.setCode(jsonObject.optInt("code"));
				monthLog.setOutTimeCount(jsonObject.optInt("outTimeCount"));
				monthLog.setTotalTime(jsonObject.optInt("totalTimeCount"));
				JSONArray outTimeData = jsonObject.getJSONArray("outTimeData");
				for (int a = 0; a < outTimeData.length(); a++) {
					Map<String, Object> row = new HashMap<String, Object>();
					JSONObject record = outTimeData.optJSONObject(a);
					// get keeps each value as its JSON type (a String, a number or
					// JSONObject.NULL) and throws when a key is missing, which turns the whole
					// call into null.
					row.put("body", record.get("body"));
					row.put("lessonDate", record.get("lessonDate"));
					row.put("name", record.get("name"));
					row.put("timeFrame", record.get("timeFrame"));
					rows.add(row);
				}
				monthLog.setList(rows);
				return monthLog;
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * Reads coach fields from the top level of the reply, not from a nested object as userLogin
	 * does, and returns every value as a String, e.g. code 0 becomes "0". The code is copied but
	 * not checked, so a non-zero code still yields a map; only a blank reply or a parse failure,
	 * including a missing code or carNum, gives null.
	 */
	public Map<String, String> getCoachinfo(Context context, HandlerUntil handlerUntil, String wb,
			NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		Log.i("code", str);
		Map<String, String> map = new HashMap<String, String>();
		if (str.equals("") || str.equals(null)) {
		} else {
			try {
				JSONObject ob = new JSONObject(str);
				Log.i("ob", ob + "");

				map.put("code", ob.getInt("code") + "");
				map.put("carBrand", ob.optString("carBrand") + "");
				map.put("carNum", ob.getString("carNum") + "");
				map.put("id", ob.optInt("id") + "");
				map.put("name", ob.optString("name") + "");
				map.put("headPort", ob.optInt("headPort") + "");
				map.put("path", ob.optString("path") + "");
				map.put("phone", ob.optString("phone") + "");
				// The score as sent, e.g. "4.6".
				map.put("score", ob.optString("score") + "");
				map.put("trainSubject", ob.optString("trainSubject") + "");
				map.put("trainType", ob.optString("trainType") + "");
				return map;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Returns nine strings whose positions carry the meaning: km2AM, km2MM, km2PM, km2EV, km3AM,
	 * km3MM, km3PM, km3EV, then the code at index 8. A missing value reads as "0"; a non-zero
	 * code, blank reply or parse failure gives null.
	 */
	public List<String> getSettingInfo(Context context, HandlerUntil handlerUntil, String wb,
			NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		List<String> list = new ArrayList<String>();
		if (str.equals("") || str.equals(null)) {
			return null;
		} else {
			Log.i("DA", str);
			try {
				JSONObject json = new JSONObject(str);
				int code = json.optInt("code");
				if (code == 0) {
					JSONObject jsonObject = json.optJSONObject("info");
					Log.i("SD", jsonObject.optInt("km2AM") + "");
					list.add(jsonObject.optInt("km2AM") + "");
					list.add(jsonObject.optInt("km2MM") + "");
					list.add(jsonObject.optInt("km2PM") + "");
					list.add(jsonObject.optInt("km2EV") + "");
					list.add(jsonObject.optInt("km3AM") + "");
					list.add(jsonObject.optInt("km3MM") + "");
					list.add(jsonObject.optInt("km3PM") + "");
					list.add(jsonObject.optInt("km3EV") + "");
					list.add(json.optInt("code") + "");
					return list;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Reads one page of monthly income into a MoneyList: begin and page from datalist, and one map
	 * per row holding dateMonth and income as Strings even when the server sends numbers, e.g.
	 * 1200 becomes "1200". A non-zero code, blank reply or parse failure gives null.
	 */
	public MoneyList queryCoachMoneyListPage(Context context, HandlerUntil handlerUntil, String wb,
			NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		MoneyList li = new MoneyList();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		if (str.equals("") || str.equals(null)) {
			return null;
		} else {
			Log.i("DA", str);
			try {
				JSONObject json = new JSONObject(str);
				int code = json.optInt("code");
				if (code == 0) {
					JSONObject jsonObject = json.optJSONObject("datalist");
					int begin = jsonObject.optInt("begin");
					int page = jsonObject.optInt("page");

					JSONArray ja = jsonObject.optJSONArray("rows");

					for (int a = 0; a < ja.length(); a++) {
						JSONObject jb = ja.optJSONObject(a);
						String dateMonth = jb.optString("dateMonth");
						String income = jb.optString("income");
						Map<String, String> map = new HashMap<String, String>();
						map.put("dateMonth", dateMonth);
						map.put("income", income);
						list.add(map);
					}
					li.setBegin(begin);
					li.setList(list);
					li.setPage(page);
					return li;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;

	}

	/**
	 * Like sendMessageToWeb but with -2 for a blank or unparsable reply; an empty object gives 0
	 * here instead of a sentinel, since the code is read without checking the object's size.
	 */
	public int sendinfo(Context context, HandlerUntil handlerUntil, String wb, NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		Log.i("code", str);
		if (str.equals("") || str.equals(null)) {
			return -2;
		} else {
			try {
				JSONObject jo = new JSONObject(str);
				return jo.optInt("code");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -2;
	}

	/**
	 * Returns only outlinePath, with no code check; a reply without that key gives "" rather than
	 * null, so null means the reply was blank or not JSON.
	 */
	public String queryBaoDian(Context context, HandlerUntil handlerUntil, String wb, NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		Log.i("code", str);
		if (str.equals("") || str.equals(null)) {
			return null;
		} else {
			try {
				JSONObject jo = new JSONObject(str);
				return jo.optString("outlinePath");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * One page of /coach/queryMessagePage: "total" (an Integer) and "rows", each row with the keys
	 * MessageAdapter reads. null on a blank reply, a non-zero code or unparsable JSON.
	 */
	public Map<String, Object> getMessagePage(Context context, HandlerUntil handlerUntil, String wb,
			NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		if (str == null || str.equals("")) {
			return null;
		}
		try {
			JSONObject jsonObject = new JSONObject(str);
			if (jsonObject.getInt("code") != 0) {
				return null;
			}
			JSONObject messageList = jsonObject.getJSONObject("messageList");
			JSONArray rows = messageList.getJSONArray("rows");
			List<Map<String, String>> list = new ArrayList<Map<String, String>>();
			for (int a = 0; a < rows.length(); a++) {
				// getJSONObject: a row that is not an object throws and the whole page returns
				// null.
				JSONObject row = rows.getJSONObject(a);
				Map<String, String> m = new HashMap<String, String>();
				// Each map gets all five keys, an absent field becoming "" through optString.
				for (String key : new String[] { "xingqi", "time", "title", "date", "context" }) {
					m.put(key, row.optString(key));
				}
				list.add(m);
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// total falls back to 0 when absent and is read independently of how many rows this
			// page holds.
			map.put("total", messageList.optInt("total"));
			map.put("rows", list);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<Map<String,String>> baoDiansendinfo(Context context, HandlerUntil handlerUntil, String wb, NameValuePair... nameValuePair) {
		String str = httpTool.sendMessageToWeb(context, handlerUntil, wb, nameValuePair);
		try {
			if (str.equals("") || str.equals(null)) {
				
			}else {
				JSONObject jsonObject = new JSONObject(str);
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
