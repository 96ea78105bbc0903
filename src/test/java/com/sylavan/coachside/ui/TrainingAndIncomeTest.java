package com.sylavan.coachside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylavan.coachside.R;
import com.sylavan.coachside.until.Prefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.YearMonth;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Monthly training, income and the two profile screens. */
public class TrainingAndIncomeTest extends AppTestBase {

	@Test
	public void monthlyTrainingPagesAndShowsTheRemarks() {
		CalendarActivity home = start(CalendarActivity.class, login(TYPE1, TYPE1_PWD));
		click(home, R.id.to_tatol);
		ToatleTrainingActivity training = start(ToatleTrainingActivity.class,
				waitForStarted(home, ToatleTrainingActivity.class));
		waitFor("this month", () -> YearMonth.now().toString().equals(text(training, R.id.toa_date)));

		click(training, R.id.toa_pre);
		PullToRefreshListView list = (PullToRefreshListView) training.findViewById(R.id.total_list);
		ListView rows = list.getRefreshableView();
		waitFor("last month's first page", () -> YearMonth.now().minusMonths(1).toString()
				.equals(text(training, R.id.toa_date)) && rows(rows).getCount() == 5);
		assertEquals("7课时", text(training, R.id.total_count));
		assertEquals("1课时", text(training, R.id.total_nohaving_count));
		pullUp(list, training);
		waitFor("the second page", () -> rows(rows).getCount() == 7);

		click(training, R.id.total_log);
		AlertDialog remarks = ShadowAlertDialog.getLatestAlertDialog();
		ListView remarkList = (ListView) remarks.findViewById(R.id.list_daio_lv);
		assertEquals("迟到20分钟", text(row(remarkList, 0), R.id.la_item_content));
	}

	@Test
	public void incomeOfAPickedYearPagesAndEndsTheRefresh() {
		login(TYPE1, TYPE1_PWD);
		ToalsActivity income = start(ToalsActivity.class, new Intent());
		String year = YearMonth.now().getYear() + "";
		assertEquals(year, text(income, R.id.to_spinner));
		click(income, R.id.to_spinner);
		FrameLayout frame = (FrameLayout) income.findViewById(R.id.toals_frame);
		ListView years = (ListView) frame.getChildAt(frame.getChildCount() - 1);
		assertEquals(21, years.getAdapter().getCount());
		String lastYear = (Integer.parseInt(year) - 1) + "";
		years.performItemClick(null, 1, 1);
		assertEquals(lastYear, text(income, R.id.to_spinner));

		PullToRefreshListView list = (PullToRefreshListView) income.findViewById(R.id.to_list);
		ListView rows = list.getRefreshableView();
		waitFor("the year's first page", () -> rows(rows).getCount() == 5);
		assertEquals(lastYear + "-01", text(row(rows, 0), R.id.toals_item_date));
		assertTrue(text(row(rows, 0), R.id.toals_item_income).matches("[1-9][0-9]*"));
		pullUp(list, income);
		waitFor("the second page", () -> rows(rows).getCount() == 10);
		assertFalse(list.isRefreshing());

		click(income, R.id.to_me);
		waitForStarted(income, SelfActivity.class);
	}

	@Test
	public void selfShowsTheProfileAndLogsOut() {
		login(TYPE0, TYPE0_PWD);
		SelfActivity self = start(SelfActivity.class, new Intent());
		assertToast("正在获取信息,请稍等!");
		waitFor("profile", () -> "李敏".equals(text(self, R.id.self_name)));
		assertEquals("科目三", text(self, R.id.self_project));
		assertEquals("京B67890", text(self, R.id.self_carnum));
		assertEquals("3.5", text(self, R.id.self_count));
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

		click(self, R.id.self_heder);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(self).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File photo = File.createTempFile("photo", ".png");
		Files.copy(Paths.get("stubs/server/placeholder.png"), photo.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		shadowOf(self).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(self).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());

		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(self).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor("the uploaded avatar", () -> String.valueOf(Prefs.getString(self, "coachPath")).startsWith("/upload/head/1-"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
