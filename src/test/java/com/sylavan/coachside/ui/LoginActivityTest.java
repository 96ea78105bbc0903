/*
 * Covers logging in from the launcher and the login form's checks. The first test starts whatever
 * activity the package's launch intent names, so it fails unless that screen has the
 * forgot-password button. It then shows a wrong password refused, and a right one opening the home
 * and storing the coach name. The second test checks that empty fields are refused, the user name
 * first, and that a later login screen fills in the last user name but leaves the password field
 * empty and no password stored.
 */
package com.sylavan.coachside.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylavan.coachside.R;
import com.sylavan.coachside.until.Prefs;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTestBase {

	@Test
	public void launcherLogsInAndOpensTheHome() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity login = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
		assertNotNull(login.findViewById(R.id.login_btn_forgetpwd));

		type(login, R.id.login_edit_username, TYPE1);
		type(login, R.id.login_edit_pwd, "wrong");
		click(login, R.id.login_btn_login);
		assertToast("用户名或密码错误");

		type(login, R.id.login_edit_pwd, TYPE1_PWD);
		click(login, R.id.login_btn_login);
		waitForStarted(login, CalendarActivity.class);
		assertEquals("王建国", Prefs.getString(app, "coachName"));
	}

	@Test
	public void emptyFieldsAreRefusedAndTheLastLoginIsFilledBackWithoutItsPassword() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_btn_login);
		assertToast(login.getString(R.string.str_login_err_nouser));
		type(login, R.id.login_edit_username, TYPE0);
		click(login, R.id.login_btn_login);
		assertToast(login.getString(R.string.str_login_err_nopwd));

		login(TYPE0, TYPE0_PWD);
		LoginActivity again = start(LoginActivity.class, new Intent());
		assertEquals(TYPE0, text(again, R.id.login_edit_username));
		assertEquals("", text(again, R.id.login_edit_pwd));
		assertNull(Prefs.getString(again, "lastLoginpwd"));
	}
}
