/*
 * Shows one month of a coach's training records as a paged pull-to-refresh list with monthly
 * totals, and lets the user step to the previous or next month. The selected month is held in
 * dateStr in yyyy-MM form, first read from the launching intent, and both background tasks read it
 * when they run. ToatleTrainingAsyncTask fetches the page numbered by begin into the list adapter.
 * TrainingAsyncTask fetches the totals and the detail rows kept in lis for the details dialog.
 * Paging depends on shared state: dateSize, the server's total, is compared with the adapter count
 * to decide whether more rows can be loaded.
 */
package com.sylavan.coachside.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylavan.coachside.R;
import com.sylavan.coachside.adapter.MyAdapter;
import com.sylavan.coachside.adapter.MyListAdapter;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.Prefs;
import com.sylavan.coachside.vo.MonthLog;
import com.sylavan.coachside.vo.Str;
import com.sylavan.coachside.web.HttpUntil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @Desc 综合训练
 */

@SuppressLint({ "SimpleDateFormat", "ParserError", "InlinedApi" })
public class ToatleTrainingActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2 {
	// Filled from TrainingAsyncTask's total time plus the hours unit, and reset to zero whenever
	// the month changes.
	private TextView total_count;// 综合
	// Filled from getOutTimeCount() of the same response, and also reset to zero on a month
	// change.
	private TextView total_nohaving_count;
	private TextView total_log;// 详情
	private ImageButton tra_me;// 我的
	private HandlerUntil handlerUntil;

