/*
 * Tests how HttpUntil reads replies, without a network. replying() builds an HttpUntil whose
 * httpTool field is replaced, by reflection, with a WebHttpTool that returns one fixed string for
 * every request. Each test calls a reader and checks what it makes of blank, non-JSON, error-code
 * or partial replies. The last two tests check how getProjectMess groups one day's lessons: into
 * four ordered time slots for coach type 1, or one whole-day group for type 0.
 */
package com.sylavan.coachside.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.vo.AppInfoS;
import com.sylavan.coachside.vo.CoachInfo;
import com.sylavan.coachside.vo.Students;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The readers of HttpUntil, each fed the reply its request would get. */
@RunWith(RobolectricTestRunner.class)
public class HttpUntilTest {

	private final Context context = RuntimeEnvironment.getApplication();

	static HttpUntil replying(final String reply) throws Exception {
		HttpUntil until = new HttpUntil();
		// The field is found by name, so renaming it makes getDeclaredField throw
		// NoSuchFieldException and every test here fail.
		Field tool = HttpUntil.class.getDeclaredField("httpTool");
		tool.setAccessible(true);
		tool.set(until, new WebHttpTool() {
			@Override
			public String sendMessageToWeb(Context context, HandlerUntil handlerUntil, String url, NameValuePair... pair) {
				return reply;
			}
		});
		return until;
	}

	@Test
	public void blankRepliesAndNonZeroCodes() throws Exception {
		assertNull(replying("").userLogin(context, null, "u"));
		assertNull(replying("not json").userLogin(context, null, "u"));
		// A parsed non-zero code comes back as a CoachInfo holding that code and no coach, while
		// blank or non-JSON replies give null.
		CoachInfo refused = replying("{\"code\":2}").userLogin(context, null, "u");
		assertEquals(2, refused.getCode());
		assertNull(refused.getCoach());
		// sendMessageToWeb returns -5 when the reply has no code, and the code itself otherwise.
		// sendinfo returns -2 for non-JSON.
		assertEquals(-5, replying("").sendMessageToWeb(context, null, "u"));
		assertEquals(-5, replying("{}").sendMessageToWeb(context, null, "u"));
		assertEquals(3, replying("{\"code\":3}").sendMessageToWeb(context, null, "u"));
		assertEquals(-2, replying("<html>").sendinfo(context, null, "u"));
		assertNull(replying("{\"code\":1}").getCoachsMessForWeb(context, null, "u"));
		assertNull(replying("{\"code\":1}").getSettingInfo(context, null, "u"));
		assertNull(replying("{\"code\":1}").queryCoachMoneyListPage(context, null, "u"));
		assertNull(replying("{\"code\":1}").getMessagePage(context, null, "u"));
		assertNull(replying("").getSevenForWeb(context, null, "u"));
		assertNull(replying("{\"code\":1}").getSevenForWeb(context, null, "u"));
		assertNull(replying("{\"code\":1}").getMessageForWeb(context, null, "u"));
		assertNull(replying("{\"code\":1}").getToatle(context, null, "u"));
	}

	@Test
	public void missingFields() throws Exception {
		// A lesson row with missing fields makes the whole reader return null.
		assertNull(replying("{\"code\":0,\"lessonList\":{\"total\":1,\"rows\":[{\"name\":\"张三\",\"score\":4}]}}")
				.getMessageForWeb(context, null, "u"));
		assertNull(replying("{\"code\":0,\"outTimeData\":[{\"name\":\"张三\",\"lessonDate\":\"2016-01-01\"}]}")
				.getToatle(context, null, "u"));
		assertNull(replying("{\"code\":0,\"name\":\"王\"}").getCoachinfo(context, null, "u"));
		// queryBaoDian returns an empty string, not null, when the content is missing.
		assertEquals("", replying("{\"code\":0}").queryBaoDian(context, null, "u"));
		// A reply with no code gives null, while code 1 gives an empty list, as checked below.
		assertNull(replying("{\"lessonInfoCount\":[]}").getProjectMess(context, null, 1, "u"));
		assertNull(replying("{\"code\":0,\"lessonInfoCount\":[{\"name\":\"张三\"}],\"totalcount\":{}}")
				.getProjectMess(context, null, 1, "u"));
		assertTrue(replying("{\"code\":1}").getProjectMess(context, null, 1, "u").isEmpty());
		List<String> setting = replying("{\"code\":0,\"info\":{\"km2AM\":3}}").getSettingInfo(context, null, "u");
		// Missing settings are filled with 0: there are nine values, and only km2AM is given.
		assertEquals("[3, 0, 0, 0, 0, 0, 0, 0, 0]", setting.toString());
	}

	/**
	 * One day's lessons: two with timeType 1, one with 3, and one with timeType 9 and an empty
	 * time frame, plus the four slot limits in totalcount.
	 */
	static final String DAY = "{\"code\":0,\"lessonInfoCount\":["
			+ "{\"timeType\":1,\"name\":\"张三\",\"timeFrame\":\"08:00-11:00\"},"
			+ "{\"timeType\":3,\"name\":\"李四\",\"timeFrame\":\"15:00-18:00\"},"
			+ "{\"timeType\":1,\"name\":\"王五\",\"timeFrame\":\"08:00-11:00\"},"
			+ "{\"timeType\":9,\"name\":\"赵六\",\"timeFrame\":\"\"}],"
			+ "\"totalcount\":{\"kmAM\":3,\"kmMM\":5,\"kmPM\":4,\"kmEV\":2}}";

	@Test
	public void timeSlotCoachGetsFourSlotsInOrder() throws Exception {
		// For coach type 1, the slots come in time order. Each limit is taken from kmAM, kmMM,
		// kmPM and kmEV, and each booked count is the number of lessons whose timeType matches: 2,
		// 0, 1, 0. The timeType 9 lesson falls in no slot.
		List<AppInfoS> slots = replying(DAY).getProjectMess(context, null, 1, "u");
		assertEquals(4, slots.size());
		String[] names = { "08:00-11:00", "12:00-15:00", "15:00-18:00", "18:00-21:00" };
		int[] limits = { 3, 5, 4, 2 }, booked = { 2, 0, 1, 0 };
		for (int i = 0; i < 4; i++) {
			assertEquals(names[i], slots.get(i).getItem(0));
			assertEquals(limits[i], slots.get(i).getTotalcount());
			assertEquals(booked[i], slots.get(i).getCustemcount());
		}
		// Item 0 is the slot name and the students follow in reply order, so 王五, the second type 1
		// lesson, is item 2.
		assertEquals("王五", ((Students) slots.get(0).getItem(2)).getStuName());
		assertEquals(1, ((Students) slots.get(0).getItem(1)).getCoachType());
	}

	@Test
	public void wholeDayCoachGetsOneGroupOfEveryLesson() throws Exception {
		// Coach type 0 puts all four lessons, 赵六 included, into one 全天 group.
		List<AppInfoS> day = replying(DAY).getProjectMess(context, null, 0, "u");
		assertEquals(1, day.size());
		assertEquals("全天", day.get(0).getItem(0));
		assertEquals(4, day.get(0).getCustemcount());
		// The limit is the sum of the four slot limits: 3 + 5 + 4 + 2 = 14.
		assertEquals(14, day.get(0).getTotalcount());
		assertEquals("赵六", ((Students) day.get(0).getItem(4)).getStuName());
		assertEquals(0, ((Students) day.get(0).getItem(1)).getCoachType());
	}
}
