/*
 * Walks through the password reset from the login screen. The confirm button stays disabled until
 * the second new-password field is filled. Mismatched new passwords are refused, and a wrong old
 * password makes the change fail. With the right old password the screen returns to login, where
 * the new password works.
 */
package com.sylavan.coachside.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;

import com.sylavan.coachside.R;

import org.junit.Test;

/** A class of its own: it changes a seeded password. */
public class ForgetPWActivityTest extends AppTestBase {

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login_btn_forgetpwd);
		ForgetPWActivity reset = start(ForgetPWActivity.class, waitForStarted(login, ForgetPWActivity.class));
		Button confirm = (Button) reset.findViewById(R.id.forgetpwd_btn_confirm_reset);
		type(reset, R.id.forgetpwd_name, TYPE0);
		type(reset, R.id.forgetpwd_oldpw, "wrong");
		type(reset, R.id.forgetpwd_newpw, "newpass");
		// Disabled while the second new-password field is still empty.
		assertFalse(confirm.isEnabled());
		type(reset, R.id.forgetpwd_newpw_two, "other");
		assertTrue(confirm.isEnabled());
		confirm.performClick();
		assertToast("输入信息不正确，请重输");

		type(reset, R.id.forgetpwd_newpw_two, "newpass");
		confirm.performClick();
		assertToast("修改失败，请重试");

		type(reset, R.id.forgetpwd_oldpw, TYPE0_PWD);
		confirm.performClick();
		waitForStarted(reset, LoginActivity.class);
		login(TYPE0, "newpass");
	}
}
