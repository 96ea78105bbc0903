/*
 * Checks the coach's home calendar and the screens opened from it, against the seeded server data
 * for TYPE1. The grid holds fourteen days starting at this week's Sunday. cell() finds a day's
 * drawn CircleView, and booked() tells whether its background is the orange booked shape. Other
 * tests cover opening today when the fortnight request fails, the drawer's profile and logout, and
 * a pushed message becoming a notification that opens MyMainActivity. The last test checks that an
 * ended session sends the user to login, where back closes every open screen.
 */
package com.sylavan.coachside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.sylavan.coachside.R;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.view.CircleView;
import com.sylavan.coachside.web.HttpUntil;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CalendarActivityTest extends AppTestBase {

	/**
	 * Opaque orange (255, 114, 0). booked() compares the ShapeDrawable paint colour exactly, so
	 * any other shade counts as not booked.
	 */
	static final int BOOKED = Color.argb(255, 255, 114, 0);
	/**
	 * Read once when the test instance is made, so each test's date expectations share one day.
	 */
	final LocalDate today = LocalDate.now();

	/** The day cell as the grid draws it. */
	static CircleView cell(GridView grid, List<String> days, int day) {
		// Cells carry only the day-of-month text, so indexOf finds the first match. Fourteen days
		// in a row never repeat a day number, so that match is the one wanted. A null convertView
		// makes the adapter build a fresh row.
		View view = grid.getAdapter().getView(days.indexOf(day + ""), null, grid);
		return (CircleView) view.findViewById(R.id.grideview_tv);
	}

	/**
	 * A background of any other drawable type counts as not booked, whatever its colour.
	 */
	static boolean booked(CircleView cell) {
		return cell.getBackground() instanceof ShapeDrawable
				&& ((ShapeDrawable) cell.getBackground()).getPaint().getColor() == BOOKED;
	}

	@Test
	public void homeMarksBookedDaysAndOpensADay() {
		CalendarActivity home = start(CalendarActivity.class, login(TYPE1, TYPE1_PWD));
		assertEquals(today.format(DateTimeFormatter.ofPattern("yyyy年MM月")), text(home, R.id.calendar_month));
		assertEquals("王建国", text(home, R.id.calender_name));
		GridView grid = (GridView) home.findViewById(R.id.ca_gv);
		// Tomorrow is a seeded booking, so its turning orange shows the bookings have been drawn.
		waitFor("booked days", () -> booked(cell(grid, home.ls, today.plusDays(1).getDayOfMonth())));
		assertEquals(14, grid.getCount());
		// the days of this week from its Sunday and of the next, past a month's end too
		int sunday = today.getDayOfWeek().getValue() % 7;
		for (int i = 0; i < 14; i++) {
			// Cell i is today moved by i - sunday. On a Wednesday, cell 0 is three days back and
			// cell 13 is ten days ahead.
			assertEquals(today.plusDays(i - sunday).getDayOfMonth() + "", home.ls.get(i));
		}
		View todayCell = grid.getAdapter().getView(home.ls.indexOf(today.getDayOfMonth() + ""), null, grid);
		assertEquals("今日", text(todayCell, R.id.grideview_tv_log));
		// the seeded lessons are tomorrow, in 3 and in 6 days; none in 2 days
		for (int inDays : new int[] { 1, 2, 3, 6 }) {
			// The message names the offset, so a failure shows which day broke. Only +2 must stay
			// unbooked.
			assertEquals("day +" + inDays, inDays != 2, booked(cell(grid, home.ls, today.plusDays(inDays).getDayOfMonth())));
		}

		// A cell outside today to today + 6. On a Sunday that is cell 13, thirteen days ahead; on
		// any other day it is cell 0, a past Sunday. Clicking it must start nothing.
		int outside = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 13 : 0;
		grid.performItemClick(null, outside, outside);
		assertNull(shadowOf(home).getNextStartedActivity());
		int position = home.ls.indexOf(today.getDayOfMonth() + "");
		grid.performItemClick(null, position, position);
		assertEquals(calendarDate(0), waitForStarted(home, ProjectActivity.class).getStringExtra("date"));
		// One row below today's cell is the same weekday next week, which is calendarDate(7).
		grid.performItemClick(null, sunday + 7, sunday + 7);
		assertEquals(calendarDate(7), waitForStarted(home, ProjectActivity.class).getStringExtra("date"));

		click(home, R.id.to_tatol);
		// The totals screen gets the month as yyyy-MM, the first seven characters of the ISO date.
		assertEquals(today.toString().substring(0, 7),
				waitForStarted(home, ToatleTrainingActivity.class).getStringExtra("datestr"));
		click(home, R.id.mess);
		waitForStarted(home, MessageActicity.class);
	}

	@Test
	public void homesOpenTodayWithoutTheFortnightReply() throws Exception {
		Intent intent = login(TYPE1, TYPE1_PWD);
		// The server is stopped before either home starts, so both must open today using only the
		// locally computed position.
		serverDown();
		CalendarActivity home = start(CalendarActivity.class, intent);
		MyMainActivity main = start(MyMainActivity.class, intent);
		int position = today.getDayOfWeek().getValue() % 7;
		((GridView) home.findViewById(R.id.ca_gv)).performItemClick(null, position, position);
		assertEquals(calendarDate(0), waitForStarted(home, ProjectActivity.class).getStringExtra("date"));
		((GridView) main.findViewById(R.id.ca_gv)).performItemClick(null, position, position);
		assertEquals(calendarDate(0), waitForStarted(main, ProjectActivity.class).getStringExtra("date"));
	}

	@Test
	public void drawerLoadsTheProfileAndLogsOut() {
		// The "open" extra starts the home with its drawer open, which the back-key check below
		// depends on.
		Intent intent = login(TYPE1, TYPE1_PWD).putExtra("open", "open");
		CalendarActivity home = start(CalendarActivity.class, intent);
		waitFor("profile", () -> "王建国".equals(text(home, R.id.self_name)));
		assertEquals("京A12345", text(home, R.id.self_carnum));
		assertEquals("科目二", text(home, R.id.self_project));
		assertEquals("4.5", text(home, R.id.self_count));
		assertEquals("5", text(home, R.id.self_nohaving_count));
		assertEquals("7", text(home, R.id.self_counts));
		// back with the drawer open only closes it: the key is not tracked on to the default back
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(0, back.getFlags() & KeyEvent.FLAG_START_TRACKING);

		click(home, R.id.self_heder);
		// The header passes the extra "jj" with the value "jj", the same extra the profile-edit
		// test starts with.
		assertEquals("jj", waitForStarted(home, MessageEditActivity.class).getStringExtra("jj"));
		click(home, R.id.self_chakan);
		waitForStarted(home, ToalsActivity.class);
		click(home, R.id.out_btn);
		waitForStarted(home, LoginActivity.class);
	}

	@Test
	public void pushedMessageBecomesANotificationThatOpensTheOlderHome() {
		login(TYPE1, TYPE1_PWD);
		Context app = RuntimeEnvironment.getApplication();
		UMessage message = new UMessage();
		message.ticker = "新预约";
		message.title = "新预约";
		message.text = "学员张三预约了明天的课程";
		// The message goes through PushAgent.deliver, and the test then looks for the notification
		// that results.
		PushAgent.getInstance(app).deliver(message);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by id 2; its title and text must be the pushed title and
		// text.
		Notification notification = shadowOf(manager).getNotification(2);
		assertEquals("新预约", shadowOf(notification).getContentTitle().toString());
		assertEquals(message.text, shadowOf(notification).getContentText().toString());
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		// The notification opens MyMainActivity, which is then checked to show the coach and open
		// today as the calendar home does.
		assertEquals(MyMainActivity.class.getName(), opened.getComponent().getClassName());

		MyMainActivity main = start(MyMainActivity.class, opened);
		assertEquals("王建国", text(main, R.id.calender_name));
		GridView grid = (GridView) main.findViewById(R.id.ca_gv);
		int position = main.ls.indexOf(today.getDayOfMonth() + "");
		grid.performItemClick(null, position, position);
		assertEquals(calendarDate(0), waitForStarted(main, ProjectActivity.class).getStringExtra("date"));
	}

	@Test
	public void endedSessionOpensLoginAndBackThereClosesTheApp() {
		Context app = RuntimeEnvironment.getApplication();
		login(TYPE1, TYPE1_PWD);
		// the server drops the session, e.g. after a login elsewhere
		new HttpUntil().sendinfo(app, null, System.getProperty("server") + "/mobileLogout",
				new BasicNameValuePair("mobileFlag", Const.getFlag(app)));
		// The day screen's first request meets the ended session and must send the user to login
		// with "isout" set to 5.
		Activity day = start(ProjectActivity.class, new Intent().putExtra("date", calendarDate(1)));
		Intent relogin = waitForStarted(day, LoginActivity.class);
		assertEquals(5, relogin.getIntExtra("isout", 0));

		LoginActivity login = start(LoginActivity.class, relogin);
		// Back on this login screen must close every open screen, including the day screen started
		// before it.
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		waitFor("open screens closed", () -> day.isFinishing());
		assertTrue(login.isFinishing());
	}
}
