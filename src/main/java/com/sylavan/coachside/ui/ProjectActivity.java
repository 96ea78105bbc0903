/*
 * Shows the lesson list for one date and lets a coach step a day back or forward, as long as the
 * new day stays between today and seven days ahead. The date arrives as an intent extra. Each
 * accepted step rewrites the shared dateStr field and starts a ProjectAsyncTask, which sends
 * dateStr and the coach id from Prefs to the server and hands the returned rows to the
 * ListAdapter. The coach record stored as JSON in Prefs decides whether the settings link is live
 * and which subject title is shown. The arrows stay disabled while a load runs, and both the back
 * key and the back button lead to CalendarActivity.
 */
package com.sylavan.coachside.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavan.coachside.R;
import com.sylavan.coachside.adapter.ListAdapter;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.LoadingDialog;
import com.sylavan.coachside.until.Prefs;
import com.sylavan.coachside.vo.AppInfoS;
import com.sylavan.coachside.vo.Coachs;
import com.sylavan.coachside.web.HttpUntil;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.message.BasicNameValuePair;

public class ProjectActivity extends BaseActivity {
	
	private ListView pro_list_lv;
	private HandlerUntil handlerUntil ;
	private ListAdapter listAdapter;
	private LoadingDialog loadingDialog;
	/**
	 * Train subject of the coach, parsed from the stored coach record. The values 2 and 3 pick the
	 * two titles set in onPreExecute, and the value is also handed to SettingActivity.
	 */
	private int projectname = 2;
	private TextView pro_date;
	private TextView pro_title;
	private ImageButton pro_next;
	private ImageButton pro_pre;
	private TextView pro_setting;
	private ImageButton pro_back;
	private SwipeRefreshLayout pro_swip;
	/**
	 * Date currently shown, as yyyy-MM-dd. It starts from the "date" intent extra, moves one day
	 * per accepted arrow press and is sent as lessonDate by every task.
	 */
	private String dateStr;
	/**
	 * Today in yyyy-MM-dd, fixed when the screen is built, and the lower end of the paging window.
	 */
	private String currendate;
	private String subject;
	/**
	 * Lets the refusal toast appear once per load: any handled arrow press sets it false, and each
	 * finished task sets it back to true.
	 */
	private boolean isClick = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_activity);
	
		initview();
	}
	private void initview() {
		
		Date date = new Date();
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
		currendate = dft.format(date);
		
		handlerUntil = HandlerUntil.getHandler(this);
		pro_list_lv = (ListView) findViewById(R.id.pro_list_lv);
		listAdapter = new ListAdapter(this);
		pro_list_lv.setAdapter(listAdapter);
		
		pro_date = (TextView) findViewById(R.id.pro_date);
		pro_title = (TextView) findViewById(R.id.pro_names);
		pro_pre = (ImageButton) findViewById(R.id.pro_pre);
		pro_pre.setOnClickListener(buttonClickListener);
		pro_next = (ImageButton) findViewById(R.id.pro_next);
		pro_next.setOnClickListener(buttonClickListener);
		dateStr = getIntent().getStringExtra("date");
		pro_setting = (TextView) findViewById(R.id.pro_setting);
		
		// The coach record is JSON saved under "coachsinfo". It must be present and parse to a
		// Coachs, or the getType call fails.
		String appInfo = Prefs.getString(ProjectActivity.this, "coachsinfo");
		Gson gson = new Gson();
		Type type = new TypeToken<Coachs>() {}.getType();
		int coachType = ((Coachs)gson.fromJson(appInfo, type)).getType();
		// Type 0 hides the settings link by clearing its text and disabling it; any other type
		// shows and enables it.
		if (coachType==0) {
			pro_setting.setText("");
			pro_setting.setEnabled(false);
		}else{
			pro_setting.setText("设置");
			pro_setting.setEnabled(true);
		}
		// trainSubject is stored as text and must hold a plain integer for parseInt.
		projectname = Integer.parseInt((((Coachs)gson.fromJson(appInfo, type)).getTrainSubject()));
		pro_setting.setOnClickListener(buttonClickListener);
		pro_back = (ImageButton) findViewById(R.id.pro_back);
		pro_back.setOnClickListener(buttonClickListener);
	}
 View.OnClickListener buttonClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				// Passes the subject and the shown date to SettingActivity, and this screen stays
				// underneath it.
				case R.id.pro_setting:
					Intent intent = new Intent(ProjectActivity.this,SettingActivity.class);
					intent.putExtra("projectname", projectname);
					intent.putExtra("date", dateStr);
					startActivity(intent);
					break;
				// Opens the calendar without the shown date, unlike the back key handler below.
				case R.id.pro_back:
					Intent intent2 = new Intent(ProjectActivity.this,CalendarActivity.class);
					startActivity(intent2);
					break;
				case R.id.pro_pre:
					if (pro_pre.isClickable()) {
						
						// Both dates become day numbers so that the window check works across
						// month and year ends.
						int current = getDay(currendate);
						int shownDay = getDay(dateStr);
						// Refuses unless the previous day lies from today to today plus seven.
						// Example: if today is day N and day N+3 is shown, N+2 passes; if day N is
						// shown, N-1 falls before today and the press is refused.
						if(current > (shownDay -1) || (shownDay - 1) > current + 7){
							
						}else {
							// Clearing the flag here keeps the toast below from firing on an
							// accepted press.
							isClick = false;
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
							
						    try {
						    	Date dt = sdf.parse(dateStr); 
						        Calendar rightNow = Calendar.getInstance();  
						        rightNow.setTime(dt);  
						        // Calendar arithmetic rolls over month ends, so the first of a
						        // month steps back to the last day of the month before.
						        rightNow.add(Calendar.DAY_OF_MONTH,-1);  
						        Date dt1 =rightNow.getTime();  
						      
						        dateStr = sdf.format(dt1); 
						        // A load starts only when no paging task is running, yet dateStr
						        // has already moved either way.
						        if(asyncTask == null || asyncTask.getStatus() == AsyncTask.Status.FINISHED ){
						        	asyncTask = new ProjectAsyncTask();
									asyncTask.execute("");
									
						        }
						    } catch (ParseException e) {  
						        e.printStackTrace();
						    }   
						}
						// The flag is still true here only when the press was refused and no
						// refusal toast has shown since the last load finished.
						if (isClick) {
							Toast.makeText(ProjectActivity.this, "不能点击上一页", Toast.LENGTH_SHORT).show();
							isClick = false;
						}
						
					}
					
					break;
				case R.id.pro_next:
					if (pro_next.isClickable()) {
						
						Log.i("currendate",currendate);
						Log.i("dateStr",dateStr);
							int current = getDay(currendate);
							int shownDay = getDay(dateStr);
							// Refuses unless the next day is after today and at most seven days
							// ahead. Example: with day N shown, N+1 passes; with day N+7 shown,
							// N+8 is past the limit and the press is refused.
							if(current >= (shownDay + 1) || (shownDay + 1) > current + 7){
							}else {
								
								isClick = false;
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
								
							    try {
							    	Date dt = sdf.parse(dateStr); 
							        Calendar rightNow = Calendar.getInstance();  
							        rightNow.setTime(dt);  
							        rightNow.add(Calendar.DAY_OF_MONTH,1);  //日期加1天  
							        Date dt1 =rightNow.getTime();  
							      
							        dateStr = sdf.format(dt1); 
							        if(asyncTask == null || asyncTask.getStatus()==AsyncTask.Status.FINISHED){
							        	asyncTask = new ProjectAsyncTask();
										asyncTask.execute("");
							        }
							       
							    } catch (ParseException e) {  
							        e.printStackTrace();
							    }   
							}
							if (isClick) {
								Toast.makeText(ProjectActivity.this, "不能点击下一页", Toast.LENGTH_SHORT).show();
								isClick = false;
							}
					}
					break;
				default:
					break;
				}
			}
		};
		
		  // Days since 1970-01-01 of a "yyyy-MM-dd" string, so that dates of two months compare.
		  public int getDay(String date){
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			 sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			 try {
				// Parsing in UTC puts every date on an exact midnight, so the division gives whole
				// day counts with no daylight-saving offset.
				return (int) (sdf.parse(date).getTime() / DateUtils.DAY_IN_MILLIS);
			 } catch (ParseException e) {
				// An unparsable string comes out as an unchecked exception that carries the bad
				// text.
				throw new IllegalArgumentException(date, e);
			 }
		 }
	/**
	 * Task started by the arrows. It is kept so that a press does not launch a second load while
	 * one is still running.
	 */
	private ProjectAsyncTask  asyncTask;
		@Override
		protected void onResume() {
			// Each resume starts its own task, held in a local that shadows the field, so the
			// arrow guard does not see it. The task reloads the list for the current dateStr.
			ProjectAsyncTask asyncTask = new ProjectAsyncTask();
			asyncTask.execute();
			super.onResume();
		}
	 class ProjectAsyncTask extends AsyncTask<String, Void, List<AppInfoS>>{
			/**
			 * Reads the coach record on the creating thread, so the background step only needs the
			 * stored coachType.
			 */
			public ProjectAsyncTask() {
				String appInfo = Prefs.getString(ProjectActivity.this, "coachsinfo");
				Gson gson = new Gson();
				Type type = new TypeToken<Coachs>() {}.getType();
				coachs = gson.fromJson(appInfo, type);
				coachType = coachs.getType();
			}
			Coachs coachs ;
			int coachType ;
			private HttpUntil httpUntil = new HttpUntil();
			@Override
			protected List<AppInfoS> doInBackground(String... params) {
				BasicNameValuePair mobileFlag = new BasicNameValuePair("mobileFlag", Const.getFlag(ProjectActivity.this));
				BasicNameValuePair type = new BasicNameValuePair("type", "3");
				BasicNameValuePair coId = new BasicNameValuePair("coId", ""+Prefs.getInt(ProjectActivity.this, "coachId"));
				BasicNameValuePair lessonDate = new BasicNameValuePair("lessonDate", dateStr);
				List<AppInfoS> appInfoSs = httpUntil.getProjectMess(ProjectActivity.this,handlerUntil,coachType,"http://203.0.113.10:8087/coach/queryCohLessonInfoCount",mobileFlag,type,coId,lessonDate);
				return appInfoSs;
			}
			@Override
			protected void onPostExecute(List<AppInfoS> result) {
			
				super.onPostExecute(result);
				// A null result leaves the list as it was, but the arrows and the toast flag are
				// still reset below.
				if (result != null) {
					listAdapter.addList(result, result.size(),coachType);
				}
				isClick = true;
				pro_next.setEnabled(true);
				pro_pre.setEnabled(true);
			}
			@Override
			protected void onPreExecute() {
				// Both arrows stay disabled until onPostExecute re-enables them, so clicks cannot
				// start paging during a load.
				pro_next.setEnabled(false);
				pro_pre.setEnabled(false);
				
				projectname =  Integer.parseInt(coachs.getTrainSubject());
				pro_date.setText(dateStr);
				// Subjects other than 2 and 3 leave the title as it was.
				if (projectname==2) {
					pro_title.setText("科目二");
				}else if(projectname==3){
					pro_title.setText("科目三");
				}
				super.onPreExecute();
			}
	 }
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// On back key down, the calendar opens with the shown date under "datestr" and this
			// screen finishes. The event is then still passed to the superclass.
			if(event.getAction()==KeyEvent.ACTION_DOWN){
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					Intent intentS = new Intent(this,CalendarActivity.class);
					intentS.putExtra("datestr", dateStr);
					startActivity(intentS);
					finish();
				}
			}
			return super.onKeyDown(keyCode, event);
		}
	
}
