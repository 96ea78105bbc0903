/*
 * Drives the booking-settings screen in both of its modes: with 1 it edits the default limits, and
 * with 2 it edits one day's arrangement chosen by the "date" extra. The steps depend on their
 * order, because the day screen is expected to show the night count of 6 saved through the default
 * screen first. The test then saves a day value and reloads it. It ends with the server down,
 * checking that the loading dialog still closes.
 */
package com.sylavan.coachside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sylavan.coachside.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A class of its own: it changes the seeded default limits that other screens read. */
public class AppointSettingActivityTest extends AppTestBase {

	@Test
	public void bookingConfigurationAndADaysArrangementLoadAndSave() throws Exception {
		login(TYPE1, TYPE1_PWD);
		AppointSettingActivity config = start(AppointSettingActivity.class,
				AppointSettingActivity.getIntent(RuntimeEnvironment.getApplication(), 1));
		waitFor("the configuration", () -> "4".equals(text(config, R.id.booksetting_edit_sub2_amnum)));
		assertEquals("15:00-18:00", text(config, R.id.booksetting_tv_pmtime_sub2));
		assertEquals("共8人", text(config, R.id.booksetting_limit_sub2));
		type(config, R.id.booksetting_edit_sub3_nightnum, "6");
		click(config, R.id.booksetting_btn_submit);
		assertToast("修改成功");
		assertTrue(config.isFinishing());

		// Five days ahead, written with slashes as yyyy/MM/dd, which is the form the day screen
		// reads from the "date" extra.
		String date = LocalDate.now().plusDays(5).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
		Intent intent = AppointSettingActivity.getIntent(RuntimeEnvironment.getApplication(), 2).putExtra("date", date);
		AppointSettingActivity day = start(AppointSettingActivity.class, intent);
		// 6 is the value just saved through the default screen, so this wait only passes when the
		// day shows that saved limit.
		waitFor("the day's arrangement", () -> "6".equals(text(day, R.id.booksetting_edit_sub3_nightnum)));
		type(day, R.id.booksetting_edit_sub2_amnum, "9");
		click(day, R.id.booksetting_btn_submit);
		assertToast("修改成功");
		// A fresh screen with the same intent shows that the 9 was saved and reloaded, not just
		// left in the closed screen's field.
		AppointSettingActivity again = start(AppointSettingActivity.class, intent);
		waitFor("the saved arrangement", () -> "9".equals(text(again, R.id.booksetting_edit_sub2_amnum)));

		serverDown();
		start(AppointSettingActivity.class, intent);
		// Even with no reply, the screen must dismiss its loading dialog rather than leave it
		// showing.
		waitFor("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
	}
}
