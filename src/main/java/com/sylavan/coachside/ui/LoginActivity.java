/*
 * Signs a coach in by posting the typed user name and password, a fixed type and the device flag
 * from a background task. The code that comes back decides what happens next. On 0, success stores
 * the login details and the coach as JSON in preferences and moves to the calendar screen. While a
 * login runs, a progress dialog is shown and both buttons ignore clicks until the result arrives.
 * When the launching intent marks it, Back also broadcasts an app-out action.
 */
package com.sylavan.coachside.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavan.coachside.R;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.Prefs;
import com.sylavan.coachside.vo.CoachInfo;
import com.sylavan.coachside.vo.Coachs;
import com.sylavan.coachside.web.HttpUntil;
import com.sylavan.coachside.web.Uis;

import java.lang.reflect.Type;

import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String LOG_TAG = "LoginActivity";

	private EditText editUsername;
	private EditText editPassword;
	private Button btnLogin;
	private Button btnForgetPwd;
	private HandlerUntil handlerUntil;
	/**
	 * 返回启动登录界面的 Intent
	 * 
	 * @param context
	 */
	public static final Intent getIntent(final Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initWidgets();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, before any login started from this screen reads Const.getFlag.
		Const.setFlag();
		super.onResume();
	}
	private final void initWidgets() {
		handlerUntil =HandlerUntil.getHandler(this);
		editUsername = (EditText) findViewById(R.id.login_edit_username);
		editPassword = (EditText) findViewById(R.id.login_edit_pwd);
		btnLogin = (Button) findViewById(R.id.login_btn_login);
		btnForgetPwd = (Button) findViewById(R.id.login_btn_forgetpwd);

		btnLogin.setOnClickListener(this);
		btnForgetPwd.setOnClickListener(this);
		/**回填上次登录的账号（密码不保存）*/		
		String lastLogin = Prefs.getString(this, "lastLogin");
		String lastLoginpass = Prefs.getString(this, "lastLoginpwd");
		// Unlike the password check below, this excludes only null, so an empty stored name is
		// still written into the field.
		if(lastLogin != null) {
			editUsername.setText(lastLogin);
		}
		// success removes this key after each successful login.
		if(!TextUtils.isEmpty(lastLoginpass)) {
			editPassword.setText(lastLoginpass);
		}

	}
	/**发送注册和登陆的后的设备号*/
	private void sendInfo(String deviceToken,String name,String password,Coachs coachs){
		new SendAsyncTask(name,password,coachs).execute(deviceToken);
	}
	/**
	 * Called on the main thread with the name and password the task captured. coachs must be
	 * non-null, because its getters are called on it directly. Only the user name is kept; any
	 * stored password is removed.
	 */
	public void success(String user,String pwd,Coachs coachs){
		Prefs.setString(this, "lastLogin", user);
		Prefs.removeKey(this, "lastLoginpwd");
		Prefs.setString(this, "coachName", coachs.getName());
		Prefs.setInt   (this, "coachId"  , coachs.getId());
		Prefs.setString (this, "coachPath",coachs.getPath());

		Prefs.setBoolean(this,"autologin",true);	
		Gson gson = new Gson();
		Type type = new TypeToken<Coachs>() {
		}.getType();
		// The whole coach object is saved under "coachsinfo" so it can be rebuilt with Gson from
		// that key using the same Coachs type.
		String json = gson.toJson(coachs, type);
		Prefs.setString(this, "coachsinfo", json);
		// autologin was written just above and the read also defaults to true, so this opens the
		// calendar screen and finishes the login screen, and Back does not return to it.
		if (Prefs.getBoolean(this,"autologin",true)) {
			Log.i("sad", String.valueOf(Prefs.getInt(this,"islogo")));
					Intent in=new Intent(this,CalendarActivity.class);
					startActivity(in);
					finish();
			}
	}
	private final void performForgetPwd() {
		Intent in=new Intent(this,ForgetPWActivity.class);
		startActivity(in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn_login:
			String username = editUsername.getText().toString();
			String pwd = editPassword.getText().toString();
			// The checks run in order, so an empty user name is reported even when the password is
			// also empty. Text made only of spaces passes both checks.
			if (username.equals("")) {
				Uis.toastShort(this, R.string.str_login_err_nouser);
				return;
			}
			if (pwd.equals("")) {
				Uis.toastShort(this, R.string.str_login_err_nopwd);
				return;
			}
			// Arguments are name, password, a fixed type "3" and the device flag, read by index 0
			// to 3 in doInBackground. Each tap builds a new task; onPreExecute then makes both
			// buttons unclickable.
			new LoginAsyncTask().execute(username, pwd, "3",Const.getFlag(this));
			break;
		case R.id.login_btn_forgetpwd:
			performForgetPwd();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The login tasks share this dialog: it is created only when null and set back to null once
	 * dismissed.
	 */
	private ProgressDialog dialog = null;

	class LoginAsyncTask extends AsyncTask<String, Void, CoachInfo> {

		/**
		 * Filled in doInBackground and read in onPostExecute, where it is passed to success with
		 * pwd.
		 */
		String name;

		private String pwd;

		private HttpUntil httpUntil = new HttpUntil();

		public LoginAsyncTask() {

		}

		@Override
		protected void onPreExecute() {
			if(dialog == null) {
				dialog = ProgressDialog.show(LoginActivity.this, null, " 正在登陆 ", true);
			}
			btnLogin.setClickable(false);
			btnForgetPwd.setClickable(false);
			super.onPreExecute();
		}

		@Override
		protected CoachInfo doInBackground(String... params) {
			BasicNameValuePair nameValuePair = new BasicNameValuePair("name",
					params[0]);
			name = params[0];
			pwd  = params[1];
			BasicNameValuePair pwdValuePair = new BasicNameValuePair(
					"password", params[1]);
			BasicNameValuePair typeValuePair = new BasicNameValuePair("type",
					params[2]);
			BasicNameValuePair flagValuePair=new BasicNameValuePair("mobileFlag",params[3]);
			CoachInfo result = null;
			// Any exception from the request is printed and then ignored, leaving result null.
			try {
				result = httpUntil.userLogin(LoginActivity.this, handlerUntil, "http://203.0.113.10:8087/mobileLogin",
						nameValuePair, pwdValuePair, typeValuePair,flagValuePair);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(CoachInfo result) {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
			super.onPostExecute(result);
			// Both buttons are made clickable again before the result is examined, so the user can
			// retry after any outcome.
			btnLogin.setClickable(true);
			btnForgetPwd.setClickable(true);
			// A null result, or a code other than 0, -1 or 2, closes the dialog and shows no
			// message. For example, code 2 shows the wrong user name or password toast, and -1
			// asks the user to log in again.
			if (result != null){
				if (result.getCode()==0) {
					success(name, pwd, result.getCoach());
				}else if (result.getCode()==-1) {
					Toast.makeText(LoginActivity.this,"重新登录", Toast.LENGTH_SHORT).show();
				}else if (result.getCode()==2) {
					Toast.makeText(LoginActivity.this,"用户名或密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Posts a device token in the background, then completes the login with the name, password and
	 * coach given to its constructor.
	 */
	class SendAsyncTask extends AsyncTask<String, Void, Integer>{
		
		String name;
		
		private String pwd;

		private HttpUntil httpUntil=new HttpUntil();
		Coachs coachs;
		public SendAsyncTask(String name,String password,Coachs coachs) {
			this.coachs=coachs;
			this.name=name;
			this.pwd  = password;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			BasicNameValuePair value=new BasicNameValuePair("deviceToken", params[0]);
			BasicNameValuePair typeValuePair = new BasicNameValuePair("type",
					params[2]);
			BasicNameValuePair flagValuePair=new BasicNameValuePair("mobileFlag",params[3]);
			// If the request throws, the exception is caught and -4 is returned, because code
			// keeps its starting value.
			int code=-4;
			try {
				code = httpUntil.sendinfo(LoginActivity.this, handlerUntil, "http://203.0.113.10:8087/mobile/updateDeviceToken", value,typeValuePair,flagValuePair);
			}catch (Exception e) {
				e.printStackTrace();
			}
			return code;
		}
		@Override
		protected void onPostExecute(Integer result) {

			// Whatever code came back, the login is stored and the calendar screen opened; the
			// code is only logged.
			success(name, pwd, coachs);
			super.onPostExecute(result);
			btnLogin.setClickable(true);
			btnForgetPwd.setClickable(true);
			if (result!=null) {
				Log.i("code", result+"");
			}
			
		}
		
		
	}


	// 应用退出
	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {  
          // Back is intercepted only when the launching intent carried an int extra "isout" equal
          // to 5. The APP_OUT broadcast with isout true is sent, and normal Back handling still
          // runs afterwards.
          if (keyCode == KeyEvent.KEYCODE_BACK  && getIntent().getIntExtra("isout", 0)==5) {//拦截返回按鍵 
               Intent i=new Intent(); 
               i.setAction("android.intent.action.APP_OUT");
               i.putExtra("isout", true);
                  sendBroadcast(i);  
          }  
          return super.onKeyDown(keyCode, event);  
     }

}
