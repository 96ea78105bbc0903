/*
 * Checks the day screen for both kinds of coach, and the per-date quota screen. For TYPE1, who
 * works by time slot, each slot has a header row followed by its students. Paging stays within the
 * week, and the setting button passes the shown date on. TYPE0 gets one 全天 group, has setting
 * disabled, and sees a syllabus dialog for each lesson. The quota test checks that totals follow
 * edits, a blank field is refused, and saved values reload.
 */
package com.sylavan.coachside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sylavan.coachside.R;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ProjectActivityTest extends AppTestBase {

	@Test
	public void timeSlotCoachSeesTheDaysSlotsAndMovesWithinTheWeek() {
		login(TYPE1, TYPE1_PWD);
		ProjectActivity day = start(ProjectActivity.class, new Intent().putExtra("date", calendarDate(0)));
		assertEquals("科目二", text(day, R.id.pro_names));
		ListView list = (ListView) day.findViewById(R.id.pro_list_lv);
		// Four rows today: the four slot headers and no students.
		waitFor("the four slots", () -> list.getAdapter().getCount() == 4);
		click(day, R.id.pro_pre);
		// Today is the lower bound, so going back is refused with a toast.
		assertToast("不能点击上一页");
		// the week's bounds are counted in days, across a month's end too
		assertEquals(3, day.getDay("2027-01-2") - day.getDay("2026-12-30"));

		click(day, R.id.pro_next);
		// Seven rows: four slot headers plus the three students listed below.
		waitFor("tomorrow's lessons", () -> list.getAdapter().getCount() == 7);
		assertEquals(LocalDate.now().plusDays(1).toString(), text(day, R.id.pro_date));
		// 08:00-11:00: 张三, 李四; 12:00-15:00: none; 15:00-18:00: 王五; 18:00-21:00: none
		assertEquals("08:00-11:00", text(row(list, 0), R.id.pro_item_title));
		// A header reads booked/limit, here 2 booked of 4 in the morning slot.
		assertEquals("已约2/限约4", text(row(list, 0), R.id.pro_item_count));
		assertEquals("张三", text(row(list, 1), R.id.pro_item1_tv1));
		// Row 3 is the 12:00-15:00 header, because rows 1 and 2 are the morning's two students.
		assertEquals("已约0/限约2", text(row(list, 3), R.id.pro_item_count));
		assertEquals("王五", text(row(list, 5), R.id.pro_item1_tv1));

		row(list, 1).findViewById(R.id.student_imgs).performClick();
		// The phone icon starts ACTION_CALL with the student's number as a tel: URI.
		Intent call = shadowOf(day).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());

		assertEquals("设置", text(day, R.id.pro_setting));
		click(day, R.id.pro_setting);
		Intent setting = waitForStarted(day, SettingActivity.class);
		// The setting screen gets the date now shown, tomorrow, not the date the screen opened
		// with.
		assertEquals(LocalDate.now().plusDays(1).toString(), setting.getStringExtra("date"));
		assertEquals(2, setting.getIntExtra("projectname", 0));
	}

	@Test
	public void wholeDayCoachSeesOneGroupWithTheSyllabus() {
		login(TYPE0, TYPE0_PWD);
		ProjectActivity day = start(ProjectActivity.class, new Intent().putExtra("date", calendarDate(2)));
		ListView list = (ListView) day.findViewById(R.id.pro_list_lv);
		// Three rows: the 全天 header and two lessons.
		waitFor("the day's lessons", () -> list.getAdapter().getCount() == 3);
		assertEquals("全天", text(row(list, 0), R.id.pro_item_title));
		// For this kind of coach the header shows only the booked count, with no limit.
		assertEquals("已约2", text(row(list, 0), R.id.pro_item_count));
		View lesson = row(list, 1);
		assertEquals("周八", text(lesson, R.id.pro_item1_tv1));
		assertEquals("08:00-11:00", text(lesson, R.id.pro_item1_tv2));
		// Whole-day coaches cannot open the quota setting.
		assertFalse(day.findViewById(R.id.pro_setting).isEnabled());

		lesson.findViewById(R.id.pro_item1_tv3).performClick();
		AlertDialog syllabus = ShadowAlertDialog.getLatestAlertDialog();
		// The lesson's syllabus items are joined with commas in one text view.
		assertEquals("起步,直线行驶", text(syllabus.getWindow().getDecorView(), R.id.da_tv));
	}

	@Test
	public void dateQuotasLoadFollowEditsAndSave() {
		login(TYPE1, TYPE1_PWD);
		Intent intent = new Intent().putExtra("projectname", 2).putExtra("date", calendarDate(4));
		SettingActivity setting = start(SettingActivity.class, intent);
		waitFor("the date's quotas", () -> "4".equals(text(setting, R.id.booksetting_edit_sub2_amnum)));
		assertEquals("共10人", text(setting, R.id.booksetting_limit_sub2));
		assertEquals("共5人", text(setting, R.id.booksetting_limit_sub3));
		// em2 is subject 2's 18:00-21:00, the field under it subject 3's 08:00-11:00
		assertEquals("1", text(setting, R.id.em2));
		assertEquals("2", text(setting, R.id.booksetting_edit_sub3_amnum));
		// Each total is the sum of its subject's slot fields. em3 going to 3 raises subject 3 from
		// 5 to 8, and em2 going from 1 to 3 raises subject 2 from 10 to 12.
		type(setting, R.id.em3, "3");
		assertEquals("共8人", text(setting, R.id.booksetting_limit_sub3));
		type(setting, R.id.em2, "3");
		assertEquals("共12人", text(setting, R.id.booksetting_limit_sub2));

		type(setting, R.id.booksetting_edit_sub2_pmnum, "");
		// A blank field blocks the save.
		click(setting, R.id.booksetting_btn_submit);
		assertToast("输入信息不正确，请重输");
		type(setting, R.id.booksetting_edit_sub2_pmnum, "5");
		click(setting, R.id.booksetting_btn_submit);
		assertToast("修改成功");

		SettingActivity again = start(SettingActivity.class, intent);
		// A new screen with the same intent reloads the saved values.
		waitFor("the saved quotas", () -> "5".equals(text(again, R.id.booksetting_edit_sub2_pmnum)));
		assertEquals("3", text(again, R.id.em3));
		assertEquals("3", text(again, R.id.em2));
	}
}