	private TextView toa_date;
	private ImageButton toa_pre;
	private ImageButton toa_next;
	// Selected month in the yyyy-MM pattern that the click handler parses and formats; it is null
	// if the intent has no "datestr" extra.
	private String dateStr;
	// Holds only the task started from onResume, so onResume's running check sees only that task.
	// Tasks started by the month buttons and pull gestures are not stored here.
	private ToatleTrainingAsyncTask toatleTrainingAsyncTask;
	private TrainingAsyncTask trainingAsyncTask;
	private PullToRefreshListView total_list;
	private MyListAdapter myListAdapter;
	// Detail rows from the last successful totals response; the details dialog opens only when
	// this list is non-empty.
	private List<Map<String, Object>> lis;
	// Server total from getTotalLesson(). It stays 0 until a list page succeeds, and while it is 0
	// pull-down reports no data.
	private int dateSize = 0;
	// One-based page sent as "page". It is reset to 1 on resume, on a month change and on
	// pull-down, incremented on pull-up, and overwritten by the page the server reports.
	private int begin = 1;
	int loadingMore = 0;
	// Kept as a field so the close button inside the dialog can dismiss it.
	private AlertDialog dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toatletraining_activity);
		initview();
	}

	// Mode.BOTH makes pull-down (reload) and pull-up (next page) both call back into this
	// activity. No request is sent here; onResume runs the first loads.
	private void initview() {
		handlerUntil = HandlerUntil.getHandler(this);

		total_count = (TextView) findViewById(R.id.total_count);
		total_nohaving_count = (TextView) findViewById(R.id.total_nohaving_count);
		total_log = (TextView) findViewById(R.id.total_log);
		tra_me = (ImageButton) findViewById(R.id.tra_me);

		toa_date = (TextView) findViewById(R.id.toa_date);
		toa_pre = (ImageButton) findViewById(R.id.toa_pre);
		toa_next = (ImageButton) findViewById(R.id.toa_next);
		total_log.setOnClickListener(clickListener);
		total_list = (PullToRefreshListView) findViewById(R.id.total_list);
		myListAdapter = new MyListAdapter(this);
		total_list.getRefreshableView().setAdapter(myListAdapter);
		total_list.setMode(PullToRefreshBase.Mode.BOTH);
		total_list.setOnRefreshListener(this);

		setLoadMoreText(false);

		toa_pre.setOnClickListener(clickListener);
		toa_next.setOnClickListener(clickListener);
		tra_me.setOnClickListener(clickListener);
		dateStr = getIntent().getStringExtra("datestr");
	}

	// Changes only the end (pull-up) loading layout, so the top refresh labels are untouched; the
	// footer reads "all loaded" when isDone is true.
	private void setLoadMoreText(boolean isDone) {
		if (isDone) {
			total_list.getLoadingLayoutProxy(false, true).setPullLabel(
					"已加载全部");
			total_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					"已加载全部");
			total_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
					"已加载全部");
		} else {
			total_list.getLoadingLayoutProxy(false, true).setPullLabel(
					"上拉加载...");
			total_list.getLoadingLayoutProxy(false, true).setRefreshingLabel(
					"正在加载...");
			total_list.getLoadingLayoutProxy(false, true).setReleaseLabel(
					"放开加载更多...");
		}
	}

	// Restarts from page one for the current dateStr on first show and on every return. A task
	// starts only if its field is empty or finished, so a request still running from an earlier
	// resume is not duplicated.
	@Override
	protected void onResume() {
		// 回到界面时保留所选月份（onCreate 读入），从第一页重新加载
		begin = 1;
		// 综合数据上界面
		if (toatleTrainingAsyncTask == null
				|| toatleTrainingAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			toatleTrainingAsyncTask = new ToatleTrainingAsyncTask();
			toatleTrainingAsyncTask.execute("1");
		}
		// 月度课时统计
		if (trainingAsyncTask == null
				|| trainingAsyncTask.getStatus() == AsyncTask.Status.FINISHED) {
			trainingAsyncTask = new TrainingAsyncTask();
			trainingAsyncTask.execute("");
		}

		super.onResume();
	}

	// Returns to the calendar on the selected month and finishes this screen, so it is not left on
	// the back stack.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			Intent intentS = new Intent(this, CalendarActivity.class);
			intentS.putExtra("datestr", dateStr);
			startActivity(intentS);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Today's month is used only by the tra_me case; sf also parses and formats dateStr
			// for the month buttons.
			Date date = new Date();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
			String dates = sf.format(date);

			switch (v.getId()) {
			// Opens the calendar on today's month rather than the selected one, and leaves this
			// activity open, unlike the back key.
			case R.id.tra_me:// 我的
				Intent inn = new Intent(ToatleTrainingActivity.this,
						CalendarActivity.class);
				inn.putExtra("datestr", dates);
				startActivity(inn);
				break;
			case R.id.toa_pre:
				// Calendar.add carries across years, so a January value steps back to December of
				// the prior year. The list, page and totals are cleared before both loads, so the
				// previous month's data never shows under the new month. If the parse fails, the
				// month and the screen stay unchanged.
				Date dat;
				try {
					dat = sf.parse(dateStr);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(dat);
					calendar.add(Calendar.MONTH, -1);
					dateStr = sf.format(calendar.getTime());
					begin = 1;
					myListAdapter.clearList();

					total_count.setText("0课时");
					total_nohaving_count.setText("0课时");

					ToatleTrainingAsyncTask asyncTask = new ToatleTrainingAsyncTask();
					TrainingAsyncTask asyncTask2 = new TrainingAsyncTask();

					asyncTask2.execute("");// 异步加载月度统计

					asyncTask.execute("");// 异步加载综合数据

				} catch (ParseException e) {
					e.printStackTrace();
				}

				break;
			// Same steps as toa_pre with +1 month; a December value rolls into January of the next
			// year.
			case R.id.toa_next:
				Date d;
				try {
					d = sf.parse(dateStr);
					Calendar calendar = Calendar.getInstance();
					calendar.setTime(d);
					calendar.add(Calendar.MONTH, 1);
					dateStr = sf.format(calendar.getTime());
					begin = 1;
					total_count.setText("0课时");
					total_nohaving_count.setText("0课时");
					myListAdapter.clearList();

					ToatleTrainingAsyncTask asyncTask = new ToatleTrainingAsyncTask();
					TrainingAsyncTask asyncTask2 = new TrainingAsyncTask();

					asyncTask2.execute("");// 异步加载月度统计

					asyncTask.execute("");// 异步加载综合数据
				} catch (ParseException e) {
					e.printStackTrace();
				}

				break;
			case R.id.total_log:

				// lis is filled only by a successful TrainingAsyncTask, so until then, or when it
				// returned no rows, a toast is shown instead of the dialog.
				if (lis != null && lis.size() > 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							ToatleTrainingActivity.this);
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View view = inflater.inflate(R.layout.list_daio, null);
					ListView list_daio_lv = (ListView) view
							.findViewById(R.id.list_daio_lv);

					MyAdapter ad = new MyAdapter(ToatleTrainingActivity.this,
							lis);
					list_daio_lv.setAdapter(ad);

					Button bt = (Button) view.findViewById(R.id.list_dia_bt);
					// The close button reuses this listener through the list_dia_bt case, which
					// relies on dao being assigned below before the button can be tapped.
					bt.setOnClickListener(clickListener);

					builder.setView(view);
					dao = builder.create();
					dao.show();

				} else {
					ToatleTrainingActivity.this.getShortToast("没有可查看的数据");
				}
				break;
			case R.id.list_dia_bt:
				dao.dismiss();
				break;

			default:
				break;
			}
		}
	};

	// Requests one page of the month's records using type 3, the coach id from Prefs, dateStr and
	// begin, and merges the page into the list adapter.
	class ToatleTrainingAsyncTask extends AsyncTask<String, Void, Str> {

		private HttpUntil httpUntil = new HttpUntil();

		@SuppressLint("SimpleDateFormat")
		@Override
		protected Str doInBackground(String... params) {
			NameValuePair page = new BasicNameValuePair("page", "" + begin);
			NameValuePair type = new BasicNameValuePair("type", "3");
			NameValuePair mobileFlag = new BasicNameValuePair("mobileFlag",
					Const.getFlag(ToatleTrainingActivity.this));
			NameValuePair cohId = new BasicNameValuePair("cohId",
					Prefs.getInt(ToatleTrainingActivity.this, "coachId") + "");
			NameValuePair lessonMonth = new BasicNameValuePair("lessonMonth",
					dateStr);
			Str trainPage = httpUntil.getMessageForWeb(
					ToatleTrainingActivity.this, handlerUntil,
					"http://203.0.113.1:8087/coach/queryMonthTrainPage", type,
					mobileFlag, cohId, lessonMonth,page);
			return trainPage;

		}

		/**
		 * The month buttons are disabled so dateStr cannot change before the response arrives;
		 * onPostExecute enables them again on every outcome.
		 */
		protected void onPreExecute() {
			toa_pre.setEnabled(false);
			toa_next.setEnabled(false);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Str result) {
			toa_pre.setEnabled(true);
			toa_next.setEnabled(true);
			super.onPostExecute(result);
			// Ends the pull indicator even when the result is null or failed, so the list never
			// stays stuck refreshing.
			total_list.onRefreshComplete();
			if (result != null
					&& result.getCode() == 0) {
				// The server's page number replaces begin, so the branch below follows the page
				// that was actually returned: page 1 goes through addLists and later pages through
				// addList.
				begin = result.getPage();
				dateSize = result.getTotalLesson(); // 判断是否能够加载更多

				toa_date.setText(dateStr);
				
				if (begin == 1) {
					myListAdapter.addLists(result.getList());  // 传一个List进Adapter内
					myListAdapter.notifyDataSetChanged();   // 提示数据更新

				} else {
					myListAdapter.addList(result.getList());
					myListAdapter.notifyDataSetChanged();
				}
				
				// Example: with a total of 25 and pages of 10 rows, a count of 10 and then 20
				// keeps the load-more prompt, and a count of 25 switches the footer to "all
				// loaded".
				if (dateSize > myListAdapter.getCount()) {
					setLoadMoreText(false);
				} else {
					setLoadMoreText(true);
				}
			}
		}

	}

	// Fetches the month's totals and detail rows for dateStr. A nonzero code shows a failure
	// toast; a null result changes nothing.
	class TrainingAsyncTask extends AsyncTask<String, Void, MonthLog> {

		HttpUntil httpUntil = new HttpUntil();
		List<Map<String, Object>> monthLogs;

		@Override
		protected MonthLog doInBackground(String... params) {
			NameValuePair type = new BasicNameValuePair("type", "3");
			NameValuePair mobileFlag = new BasicNameValuePair("mobileFlag",
					Const.getFlag(ToatleTrainingActivity.this));
			NameValuePair lessonMonth = new BasicNameValuePair("lessonMonth",
					dateStr);

			MonthLog monthLog = httpUntil.getToatle(
					ToatleTrainingActivity.this, handlerUntil,
					"http://203.0.113.1:8087/coach/queryMonthLog", type,
					mobileFlag, lessonMonth);

			return monthLog;
		}

		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(MonthLog result) {
			super.onPostExecute(result);
			if (result != null) {

				if (result.getCode() == 0) {
					
					total_count.setText(result.getTotalTime() + "课时");
					total_nohaving_count.setText(result.getOutTimeCount()
							+ "课时");
					// lis is replaced only on success, so a failed load leaves the earlier rows in
					// place.
					lis = result.getList();
				} else {
					ToatleTrainingActivity.this.getShortToast("加载失败");
				}
			}
		}

	}

	//*下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
	// Reloads page one only after an earlier page reported a positive total; otherwise the
	// indicator is closed at once.
	begin = 1;
		if (dateSize > 0) {
			Toast.makeText(this, "可以加载更多", Toast.LENGTH_SHORT).show();
			ToatleTrainingAsyncTask asyncTask = new ToatleTrainingAsyncTask();
			asyncTask.execute("");

		} else {
			total_list.onRefreshComplete();
			Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
		}

	}
//上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		Log.i("date", dateSize + "");
		Log.i("dae", myListAdapter.getCount() + "");
		// When the adapter already holds the server total, nothing is requested. Otherwise begin
		// advances one page, for example from 2 to 3, and that page is fetched.
		if (dateSize == myListAdapter.getCount()) {
			total_list.onRefreshComplete();
			Toast.makeText(this, "没有更多数据", Toast.LENGTH_SHORT).show();

		} else {
			begin += 1;  //页码增加1
			loadingMore = 1;
			ToatleTrainingAsyncTask asyncTask = new ToatleTrainingAsyncTask();
			asyncTask.execute("");

		}

	}
}
