/*
 * Shows a coach's two-week training calendar, with a side drawer of profile details. onCreate
 * binds the drawer views, then the calendar views, then starts MainAsyncTask, whose result marks
 * lesson days in the GrideAdapter. Each time the drawer opens, SelfAsyncTask runs and fills the
 * profile fields. getStr builds the fourteen day numbers the grid shows, starting at the most
 * recent Sunday, and the item click listener maps a grid position back to a date using nowday and
 * getCurrentDayOfWeek. The logout button runs OutAsyncTask, which returns to the login screen when
 * the server answers with code 0.
 */
package com.sylavan.coachside.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sylavan.coachside.R;
import com.sylavan.coachside.adapter.GrideAdapter;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.LoadingDialog;
import com.sylavan.coachside.until.Prefs;
import com.sylavan.coachside.view.RoundImageView;
import com.sylavan.coachside.vo.SevenLog;
import com.sylavan.coachside.web.HttpUntil;
import com.sylavan.coachside.web.NetUtil;
import com.sylavan.coachside.web.WebHttpTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarActivity extends BaseActivity {

	private GridView gridView;
	/**
	 * Labels for the drawer's subject field; index i is shown when the server's trainSubject
	 * equals cid[i].
	 */
	private String[] content = new String[] { "全部", "科目二", "科目三" };
	private String[] cid = new String[] { "2,3", "2", "3" };
	private GrideAdapter adapter;
	// 年月日 由文本自切
	int nowday;
	private TextView calendartitle;
	private ImageButton calender_me;
	private TextView name;
	private LinearLayout to_tatol;
	// 默认时间
	String dateString;
	private LoadingDialog loadingDialog;
	private ImageView header, gone_out;
	private HandlerUntil handlerUntil;
	List<String> ls;
	private DrawerLayout drawer;
	private TextView self_name, self_count, self_having_count, self_nohaving_count, self_counts, self_type,
			self_project, self_chakan, self_carname, self_carnum, self_salery;
	private RoundImageView self_heder;
	private LinearLayout self_linear;
	private Button out_btn;
	private RatingBar self_ratinbar;
	// 科目 显示
	int projectname;
	AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		drawer = (DrawerLayout) findViewById(R.id.drawer);
		// drawer must already be assigned here, because initSelfViews may call drawer.openDrawer
		// when the launch intent asks for it.
		initSelfViews();
		registView();
		MainAsyncTask task = new MainAsyncTask();
		task.execute("");
		// 抽屉默认数据
		drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override
			public void onDrawerOpened(View drawerView) {
				// Profile data is fetched again on every opening, so the drawer shows the latest
				// server values each time.
				new SelfAsyncTask().execute("");
			}
		});
	}

	// 抽屉里的视图
	private void initSelfViews() {
		self_chakan = (TextView) findViewById(R.id.self_chakan);
		self_linear = (LinearLayout) findViewById(R.id.self_linear);
		out_btn = (Button) findViewById(R.id.out_btn);
		self_heder = (RoundImageView) findViewById(R.id.self_heder);
		self_name = (TextView) findViewById(R.id.self_name);
		self_count = (TextView) findViewById(R.id.self_count);
		self_having_count = (TextView) findViewById(R.id.self_having_count);
		self_nohaving_count = (TextView) findViewById(R.id.self_nohaving_count);
		self_counts = (TextView) findViewById(R.id.self_counts);
		self_type = (TextView) findViewById(R.id.self_type);
		self_project = (TextView) findViewById(R.id.self_project);
		self_carname = (TextView) findViewById(R.id.self_carname);
		self_carnum = (TextView) findViewById(R.id.self_carnum);
		self_ratinbar = (RatingBar) findViewById(R.id.self_ratinbar);
		self_salery = (TextView) findViewById(R.id.self_salery);
		out_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OutAsyncTask task = new OutAsyncTask();
				task.execute("");
			}
		});
		self_heder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CalendarActivity.this, MessageEditActivity.class);
				intent.putExtra("jj", "jj");
				startActivity(intent);
			}
		});
		self_chakan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(CalendarActivity.this, ToalsActivity.class));
			}
		});
		// A launch extra "open" equal to "open" shows the drawer at once and loads the profile
		// directly.
		String open = getIntent().getStringExtra("open");
		if ("open".equals(open)) {
			drawer.openDrawer(self_linear);
			new SelfAsyncTask().execute("");
		}
	}

	@Override
	protected void onResume() {
		Date dad = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
		// Characters 0–3 of the "yyyy-MM" text are the year and 5–6 the month, each followed by
		// its Chinese unit; setting it here refreshes the title whenever the screen resumes.
		calendartitle.setText(dateFormat.format(dad).substring(0, 4) + "年" + dateFormat.format(dad).substring(5, 7) + "月");// 设置页面年月日
		super.onResume();
	}

	// 控件的绑定初始化数据
	private void registView() {
		handlerUntil = HandlerUntil.getHandler(this);
		gone_out = (ImageView) findViewById(R.id.mess);
		name = (TextView) findViewById(R.id.calender_name);
		name.setText(Prefs.getString(this, "coachName"));
		header = (ImageView) findViewById(R.id.calender_header_img);
		Log.i("tag", "http://203.0.113.10:8087" + Prefs.getString(this, "coachPath"));
		// The coach's stored photo path is appended to the server base, and self_head shows until
		// the image loads.
		NetUtil.requestLoadImage(header, "http://203.0.113.10:8087" + Prefs.getString(this, "coachPath"), R.drawable.self_head);
		calender_me = (ImageButton) findViewById(R.id.calendere_me);
		gridView = (GridView) findViewById(R.id.ca_gv);
		// The adapter gets this fortnight's day numbers, and ls is the same list for grid taps.
		ls = getStr();
		adapter = new GrideAdapter(this, ls);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		calendartitle = (TextView) findViewById(R.id.calendar_month);
		// Today's day of month, which the grid click listener uses to find today's cell.
		nowday = getInts();
		to_tatol = (LinearLayout) findViewById(R.id.to_tatol);
		to_tatol.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Date dad = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
				Intent intent = new Intent(CalendarActivity.this, ToatleTrainingActivity.class);
				// The training totals screen receives the current month as "yyyy-MM".
				String dateString = dateFormat.format(dad);
				intent.putExtra("datestr", dateString);
				startActivity(intent);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// da counts days from the 1st of this month, past its end for next month's cells.
				int da = nowday + position - getCurrentDayOfWeek();
				// Only today and the seven following days open ProjectActivity, and other
				// cells ignore taps.
				if (nowday <= da && da <= nowday + 7) {
					// With a Wednesday (3) on the 10th, positions 3 to 10 give da 10 to 17 and
					// pass, while position 11 gives 18 and is ignored. dda moves from now by the
					// same offset, so a cell past the month's end yields next month's year and
					// month.
					Calendar dda = Calendar.getInstance();
					dda.add(Calendar.DAY_OF_MONTH, da - nowday);
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
					String dat = dateFormat.format(dda.getTime());
					Intent i = new Intent(CalendarActivity.this, ProjectActivity.class);
					// The extra is the tapped day's year and month plus the cell text, so a cell of 9
					// gives "yyyy-MM-9" with no zero padding.
					i.putExtra("date", dat + "-" + ls.get(position));
					startActivity(i);
				}
			}
		});
		gone_out.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(CalendarActivity.this, MessageActicity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * 处理类 字符变为整型
	 */
	public List<Integer> getIntSt(List<String> li) {
		List<Integer> ll = new ArrayList<Integer>();
		for (int i = 0; i < li.size(); i++) {
			String text = li.get(i);
			// Keeps the text after the last hyphen, so a full date string or a bare number both
			// work; each entry must end in digits or parseInt throws.
			text = text.substring(text.lastIndexOf("-") + 1, text.length());
			// A leading zero is dropped by keeping only the second character, so "07" becomes "7";
			// this assumes a two-character day.
			int st = Integer.parseInt(text.substring(0, 1));
			if (st == 0) {
				text = text.substring(1, 2);
			}
			int tt = Integer.parseInt(text);
			ll.add(tt);
		}
		return ll;
	}

	/**
	 * 得到现在是几号
	 */
	@SuppressLint("SimpleDateFormat")
	public int getInts() {
		Date now = new Date();
		// Formats today as yyyy-MM-dd and reuses getIntSt to pull out the day, so a "-09" ending
		// gives 9.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String today = dateFormat.format(now);
		List<String> lli = new ArrayList<String>();
		lli.add(today);
		int ms = getIntSt(lli).get(0);
		return ms;
	}

	/**
	 * 返回今天是星期几(0为周日)
	 */
	public static final int getCurrentDayOfWeek() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so the result is 0 to 6 and
		// equals today's index in getStr's list.
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		return w;
	}

	/**
	 * 返回两周日期的列表
	 */
	public List<String> getStr() {
		int dateofweek = getCurrentDayOfWeek();
		List<String> ll = new ArrayList<String>();
		int ms = getInts();
		// Every branch adds dateofweek earlier days, then today, then enough later days to total
		// 14. For a Wednesday (3) on the 10th the list runs 7 to 20; on the 30th of a 31-day month
		// it runs 27 to 31, then 1 to 9.
		switch (dateofweek) {
		case 0:
			ll.add(ms + "");
			for (int i = 1; i < 14; i++) {
				ll.add(ms + i + "");
			}
			break;
		case 1:
			ll.add(ms - 1 + "");
			ll.add(ms + "");
			for (int i = 1; i < 13; i++) {
				ll.add(ms + i + "");
			}
			break;
		case 2:
			// Adding at index 0 of the still-empty list has the same effect as appending.
			ll.add(0, ms - 2 + "");
			ll.add(ms - 1 + "");
			ll.add(ms + "");
			for (int i = 1; i < 12; i++) {
				ll.add(ms + i + "");
			}
			break;
		case 3:
			ll.add(ms - 3 + "");
			ll.add(ms - 2 + "");
			ll.add(ms - 1 + "");
			ll.add(ms + "");
			for (int i = 1; i < 11; i++) {
				ll.add(ms + i + "");
			}
			break;
		case 4:
			ll.add(ms - 4 + "");
			ll.add(ms - 3 + "");
			ll.add(ms - 2 + "");
			ll.add(ms - 1 + "");
			ll.add(ms + "");
			for (int i = 1; i < 10; i++) {
				ll.add(ms + i + "");
			}
			break;
		case 5:
			ll.add(ms - 5 + "");
			ll.add(ms - 4 + "");
			ll.add(ms - 3 + "");
			ll.add(ms - 2 + "");
			ll.add(ms - 1 + "");
			ll.add(ms + "");
			for (int i = 1; i < 9; i++) {
				ll.add(ms + i + "");
			}
			break;
		case 6:
			ll.add(ms - 6 + "");
			ll.add(ms - 5 + "");
			ll.add(ms - 4 + "");
			ll.add(ms - 3 + "");
			ll.add(ms - 2 + "");
			ll.add(ms - 1 + "");
			ll.add(ms + "");
			for (int i = 1; i < 8; i++) {
				ll.add(ms + i + "");
			}
			break;
		}
		// The numbers above run past the month's end or below 1; each becomes its real day.
		for (int i = 0; i < ll.size(); i++) {
			Calendar day = Calendar.getInstance();
			// Each number becomes an offset from today and is applied to the real date. For
			// example, on the 2nd, a Thursday (4), after a 30-day month, the first entry -2 is
			// offset -4 and becomes 28.
			day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(ll.get(i)) - ms);
			ll.set(i, day.get(Calendar.DAY_OF_MONTH) + "");
		}

		return ll;
	}

	/**
	 * Fetches the coach's lesson log from query7Log and marks lesson days in the grid.
	 */
	class MainAsyncTask extends AsyncTask<String, Void, SevenLog> {
		private HttpUntil httpUntil;

		public MainAsyncTask() {
			httpUntil = new HttpUntil();
		}

		@Override
		protected void onPostExecute(SevenLog result) {
			super.onPostExecute(result);
			// loadingDialog is shared with SelfAsyncTask; whichever task finishes first dismisses
			// it and clears the field, so the other skips it.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			if (result != null) {
				// Lesson entries are reduced to day numbers by getIntSt and passed with today's
				// day, so the adapter can mark them against the grid.
				List<String> lil = result.getListLessinfo();
				adapter.addList(getIntSt(lil), getInts());
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected SevenLog doInBackground(String... params) {
			// The request carries the device flag from Const, type 3 and the coach id saved in
			// Prefs; SelfAsyncTask and OutAsyncTask send the same type.
			BasicNameValuePair mobileFlag = new BasicNameValuePair("mobileFlag", Const.getFlag(CalendarActivity.this));
			BasicNameValuePair type = new BasicNameValuePair("type", "3");
			BasicNameValuePair cohId = new BasicNameValuePair("cohId", Prefs.getInt(CalendarActivity.this, "coachId")
					+ "");
			SevenLog sevenLog = httpUntil.getSevenForWeb(CalendarActivity.this, handlerUntil,
					"http://203.0.113.10:8087/coach/query7Log", mobileFlag, type, cohId);
			return sevenLog;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open drawer and consumes the event; otherwise it opens the home
		// screen and still passes the event to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawer.isDrawerOpen(self_linear)) {
				drawer.closeDrawer(self_linear);
				return true;
			} else {
				Intent home = new Intent(Intent.ACTION_MAIN);
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				home.addCategory(Intent.CATEGORY_HOME);
				startActivity(home);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the coach's profile from queryCoachMapInfo and fills the drawer's views.
	 */
	class SelfAsyncTask extends AsyncTask<String, Void, Map<String, Object>> {
		private HttpUntil httpUntil;

		public SelfAsyncTask() {
			httpUntil = new HttpUntil();
		}

		@Override
		protected Map<String, Object> doInBackground(String... params) {
			BasicNameValuePair type = new BasicNameValuePair("type", "3");
			BasicNameValuePair id = new BasicNameValuePair("id", Prefs.getInt(CalendarActivity.this, "coachId") + "");
			BasicNameValuePair mobileFlag = new BasicNameValuePair("mobileFlag", Const.getFlag(CalendarActivity.this));
			return httpUntil.getCoachsMessForWeb(CalendarActivity.this, handlerUntil,
					"http://203.0.113.10:8087/coach/queryCoachMapInfo", type, mobileFlag, id);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Map<String, Object> map) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			super.onPostExecute(map);
			if (map != null) {
				// Every key read here must be present in the map, because toString is called on
				// each value.
				self_name.setText(map.get("name").toString());
				self_count.setText(map.get("score").toString());
				self_having_count.setText(map.get("H2").toString());
				self_nohaving_count.setText(map.get("H1").toString());
				self_counts.setText(map.get("stuNum").toString());
				self_type.setText(map.get("trainType").toString());
				// 科目 对应显示
				for (int i = 0; i < content.length; i++) {
					if (map.get("trainSubject").toString().equals(cid[i])) {
						self_project.setText(content[i]);
					}
				}
				self_carname.setText(map.get("carBrand").toString());
				self_carnum.setText(map.get("carNum").toString());
				// A non-empty score is shown and drives the rating bar; an empty one shows 0.
				if (!map.get("score").toString().equals(null) && !map.get("score").toString().equals("")) {
					self_count.setText(map.get("score").toString());
					// An empty score (no ratings yet) is not parsed; the bar stays empty.
					self_ratinbar.setRating(Float.parseFloat(map.get("score").toString()));
				} else {
					self_count.setText("0");
				}
				// 获取头像显示
				NetUtil.requestLoadImage(self_heder, "http://203.0.113.10:8087" + map.get("path"), R.drawable.self_head);
			}
		}
	}

	/**
	 * Logs the device out on the server and, on success, goes back to the login screen.
	 */
	class OutAsyncTask extends AsyncTask<String, Void, Integer> {

		@Override
		protected Integer doInBackground(String... param) {
			BasicNameValuePair mobileFlag = new BasicNameValuePair("mobileFlag", Const.getFlag(CalendarActivity.this));
			BasicNameValuePair type = new BasicNameValuePair("type", "3");
			WebHttpTool webHttpTool = new WebHttpTool();
			String msg = webHttpTool.sendMessageToWeb(CalendarActivity.this, handlerUntil,
					"http://203.0.113.10:8087/mobileLogout", mobileFlag, type);
			int code;
			try {
				JSONObject js = new JSONObject(msg);
				// optInt gives 0 when code is missing or not numeric; text that is not JSON yields
				// -1 instead.
				code = js.optInt("code");
			} catch (JSONException e) {
				e.printStackTrace();
				code = -1;
			}
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Only code 0 resets the stored flag through Const and moves to LoginActivity via
			// BaseActivity's getIntent.
			if (result == 0) {
				Const.setFlag();
				getIntent(CalendarActivity.this, LoginActivity.class);
			}
		}
	}
}
