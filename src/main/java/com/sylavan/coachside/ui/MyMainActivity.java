/*
 * Shows a coach's home screen: the name and avatar from stored preferences, a title with the
 * current year and month, and a 14-cell grid of day numbers that starts at this week's Sunday.
 * onCreate fills the views through registView, then starts MainAsyncTask, which fetches the
 * coach's lesson log off the main thread and hands the parsed lesson days and today's day to the
 * grid adapter. Tapping a cell from today through seven days later opens ProjectActivity with that
 * date. getStr, getInts and the click listener all rely on getCurrentDayOfWeek counting Sunday as
 * 0.
 */
package com.sylavan.coachside.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavan.coachside.R;
import com.sylavan.coachside.adapter.GrideAdapter;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.Prefs;
import com.sylavan.coachside.vo.SevenLog;
import com.sylavan.coachside.web.HttpUntil;
import com.sylavan.coachside.web.NetUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyMainActivity extends BaseActivity
{

	private ImageView header;
	private ImageView gone_out;
	private TextView name;
	private GridView gridView;
	private ImageButton calender_me;
	private GrideAdapter adapter;
	private TextView calendartitle;
	List<String> ls;
	private HandlerUntil handlerUntil;
	String d;
	int projectname;
	private LinearLayout to_tatol;
	int  nowday;
	AlertDialog alertDialog;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mymain_activity);
		registView();
		// The task must start after registView, because onPostExecute uses adapter and
		// doInBackground passes handlerUntil, and both are set there.
		MainAsyncTask asyncTask = new MainAsyncTask();
		asyncTask.execute("");
	}
	
	@Override
	protected void onResume() {
		Date dt1=new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
    
        // calendartitle is found in registView, so this relies on onCreate having run first; the
        // yyyy-MM text is cut at fixed positions, 0 to 4 for the year and 5 to 7 for the month.
        calendartitle.setText(sdf1.format(dt1).substring(0,4)+"年"+sdf1.format(dt1).substring(5, 7)+"月");
        
		super.onResume();
	}

	
	
	private void registView() {
		handlerUntil = HandlerUntil.getHandler(this);
		gone_out =(ImageView)findViewById(R.id.mess);
		name = (TextView)findViewById(R.id.calender_name);
		name.setText(Prefs.getString(this, "coachName"));
		//名字
		header = (ImageView)findViewById(R.id.calender_header_img);
		//头像
		Log.i("tag", "http://203.0.113.10:8087"+Prefs.getString(this, "coachPath"));
		// The avatar URL is the server base joined to the stored relative coachPath, and self_head
		// is the fallback drawable.
		NetUtil.requestLoadImage(header, "http://203.0.113.10:8087"+Prefs.getString(this, "coachPath"), R.drawable.self_head);
		calender_me = (ImageButton)findViewById(R.id.calendere_me);
				//头像按钮
		gridView = (GridView)findViewById(R.id.ca_gv);
		//日历
		
		ls =getStr();
		// ls stays a field because the click listener reads each cell's real day number from it by
		// position.
		adapter = new GrideAdapter(this,ls);
				
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//日历设置
		
		calendartitle =(TextView)findViewById(R.id.calendar_month);
		//日历上的本地时间
		 nowday =getInts();
		to_tatol = (LinearLayout)findViewById(R.id.to_tatol);
		
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@SuppressLint("NewApi") @Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// Days from the 1st of this month, past its end for next month's cells.
				int day=nowday+position-getCurrentDayOfWeek();
				
				// Only today through seven days later are tappable. With today 10 on a Wednesday,
				// position 3 gives 10 and opens, position 2 gives 9 and is ignored, position 10
				// gives 17 and opens, and position 11 gives 18 and is ignored.
				if(!(nowday>day||nowday+7<day)){
				
				//跳转至项目页面
				Calendar dt1=Calendar.getInstance();
				// The offset is added to a fresh Calendar, so a cell past the month's end yields
				// next month's yyyy-MM.
				dt1.add(Calendar.DAY_OF_MONTH, day-nowday);
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
                String a = sdf1.format(dt1.getTime());
                    	
                Intent intent =new Intent(MyMainActivity.this,ProjectActivity.class);
                // The extra is the tapped day's yyyy-MM plus the cell's day number as listed, with
                // no zero padding, for example "-7" rather than "-07".
                intent.putExtra("date", a+"-"+ls.get(position));
                
                startActivity(intent);
				}
			
			}
		});
		
		gone_out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(MyMainActivity.this,MessageActicity.class);
				startActivity(intent);
				
			}
		});
		
	}
	
	
	/**
	 * Keeps input order and size. Each entry is cut after its last dash and one leading 0 digit is
	 * dropped, so "a-07" becomes 7 and "a-12" stays 12. An entry with nothing after the dash
	 * throws StringIndexOutOfBoundsException, and a non-digit part throws NumberFormatException.
	 */
	public List<Integer> getIntSt(List<String> lessonInfos){
		List<Integer> dayList =new ArrayList<>();
		for (int i = 0; i < lessonInfos.size(); i++) {
			String day =lessonInfos.get(i);
			int get= day.lastIndexOf("-");
			day =day.substring(get+1, day.length());
			int a =Integer.parseInt(day.substring(0, 1));
			if(a==0)
			{day =day.substring(1,2);
			}
			a=Integer.parseInt(day);
			
			
			
			dayList.add(a);
		}
		return dayList;
	}
	
	/**
	 * Formats now as yyyy-MM-dd and reuses getIntSt on a one-element list, so the result is
	 * today's day of the month.
	 */
	@SuppressLint("SimpleDateFormat")public int getInts(){
		Date dt1=new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        
        String ad= sdf1.format(dt1);
      
      List<String>list =new ArrayList<>();
      list.add(ad);
      int nowday =getIntSt(list).get(0);
      return nowday;
		
	}
	
	/**
	 * Calendar numbers Sunday 1 through Saturday 7, so subtracting 1 gives 0 for Sunday to 6 for
	 * Saturday, and the grid's first column is Sunday.
	 */
	public static final int getCurrentDayOfWeek() {   //获取当前日期是星期几
		Calendar calendar = Calendar.getInstance();
		return calendar.get(Calendar.DAY_OF_WEEK)-1;
	}
	
	
	/**
	 * Builds 14 day numbers: the current week from its Sunday, then the following week. With today
	 * 10 on a Wednesday (case 3), the list is 7 through 20. Numbers past the month's end or below 1
	 * become the real days of the next or last month.
	 */
	public List<String> getStr(){
		int dateofweek =getCurrentDayOfWeek();
		//今天星期几
		List<String> ll =new ArrayList<>();
		int today=getInts();
		// Every case adds today minus dateofweek up to that value plus 13, which is 14 entries;
		// default is unreachable because dateofweek is 0 to 6.
		switch (dateofweek) {
		case 0:
			ll.add(today+"");
			for (int i = 1; i < 14; i++) {
				ll.add((today+i)+"");
			}
			break;
		case 1:
			ll.add(today-1+"");
			ll.add(today+"");
			for (int i = 1; i < 13; i++) {
				ll.add((today+i)+"");
			}
			break;
		case 2:
			ll.add(0,(today-2)+"");
			ll.add((today-1)+"");
			ll.add(today+"");
			for (int i = 1; i < 12; i++) {
				ll.add((today+i)+"");
			}
			break;
		case 3:
			ll.add((today-3)+"");
			ll.add((today-2)+"");
			ll.add((today-1)+"");
			ll.add((today)+"");
			for (int i = 1; i < 11; i++) {
				ll.add((today+i)+"");
			}
			
			break;
		case 4:
			ll.add((today-4)+"");	
			ll.add((today-3)+"");
			ll.add((today-2)+"");
			ll.add((today-1)+"");
			ll.add((today)+"");
			for (int i = 1; i < 10; i++) {
				ll.add((today+i)+"");
			}
			break;
		case 5:
			ll.add((today-5)+"");
			ll.add((today-4)+"");
			ll.add((today-3)+"");
			ll.add((today-2)+"");
			ll.add((today-1)+"");
			ll.add((today)+"");
			for (int i = 1; i < 9; i++) {
				ll.add((today+i)+"");
			}
			break;
		case 6:
			ll.add((today-6)+"");
			ll.add((today-5)+"");
			ll.add((today-4)+"");
			ll.add((today-3)+"");
			ll.add((today-2)+"");
			ll.add((today-1)+"");
			ll.add((today)+"");
			for (int i = 1; i < 8; i++) {
				ll.add((today+i)+"");
			}
			break;

		default:
			break;
		}
		// Raw numbers are offsets from today, so each becomes a real date by adding its difference
		// from today to the current date. With today 30 in a 30-day month, raw 31 reads 1 and raw
		// 27 stays 27.
		for (int i = 0; i < ll.size(); i++) {
			Calendar day = Calendar.getInstance();
			day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(ll.get(i)) - today);
			ll.set(i, day.get(Calendar.DAY_OF_MONTH) + "");
		}
		
		
		return ll;
	}
	
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (event.getAction() == KeyEvent.ACTION_DOWN) {
	            switch (keyCode) {
	                // Opens CalendarActivity, then still passes the key to super, so the default back
	                // handling runs as well.
	                case KeyEvent.KEYCODE_BACK:
	                	Intent intent = new Intent(this, CalendarActivity.class);
	    				startActivity(intent);
	               
	                    break;
	                default:
	                    break;
	            }
	        }
	        return super.onKeyDown(keyCode, event);
	    }
	 
	  /**
	   * Runs once per onCreate: doInBackground runs off the main thread, and onPostExecute runs
	   * back on it, where the adapter can be changed.
	   */
	  class MainAsyncTask extends AsyncTask<String, Void, SevenLog>{
		  
		private HttpUntil httpUntil = new HttpUntil();
		
		public MainAsyncTask() {}

		@Override
		protected void onPostExecute(SevenLog result) {
			
			
				
			super.onPostExecute(result);
			// The grid and ls share the list built in registView; a null result only leaves the
			// booked days unmarked.
			if(result!=null){
			
			
			
			
			List<String> lessonInfos=result.getListLessinfo();
			
			// Marks lesson days against today in the grid.
			adapter.addList(getIntSt(lessonInfos),getInts());
			adapter.notifyDataSetChanged();
			
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SevenLog doInBackground(String... params) {
			// Sends the device flag, type 3 and the stored coach id as name-value pairs, passing
			// the activity and handlerUntil along with them.
			NameValuePair mobileFlag = new BasicNameValuePair("mobileFlag",Const.getFlag(MyMainActivity.this));
			NameValuePair type = new BasicNameValuePair("type", "3");
			NameValuePair cohId = new BasicNameValuePair("cohId",Prefs.getInt(MyMainActivity.this, "coachId") + "");
			return httpUntil.getSevenForWeb(MyMainActivity.this, handlerUntil, "http://203.0.113.10:8087/coach/query7Log", mobileFlag,type,cohId);
		}
	  }
	  
}
