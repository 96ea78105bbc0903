package com.sylavan.coachside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.sylavan.coachside.R;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.Prefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server, started on a free port and set as
 * the app's "server" for each test class.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final String TYPE1 = "wangjg", TYPE1_PWD = "123456", TYPE0 = "limin", TYPE0_PWD = "654321";
	static StandInServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StandInServer.start(0);
		System.setProperty("server", "http://127.0.0.1:" + server.port());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
		System.clearProperty("server");
	}

	/** Points the app at a port where no server listens, as when the network is down. */
	static void serverDown() throws Exception {
		java.net.ServerSocket socket = new java.net.ServerSocket(0);
		socket.close();
		System.setProperty("server", "http://127.0.0.1:" + socket.getLocalPort());
	}

	@After
	public void serverUp() {
		System.setProperty("server", "http://127.0.0.1:" + server.port());
	}

	/** HandlerUntil keeps the first context it is given; each test has a new application. */
	@Before
	public void forgetHandler() throws Exception {
		Field handler = HandlerUntil.class.getDeclaredField("mHandler");
		handler.setAccessible(true);
		handler.set(null, null);
	}

	/** Runs the main looper until condition holds, as the user would wait for a reply. */
	static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Intent waitForStarted(Activity activity, Class<? extends Activity> next) {
		Intent[] started = new Intent[1];
		waitFor(next.getSimpleName() + " started", () -> {
			Intent intent = shadowOf(activity).getNextStartedActivity();
			if (intent != null && intent.getComponent() != null
					&& next.getName().equals(intent.getComponent().getClassName())) {
				started[0] = intent;
			}
			return started[0] != null;
		});
		return started[0];
	}

	static <T extends Activity> T start(Class<T> activity, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(activity, intent);
		return controller.setup().get();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** Logs in through the launcher screen; returns the intent of the home it opens. */
	static Intent login(String name, String password) {
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = controller.get();
		type(login, R.id.login_edit_username, name);
		type(login, R.id.login_edit_pwd, password);
		click(login, R.id.login_btn_login);
		Intent home = waitForStarted(login, CalendarActivity.class);
		controller.pause().stop().destroy();
		return home;
	}

	/** The rows of a list, without the loading views a pull-to-refresh list adds. */
	static ListAdapter rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	/** A row as the list draws it. */
	static View row(ListView list, int position) {
		return rows(list).getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The list shows that it is loading, as after the user pulled up, and asks for more. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void pullUp(PullToRefreshListView list, PullToRefreshBase.OnRefreshListener2 screen) {
		list.setRefreshing(false);
		screen.onPullUpToRefresh(list);
	}

	/** A calendar day as the home passes it: the day's yyyy-MM and its unpadded day number. */
	static String calendarDate(int inDays) {
		LocalDate day = LocalDate.now().plusDays(inDays);
		return String.format("%d-%02d-%d", day.getYear(), day.getMonthValue(), day.getDayOfMonth());
	}

	/** Picks a photo from the album for the avatar view, crops it and waits for its upload (coach 1). */
	static void uploadAvatar(Activity screen, int avatar) throws Exception {
		click(screen, avatar);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		File photo = File.createTempFile("photo", ".png");
		Files.copy(Paths.get("stubs/server/placeholder.png"), photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(photo), crop.getData());
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor("the uploaded avatar", () -> String.valueOf(Prefs.getString(screen, "coachPath")).startsWith("/upload/head/1-"));
	}

	static void assertToast(String text) {
		waitForToast(text);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
