/*
 * Covers monthly training totals, yearly income and the two profile screens. The training test
 * steps back through the months, checking that each month starts from its first page and that the
 * shown month survives stop and restart. It also checks that pulling down on an empty month ends
 * at once. The income test picks last year from a 21-year list, pages through its months five at a
 * time, and checks that the refresh ends after success and with the server down. The profile tests
 * load the seeded profiles, log out and upload an avatar.
 */
package com.sylavan.coachside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylavan.coachside.R;

import java.time.YearMonth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Monthly training, income and the two profile screens. */
public class TrainingAndIncomeTest extends AppTestBase {

	@Test
	public void monthlyTrainingPagesAndShowsTheRemarks() {
		CalendarActivity home = start(CalendarActivity.class, login(TYPE1, TYPE1_PWD));
		click(home, R.id.to_tatol);
		// Built through a controller so the test can drive stop and restart later.
		ActivityController<ToatleTrainingActivity> screen = Robolectric
				.buildActivity(ToatleTrainingActivity.class, waitForStarted(home, ToatleTrainingActivity.class)).setup();
		ToatleTrainingActivity training = screen.get();
		waitFor("this month", () -> YearMonth.now().toString().equals(text(training, R.id.toa_date)));

		click(training, R.id.toa_pre);
		PullToRefreshListView list = (PullToRefreshListView) training.findViewById(R.id.total_list);
		ListView rows = list.getRefreshableView();
		// Both the month label and the row count must change, so a page still showing the old
		// month does not satisfy the wait.
		waitFor("last month's first page", () -> YearMonth.now().minusMonths(1).toString()
				.equals(text(training, R.id.toa_date)) && rows(rows).getCount() == 5);
		assertEquals("7课时", text(training, R.id.total_count));
		assertEquals("1课时", text(training, R.id.total_nohaving_count));
		// pullUp loads the next page: 5 + 2 = 7 rows.
		pullUp(list, training);
		waitFor("the second page", () -> rows(rows).getCount() == 7);
		assertFalse(list.isRefreshing());

		click(training, R.id.total_log);
		AlertDialog remarks = ShadowAlertDialog.getLatestAlertDialog();
		ListView remarkList = (ListView) remarks.findViewById(R.id.list_daio_lv);
		assertEquals("迟到20分钟", text(row(remarkList, 0), R.id.la_item_content));

		// another month starts from its first page, and stays when the user comes back
		click(training, R.id.toa_pre);
		rows.layout(0, 0, 480, 800); // the list's next layout pass, with the old rows gone
		String twoMonthsAgo = YearMonth.now().minusMonths(2).toString();
		waitFor("that month's first page", () -> twoMonthsAgo.equals(text(training, R.id.toa_date))
				&& rows(rows).getCount() == 3);
		// Takes the activity through onRestart. The reload must keep the month two back and its
		// three rows rather than return to this month.
		screen.pause().stop().restart().start().resume();
		// toa_pre is enabled again once the reload has finished.
		waitFor("the reload", () -> training.findViewById(R.id.toa_pre).isEnabled());
		assertEquals(twoMonthsAgo, text(training, R.id.toa_date));
		assertEquals(3, rows(rows).getCount());

		// a month without lessons: pulling down ends at once
		for (int i = 0; i < 4; i++) {
			click(training, R.id.toa_next);
			// Waiting for the button keeps each click from landing while the previous month is
			// still loading.
			waitFor("the next month", () -> training.findViewById(R.id.toa_next).isEnabled());
		}
		assertEquals(YearMonth.now().plusMonths(2).toString(), text(training, R.id.toa_date));
		// Cleared first, so the false checked afterwards comes from the screen ending the pull.
		list.setRefreshing(false);
		training.onPullDownToRefresh(list);
		assertToast("没有数据");
		assertFalse(list.isRefreshing());
	}

	@Test
	public void incomeOfAPickedYearPagesAndEndsTheRefresh() throws Exception {
		login(TYPE1, TYPE1_PWD);
		ToalsActivity income = start(ToalsActivity.class, new Intent());
		String year = YearMonth.now().getYear() + "";
		assertEquals(year, text(income, R.id.to_spinner));
		PullToRefreshListView list = (PullToRefreshListView) income.findViewById(R.id.to_list);
		ListView rows = list.getRefreshableView();
		// this year's months before this one, five a page
		int thisYear = Math.min(5, YearMonth.now().getMonthValue() - 1);
		waitFor("this year's first page", () -> rows(rows).getCount() == thisYear);
		click(income, R.id.to_spinner);
		FrameLayout frame = (FrameLayout) income.findViewById(R.id.toals_frame);
		ListView years = (ListView) frame.getChildAt(frame.getChildCount() - 1);
		// The picker lists 21 years. Position 1 is last year, and position 0 is this year, as
		// shown at the start.
		assertEquals(21, years.getAdapter().getCount());
		String lastYear = (Integer.parseInt(year) - 1) + "";
		years.performItemClick(null, 1, 1);
		assertEquals(lastYear, text(income, R.id.to_spinner));

		// A full first page of five rows, starting at January of the chosen year.
		waitFor("the year's first page", () -> rows(rows).getCount() == 5
				&& (lastYear + "-01").equals(text(row(rows, 0), R.id.toals_item_date)));
		// Income is a positive whole number with no leading zero.
		assertTrue(text(row(rows, 0), R.id.toals_item_income).matches("[1-9][0-9]*"));
		pullUp(list, income);
		waitFor("the second page", () -> rows(rows).getCount() == 10);
		assertFalse(list.isRefreshing());
		list.setRefreshing(false);
		income.onPullDownToRefresh(list);
		// Pulling down brings back the first five rows and ends the refresh.
		waitFor("the first page again", () -> rows(rows).getCount() == 5 && !list.isRefreshing());

		serverDown();
		pullUp(list, income);
		// A failed page request must still end the refresh.
		waitFor("the failed page's refresh ended", () -> !list.isRefreshing());

		click(income, R.id.to_me);
		waitForStarted(income, SelfActivity.class);
	}

	@Test
	public void selfShowsTheProfileAndLogsOut() {
		login(TYPE0, TYPE0_PWD);
		SelfActivity self = start(SelfActivity.class, new Intent());
		// The waiting toast appears as soon as the screen starts, before the profile arrives.
		assertToast("正在获取信息,请稍等!");
		waitFor("profile", () -> "李敏".equals(text(self, R.id.self_name)));
		assertEquals("科目三", text(self, R.id.self_project));
		assertEquals("京B67890", text(self, R.id.self_carnum));
		// no ratings yet: the server sends an empty score
		assertEquals("0", text(self, R.id.self_count));
		click(self, R.id.out_btn);
		waitForStarted(self, LoginActivity.class);
	}

	@Test
	public void mySelfOpensIncomeAndUploadsACroppedAvatar() throws Exception {
		login(TYPE1, TYPE1_PWD);
		MySelfActivity self = start(MySelfActivity.class, new Intent());
		waitFor("profile", () -> "王建国".equals(text(self, R.id.self_name)));
		click(self, R.id.self_chakan);
		waitForStarted(self, ToalsActivity.class);

		uploadAvatar(self, R.id.self_heder);
		// After the upload, the latest dialog is closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
