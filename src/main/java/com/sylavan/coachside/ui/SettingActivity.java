/*
 * Lets a coach view and change, for one lesson date, how many students can book each subject in
 * each period: four fields for subject 2 and four for subject 3. Every onStart runs SettAsyncTask,
 * which queries the server for the date from the intent and fills the eight fields. Filling them
 * fires afterTextChanged, which recomputes the two totals. The submit button goes through
 * chechMes, which rejects empty fields and starts SettingAsyncTask to post all eight values for
 * the same date. Both tasks share the progressDialog field and the handlerUntil passed to
 * HttpUntil.
 */
package com.sylavan.coachside.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylavan.coachside.R;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.Prefs;
import com.sylavan.coachside.web.HttpUntil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SettingActivity extends BaseActivity implements TextWatcher  {
	private EditText edit1,edit2,edit3,edit4,edit5,edit6,edit7,edit8;
	private TextView setting_activity_settin,sett_edit1,sett_edit2;
	private ProgressDialog progressDialog;
	private HandlerUntil handlerUntil;
	private SettingAsyncTask asyncTask;
	private ImageButton sett_back;
	/**
	 * str1 is reused for both totals, so after each edit it holds the subject 3 total as text.
	 */
	private String str1,str2;
	/**
	 * Read from the intent in onStart and used as lessonDate by both tasks and by the back button;
	 * getStringExtra gives null when the intent has no "date" extra.
	 */
	String date;
	private int projectname;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_setting);
		initview();
	}
    private void initview(){
    	sett_back=(ImageButton)findViewById(R.id.sett_back);
    	// Falls back to 2 when the intent has no "projectname" extra; the value is only handed
    	// back to ProjectActivity by the back button.
    	projectname=getIntent().getIntExtra("projectname", 2);
    	handlerUntil=HandlerUntil.getHandler(this);
    	setting_activity_settin=(TextView)findViewById(R.id.booksetting_btn_submit);
    	sett_edit1=(TextView)findViewById(R.id.booksetting_limit_sub2);
    	sett_edit2=(TextView)findViewById(R.id.booksetting_limit_sub3);
    	edit1=(EditText)findViewById(R.id.booksetting_edit_sub2_amnum);
    	// The watchers are registered in onCreate, before onStart's load sets the fields, so
    	// loaded values also refresh the two totals.
    	edit1.addTextChangedListener(this);
    	edit2=(EditText)findViewById(R.id.booksetting_edit_sub2_pmnum);
    	edit2.addTextChangedListener(this);
    	edit3=(EditText)findViewById(R.id.booksetting_edit_sub2_nightnum);
    	edit3.addTextChangedListener(this);
    	edit4=(EditText)findViewById(R.id.booksetting_edit_sub3_amnum);
    	edit4.addTextChangedListener(this);
    	edit5=(EditText)findViewById(R.id.booksetting_edit_sub3_pmnum);
    	edit5.addTextChangedListener(this);
    	edit6=(EditText)findViewById(R.id.booksetting_edit_sub3_nightnum);
    	edit6.addTextChangedListener(this);
    	edit7=(EditText)findViewById(R.id.em2);
    	edit7.addTextChangedListener(this);
    	edit8=(EditText)findViewById(R.id.em3);
    	edit8.addTextChangedListener(this);
    	setting_activity_settin.setOnClickListener(submitListener);
    	sett_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Opens ProjectActivity with the current date and projectname but does not finish
				 // this activity, so it stays on the back stack.
				 Intent intent=new Intent(SettingActivity.this,ProjectActivity.class);
				 intent.putExtra("date", date);
				 intent.putExtra("projectname",projectname);
				 startActivity(intent);
			}
		});
    }
	View.OnClickListener submitListener=new View.OnClickListener() {
	@Override
	public void onClick(View v) {
		chechMes(edit1.getText().toString(), edit2.getText().toString(), edit3.getText().toString(), edit4.getText().toString(), edit5.getText().toString(), edit6.getText().toString()
				, edit7.getText().toString(),edit8.getText().toString());
		}
	};
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		 // Subject 2 is edit1, edit2, edit3 and edit7 (em2); subject 3 is edit4, edit5, edit6 and
		 // edit8 (em3). Inputs "3","", "2","1" show "共6人"; any edit refreshes both.
		 str1=getValue(edit1.getText().toString())+getValue(edit2.getText().toString())+getValue(edit3.getText().toString())+getValue(edit7.getText().toString())+"";
		 sett_edit1.setText("共"+str1+"人"); 
		 str1=getValue(edit4.getText().toString())+getValue(edit5.getText().toString())+getValue(edit6.getText().toString())+getValue(edit8.getText().toString())+"";
		 sett_edit2.setText("共"+str1+"人");
	}
	/**
	 * Empty text counts as 0. Any other text goes to Integer.parseInt, which throws
	 * NumberFormatException if it is not a plain integer.
	 */
	private int getValue(String str){
		 int i=0;
		 if(!str.equals("")&&!str.equals(null)){
		   i=Integer.parseInt(str);
		  } 
		 return i;
	}
	protected void chechMes(String edit1,String edit2,String edit3,String edit4
			,String edit5,String edit6,String edit7,String edit8) {
		// Any empty field shows the error toast and sends nothing; only emptiness is checked, so
		// the values are sent as typed.
		if (TextUtils.equals(edit1, "") || TextUtils.equals(edit2, "")|| TextUtils.equals(edit3, "")
				|| TextUtils.equals(edit4, "")|| TextUtils.equals(edit5, "")
				|| TextUtils.equals(edit6, "")||TextUtils.equals(edit8, "")||TextUtils.equals(edit7, "")||TextUtils.equals(str1, "")||TextUtils.equals(str2, "")) {
			getShortToast("输入信息不正确，请重输");
			return;
		}else{
			// An AsyncTask instance can run only once, so each submit makes a new one. While the
			// previous one is still pending or running, the click is ignored without feedback.
			if (asyncTask == null|| asyncTask.getStatus() == AsyncTask.Status.FINISHED) {
				asyncTask = new SettingAsyncTask();
				asyncTask.execute(edit1,edit2,edit3,edit4,edit5,edit6,edit7,edit8);
			}
		}
	}
	@Override
	protected void onStart() {
		// Runs on every onStart, including a return from another activity, so server values
		// replace whatever is in the fields. The local task shadows the asyncTask field, so it
		// never blocks a submit.
		date = getIntent().getStringExtra("date");
		SettAsyncTask  asyncTask= new SettAsyncTask();
		asyncTask.execute(date);
		super.onStart();
	}
	 class SettAsyncTask extends AsyncTask<String, Void, List<String>> {
			private HttpUntil httpUntil = new HttpUntil();
			public SettAsyncTask() {
			}
			@Override
			protected List<String> doInBackground(String... params) {

				// Prefs.getInt supplies the stored coach id and type is fixed at "3". params[0] is
				// the date, sent as the text "null" when no date extra was given.
				BasicNameValuePair coachId = new BasicNameValuePair("cohId", Prefs.getInt(SettingActivity.this,"coachId") + "");
				BasicNameValuePair lessonDate = new BasicNameValuePair("lessonDate",params[0] + "");
				BasicNameValuePair type = new BasicNameValuePair("type", "3");
				BasicNameValuePair mobileFlag = new BasicNameValuePair(
						"mobileFlag", Const.getFlag(SettingActivity.this) + "");
				List<String> ll = httpUntil.getSettingInfo(SettingActivity.this, handlerUntil,"http://203.0.113.10:8087/coach/queryCoachNumConfig", coachId, lessonDate,type,mobileFlag);
				return ll;
			}
			@Override
			protected void onPostExecute(List<String> result) {
				super.onPostExecute(result);
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (result != null) {
					 // The result must hold at least nine entries. Entries 0 to 3 fill edit1,
					 // edit2, edit3 and edit7, and entries 4 to 7 fill edit4, edit5, edit6 and
					 // edit8. Entry 8 is a status where "0" means success; any other status leaves
					 // the fields as they were.
					 if(result.get(8).equals("0")){
						 edit1.setText(result.get(0));
						 edit2.setText(result.get(1));
						 edit3.setText(result.get(2));
						 edit7.setText(result.get(3));
						 edit4.setText(result.get(4));
						 edit5.setText(result.get(5));
						 edit6.setText(result.get(6));
						 edit8.setText(result.get(7));
					 }else{
						 getShortToast("加在数据失败");
					 }
				}else{
					 // With no response every field is reset.
					 edit1.setText("0");
					 edit2.setText("0");
					 edit3.setText("0");
					 edit4.setText("0");
					 edit5.setText("0");
					 edit6.setText("0");
					 edit7.setText("0");
					 edit8.setText("0");
				}
			}
			@Override
			protected void onPreExecute() {
				// The dialog is shared by both tasks; a task that ends dismisses and clears it, so
				// the next run shows a new one.
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(SettingActivity.this,
							null, null, true);
				}
				super.onPreExecute();
			}
		}
	class SettingAsyncTask extends AsyncTask<String, Void, Integer> {
		private HttpUntil httpUntil = new HttpUntil();
		public SettingAsyncTask() {
		}
		@Override
		protected Integer doInBackground(String... params) {
			// Parameters come in the order chechMes passes edit1 to edit8; edit7 (em2) is the
			// subject 2 evening and edit4 to edit6 are subject 3.
			BasicNameValuePair km2AM = new BasicNameValuePair("km2AM",params[0]);
			BasicNameValuePair km2MM = new BasicNameValuePair("km2MM",params[1]);
			BasicNameValuePair km2PM = new BasicNameValuePair("km2PM",params[2]);
			BasicNameValuePair km2EV = new BasicNameValuePair("km2EV",params[6]);
			
			BasicNameValuePair km3AM = new BasicNameValuePair("km3AM",params[3]);
			BasicNameValuePair km3MM = new BasicNameValuePair("km3MM",params[4]);
			BasicNameValuePair km3PM = new BasicNameValuePair("km3PM",params[5]);
			BasicNameValuePair km3EV = new BasicNameValuePair("km3EV",params[7]);
			
			BasicNameValuePair type = new BasicNameValuePair("type", "3");
			BasicNameValuePair mobileFlag = new BasicNameValuePair(
					"mobileFlag", Const.getFlag(SettingActivity.this));
			
			// Uses the date field read in onStart rather than a task parameter, so the update
			// targets the date that was last loaded.
			BasicNameValuePair lessonDate = new BasicNameValuePair("lessonDate", date);
			BasicNameValuePair coachId = new BasicNameValuePair("cohId", Prefs.getInt(SettingActivity.this,"coachId") + "");
			
			int i = httpUntil.sendMessageToWeb(SettingActivity.this, handlerUntil,"http://203.0.113.10:8087/coach/updateCourseArrangementInfo", km2AM,km2MM,km2PM,km2EV,km3AM,km3MM,km3PM,type, km3EV,mobileFlag,lessonDate,coachId);
			return i;
		}
		@Override
		protected void onPreExecute() {
			// If a load is still running, its dialog is reused. Whichever task finishes first
			// dismisses it while the other may still be working.
			if (progressDialog == null) {
			progressDialog = ProgressDialog.show(SettingActivity.this,null, null, true);
			}
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			if (result==0) {
				getShortToast("修改成功");
			} else {
				getShortToast("修改失败，请重试");
			}
		}
	}
}
