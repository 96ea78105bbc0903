/*
 * Tests three screens reached from the home: the profile editor, the handbook with its outline
 * pages, and the paged message list. The editor loads the seeded profile, takes its choices from
 * radio dialogs and refuses an empty name. On save it updates the stored name and the coachsinfo
 * JSON, then opens the home. The restore test types the seeded values back in, so later tests
 * still find 王建国 and 京A12345.
 */
package com.sylavan.coachside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylavan.coachside.R;
import com.sylavan.coachside.until.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Editing the profile, the handbook and the messages. */
public class ProfileHandbookMessagesTest extends AppTestBase {

	@Test
	public void editedProfileIsSavedAndTheHomeOpens() {
		login(TYPE1, TYPE1_PWD);
		MessageEditActivity edit = start(MessageEditActivity.class, new Intent().putExtra("jj", "jj"));
		assertEquals("王建国", text(edit, R.id.coachside_names));
		assertEquals("京A12345", text(edit, R.id.mess_car_num));
		assertEquals("C1", text(edit, R.id.message_spinner_type));
		assertEquals("科目二", text(edit, R.id.message_spinner_content));
		assertEquals("捷达", text(edit, R.id.message_spinner_car_name));

		click(edit, R.id.message_spinner_type);
		RadioGroup types = (RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tyep_selecter);
		// Child 1 of the type group is C2, and the field shows the choice at once.
		types.getChildAt(1).performClick();
		assertEquals("C2", text(edit, R.id.message_spinner_type));

		// An empty name is refused with the invalid-input toast.
		type(edit, R.id.coachside_names, "");
		click(edit, R.id.message_commit_bt);
		assertToast("输入信息不正确，请重输");
		type(edit, R.id.coachside_names, "王建军");
		click(edit, R.id.message_commit_bt);
		assertToast("修改成功");
		waitForStarted(edit, CalendarActivity.class);
		assertEquals("王建军", Prefs.getString(edit, "coachName"));
		// The saved profile is kept as a JSON string, so finding the trainType pair shows the new
		// type was stored.
		assertTrue(Prefs.getString(edit, "coachsinfo").contains("\"trainType\":\"C2\""));
	}

	@Test
	public void formRestoredFromAnEarlierVisitKeepsTypedTextAndSaves() throws Exception {
		login(TYPE1, TYPE1_PWD);
		// An empty "jj" extra. The second screen with this intent shows what was typed into the
		// first, which is the restore under test.
		Intent restore = new Intent().putExtra("jj", "");
		MessageEditActivity first = start(MessageEditActivity.class, restore);
		// the seeded values, so that the other tests find them
		type(first, R.id.coachside_names, "王建国");
		type(first, R.id.mess_car_num, "京A12345");
		MessageEditActivity edit = start(MessageEditActivity.class, restore);
		assertEquals("王建国", text(edit, R.id.coachside_names));
		assertEquals("京A12345", text(edit, R.id.mess_car_num));
		// C1, 科目二, 捷达
		int[][] pickers = { { R.id.message_spinner_type, R.id.tyep_selecter, 0 },
				{ R.id.message_spinner_content, R.id.content_selecter, 1 },
				{ R.id.message_spinner_car_name, R.id.names_selecter, 3 } };
		for (int[] picker : pickers) {
			click(edit, picker[0]);
			((RadioGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(picker[1])).getChildAt(picker[2]).performClick();
		}
		// The avatar is changed in the same visit, before the commit.
		uploadAvatar(edit, R.id.messageedit_img);
		click(edit, R.id.message_commit_bt);
		assertToast("修改成功");
		waitForStarted(edit, CalendarActivity.class);
	}

	@Test
	public void handbookItemOpensItsOutlinePage() {
		login(TYPE1, TYPE1_PWD);
		// setup runs the lifecycle through to resumed. recreate then destroys the activity and
		// rebuilds it with its saved state.
		ActivityController<MyBaoDianActivity> screen = Robolectric.buildActivity(MyBaoDianActivity.class).setup();
		// the system makes the screen and its pages again, e.g. after a rotation
		MyBaoDianActivity handbook = screen.recreate().get();
		ViewPager pager = (ViewPager) handbook.findViewById(R.id.baodian_pager);
		click(handbook, R.id.kemu2);
		// Tapping the second tab moves the pager to page 1.
		assertEquals(1, pager.getCurrentItem());
		click(handbook, R.id.kemu1);
		// the first page's view is made again, as when the user comes back to it
		FragmentManager pages = handbook.getSupportFragmentManager();
		// The pager adapter tags its pages "android:switcher:<pager id>:<position>", so this finds
		// page 0.
		Fragment first = pages.findFragmentByTag("android:switcher:" + R.id.baodian_pager + ":0");
		pages.beginTransaction().detach(first).commit();
		// executePendingTransactions makes each commit take effect now, so the view is destroyed
		// and rebuilt before it is read.
		pages.executePendingTransactions();
		pages.beginTransaction().attach(first).commit();
		pages.executePendingTransactions();
		ListView items = (ListView) first.getView().findViewById(R.id.baodianfragment_listview);
		// There are still ten handbook rows after the view has been rebuilt.
		assertEquals(10, items.getAdapter().getCount());
		row(items, 3).findViewById(R.id.mytev).performClick();
		Intent outline = waitForStarted(handbook, PeiXunBaoDianActivity.class);
		// Row 3, the fourth row, opens outline "4".
		assertEquals("4", outline.getStringExtra("outLineId"));

		PeiXunBaoDianActivity page = start(PeiXunBaoDianActivity.class, outline);
		// The outline screen's content is the WebView itself, the first child of
		// android.R.id.content.
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		waitFor("the outline page", () -> shadowOf(web).getLastLoadedUrl() != null);
		// The page URL is the "server" property followed by /outline/<id>.html.
		assertEquals(System.getProperty("server") + "/outline/4.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void messagesLoadPageByPage() {
		CalendarActivity home = start(CalendarActivity.class, login(TYPE1, TYPE1_PWD));
		click(home, R.id.mess);
		MessageActicity messages = start(MessageActicity.class, waitForStarted(home, MessageActicity.class));
		PullToRefreshListView list = (PullToRefreshListView) messages.findViewById(R.id.message_list);
		ListView rows = list.getRefreshableView();
		// A first page holds ten rows; the second page adds two, making 12.
		waitFor("the first page", () -> rows(rows).getCount() == 10);
		assertEquals("新预约", text(row(rows, 0), R.id.message_item_title));
		assertEquals(java.time.LocalDate.now().toString(), text(row(rows, 0), R.id.message_item_date));
		assertEquals("详情", text(row(rows, 0), R.id.message_item_log));
		// With checkActivities(true), Robolectric throws if a started intent resolves to no
		// declared activity, so the 详情 click below must open a real screen.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		row(rows, 0).findViewById(R.id.message_item_log).performClick();
		pullUp(list, messages);
		waitFor("the second page", () -> rows(rows).getCount() == 12);
		// The refresh indicator must stop once the page has arrived.
		assertFalse(list.isRefreshing());
		assertEquals("第12条系统通知", text(row(rows, 11), R.id.message_item_content));
		// Pulling down replaces the list with the first page again rather than adding to it.
		messages.onPullDownToRefresh(list);
		waitFor("the first page again", () -> rows(rows).getCount() == 10);
	}
}
