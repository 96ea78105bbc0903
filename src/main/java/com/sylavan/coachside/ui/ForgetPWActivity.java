/*
 * Collects a user name, the current password and a new password typed twice, and posts them to the
 * server as a password reset. The same text watcher is registered on all four fields, so every
 * edit rechecks them and the reset button stays disabled while any field is empty. A click runs
 * checkMessage, which repeats the empty check, requires the two new passwords to match, and starts
 * a background task unless one is still pending or running. The task shows a loading dialog held
 * by the activity and sends the fields plus the device flag. On a result of 0 it opens the login
 * screen and finishes this one; any other result shows a failure toast.
 */
package com.sylavan.coachside.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.sylavan.coachside.R;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.LoadingDialog;
import com.sylavan.coachside.web.HttpUntil;

import org.apache.http.message.BasicNameValuePair;

public class ForgetPWActivity extends BaseActivity implements TextWatcher {
	private HandlerUntil handlerUntil;
	/**
	 * Kept so checkMessage can see whether a request is still pending or running before it starts
	 * another one.
	 */
	private ForgetPWAsyncTask forgetPWAsyncTask;
	private EditText forgetpwd_name,forgetpwd_oldpw,forgetpwd_newpw,forgetpwd_newpw_two;
	private Button forgetpwd_btn_reset;
	private ImageButton forgetpw_back_bt;
	/**
	 * Used by the task as well: onPreExecute creates and shows it only when null, and
	 * onPostExecute dismisses it and sets it back to null, so each finished request leaves it
	 * ready for the next one.
	 */
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setContentView(R.layout.forgetpw_ativity);
		initview();
	}
	private void initview(){
		handlerUntil= HandlerUntil.getHandler(this);
		 forgetpwd_name=(EditText) findViewById(R.id.forgetpwd_name);
		 forgetpwd_name.addTextChangedListener(this);
		 forgetpwd_oldpw=(EditText) findViewById(R.id.forgetpwd_oldpw);
		 forgetpwd_oldpw.addTextChangedListener(this);
		 forgetpwd_newpw=(EditText) findViewById(R.id.forgetpwd_newpw);
		 forgetpwd_newpw.addTextChangedListener(this);
		 forgetpwd_newpw_two=(EditText) findViewById(R.id.forgetpwd_newpw_two);
		 forgetpwd_newpw_two.addTextChangedListener(this);
		 forgetpwd_btn_reset=(Button) findViewById(R.id.forgetpwd_btn_confirm_reset);
		 forgetpwd_btn_reset.setOnClickListener(clickListener);
		 forgetpw_back_bt=(ImageButton) findViewById(R.id.forgetpw_back_bt);
		 forgetpw_back_bt.setOnClickListener(clickListener);
		 // Runs once after the listeners are attached so the button starts disabled while the
		 // fields are empty; after that, afterTextChanged keeps it in step.
		 updateResetButton();
	}
	private void updateResetButton(){
		// The button is enabled only when all four fields hold at least one character; spaces
		// count as text, so a field holding only a space still enables it.
		if (TextUtils.equals(forgetpwd_name.getText().toString(), "")||TextUtils.equals(forgetpwd_oldpw.getText().toString(), "")||TextUtils.equals(forgetpwd_newpw.getText().toString(), "")||TextUtils.equals(forgetpwd_newpw_two.getText().toString(), "")) {
			forgetpwd_btn_reset.setEnabled(false);
		}else {
			forgetpwd_btn_reset.setEnabled(true);
		}
	}
	View.OnClickListener clickListener=new View.OnClickListener() {
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.forgetpw_back_bt:
				getIntent(ForgetPWActivity.this,LoginActivity.class);
				break;
			case R.id.forgetpwd_btn_confirm_reset:
				checkMessage(forgetpwd_name.getText().toString(),forgetpwd_oldpw.getText().toString(),forgetpwd_newpw.getText().toString(),forgetpwd_newpw_two.getText().toString());
				break;
			}
		}
	};
	@Override
	public void afterTextChanged(Editable s) {				
		// Fires after any edit in any of the four fields, since this one watcher is registered on
		// each of them.
		updateResetButton();		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
	protected void checkMessage(String name,String oldpw,String newpw,String newpwtwo){
		// Empty input and mismatched new passwords show the same toast, so the message does not
		// say which check failed.
		if (TextUtils.equals(name, "")||TextUtils.equals(oldpw, "")||TextUtils.equals(newpw, "")||TextUtils.equals(newpwtwo, "")) {
			getShortToast("输入信息不正确，请重输");
			return;
		}		
		// This is an exact, case-sensitive comparison, so "abc" and "ABC" count as different and
		// the request is not sent.
		if (!newpw.equals(newpwtwo)) {
			getShortToast("输入信息不正确，请重输");
			return;
		}
		// While a task is PENDING or RUNNING, further taps are ignored. Once it is FINISHED, a new
		// instance is created, because an AsyncTask can execute only once.
		if (forgetPWAsyncTask==null||forgetPWAsyncTask.getStatus()==AsyncTask.Status.FINISHED) {
			forgetPWAsyncTask=new ForgetPWAsyncTask();
			// The order matters: doInBackground reads the name, old password, new password and
			// repeated password as params 0 to 3.
			forgetPWAsyncTask.execute(name,oldpw,newpw,newpwtwo);
		}
	}
	class ForgetPWAsyncTask extends AsyncTask<String, Void, Integer>{
		private HttpUntil httpUntil=new HttpUntil();
		public ForgetPWAsyncTask() {
			
		}
		
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (loadingDialog!=null) {
				loadingDialog.dismiss();
				loadingDialog=null;
			}
			// Only a code of 0 counts as success. The login screen is started and this activity
			// finished, so Back does not return to the form.
			if (result==0) {
				Intent in=new Intent(ForgetPWActivity.this,LoginActivity.class);
				startActivity(in);
				finish();
			}else {
				getShortToast("修改失败，请重试");
			}
		}
		@Override
		protected void onPreExecute() {
			if (loadingDialog==null) {
				loadingDialog=LoadingDialog.getLoadingDialog(ForgetPWActivity.this);
				loadingDialog.show();
			}
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(String... params) {
			BasicNameValuePair nameValuePair=new BasicNameValuePair("name", params[0]);
			BasicNameValuePair pwdValuePair=new BasicNameValuePair("password", params[1]);
			BasicNameValuePair newPwd1ValuePair=new BasicNameValuePair("newPwd1", params[2]);
			BasicNameValuePair newPwd2ValuePair=new BasicNameValuePair("newPwd2", params[3]);
			// Each reset also sends the device flag from Const and a fixed type of "3" along with
			// the four form fields.
			BasicNameValuePair flagValuePair=new BasicNameValuePair("mobileFlag",Const.getFlag(ForgetPWActivity.this));
			BasicNameValuePair typeValuePair=new BasicNameValuePair("type", "3");
			// The blocking request runs on this background thread; its integer result is passed to
			// onPostExecute on the main thread.
			return  httpUntil.sendMessageToWeb(ForgetPWActivity.this, handlerUntil, "http://203.0.113.10:8087/mobileResetPwd", nameValuePair,pwdValuePair,newPwd1ValuePair,newPwd2ValuePair,flagValuePair,typeValuePair);
		}		
	}
}
