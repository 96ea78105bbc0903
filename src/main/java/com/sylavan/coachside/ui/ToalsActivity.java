/*
 * Shows a coach's money records for one year in a pull-to-refresh list that is loaded page by page
 * from the server. Every load goes through ToalsAsyncTask, which reads the year and begin fields
 * when it runs. Its onPostExecute puts page 1 through addLists and later pages through addList,
 * then recomputes dateSize. Pulling down reloads page 1 and pulling up asks for the next page
 * until one comes back empty. Tapping the year label opens an overlay list of years, and choosing
 * one restarts loading at page 1. The back key opens MySelfActivity and finishes this screen.
 */
package com.sylavan.coachside.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylavan.coachside.R;
import com.sylavan.coachside.adapter.SpinnerAdapter;
import com.sylavan.coachside.adapter.ToalsAdapter;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.until.TimeToll;
import com.sylavan.coachside.vo.MoneyList;
import com.sylavan.coachside.web.HttpUntil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ToalsActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView to_list;
	private FrameLayout toals_frame;
	private List<String> years;
	private HandlerUntil handlerUntil;
	private ListView listview;
	private SpinnerAdapter myAdapter;
	private SpinnerAdapter nameadapter;
	private ToalsAdapter adapter;
	/**
	 * begin is the 1-based page requested next. dateSize is the rows known to exist: one more than
	 * shown while the last page had rows, equal to those shown once a page comes back empty.
	 */
	private int year,currentyear,dateSize = 0,begin = 1;
	private ImageButton to_me;
	private TextView to_spinner;
	private TimeToll timeTool;
	int loadingMore = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toals_activity);
		initview();
	}
	private void initview(){
		toals_frame=(FrameLayout)findViewById(R.id.toals_frame);
     	handlerUntil=HandlerUntil.getHandler(this);
     	to_me = (ImageButton) findViewById(R.id.to_me);
     	to_spinner = (TextView) findViewById(R.id.to_spinner);
     	timeTool=new TimeToll();
     	// years comes from TimeToll.getTime and feeds both the label's first text and the overlay
     	// list; year and currentyear both start as the current year.
     	years=timeTool.getTime();
     	year=Integer.parseInt(timeTool.getCurrentYear());
     	currentyear=Integer.parseInt(timeTool.getCurrentYear());
     	myAdapter=new SpinnerAdapter(this, years);
        to_spinner.setText(years.get(0));
        to_spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap rebuilds the overlay, and the previous ListView is removed first so
				// repeated taps do not stack lists in toals_frame.
				if(listview != null){
					toals_frame.removeView(listview);
				}
				to_spinner.setBackgroundColor(Color.argb(100, 240, 240, 240));
				listview = new ListView(ToalsActivity.this);
				listview.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				listview.setBackgroundColor(Color.WHITE);
				toals_frame.addView(listview);
				nameadapter = new SpinnerAdapter(ToalsActivity.this, years);
				listview.setAdapter(nameadapter);
				// The item listener is attached only while the selected year lies between twenty
				// years before the current year and the current year. Outside that range the
				// overlay shows but taps do nothing.
				if(year<=currentyear&&year>=currentyear-20){
				listview.setOnItemClickListener(yearClickListener);
				}
				
			}
		});
        to_list = (PullToRefreshListView) findViewById(R.id.to_list);
        adapter = new ToalsAdapter(this);
        to_list.getRefreshableView().setAdapter(adapter);
        // Mode BOTH enables pull down, handled by onPullDownToRefresh, and pull up, handled by
        // onPullUpToRefresh.
        to_list.setMode(PullToRefreshBase.Mode.BOTH);
        to_list.setOnRefreshListener(this);
        // Sets the footer labels for a list that can still load more; the true branch gives all
        // three footer states one label.
        setLoadMoreText(false);
        to_me.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent in = new Intent(ToalsActivity.this,SelfActivity.class);
		 		 ToalsActivity.this.startActivity(in);
			}
		});
        // 首次进入加载当前年份
        new ToalsAsyncTask().execute("");
	}
	private void setLoadMoreText(boolean isDone) {
		if (isDone) {
			to_list.getLoadingLayoutProxy(false, true).setPullLabel("已加载全部");
			to_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("已加载全部");
			to_list.getLoadingLayoutProxy(false, true).setReleaseLabel("已加载全部");
		} else {
			to_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
			to_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
			to_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载更多...");
		}
	}
	// 下啦刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		begin = 1;
		// Reloads page 1 when the year has rows; otherwise ends the refresh at once.
		if (dateSize > 0) {
			// With 10 rows shown after a non-empty page, dateSize is 11, so a pull down reloads
			// page 1. After an empty year dateSize is 0 and nothing is requested.
			Toast.makeText(ToalsActivity.this, "可以加载更多",Toast.LENGTH_SHORT).show();
			new ToalsAsyncTask().execute("");
		} else {
			to_list.onRefreshComplete();
			Toast.makeText(ToalsActivity.this, "没有数据",Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		Log.i("date", dateSize + "");
		// Once a page came back empty, dateSize equals the rows shown and there is no more.
		// Otherwise each pull up asks for the next page.
		if (dateSize ==adapter.getCount() ) {
			to_list.onRefreshComplete();
			Toast.makeText(ToalsActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
		} else {
			// Example: 10 rows shown and dateSize 11 give begin 2. If page 2 comes back empty,
			// dateSize drops to 10 and the next pull up stops at the check above.
			begin++;
			loadingMore = 1;
			new ToalsAsyncTask().execute("");
		}
	}
	AdapterView.OnItemClickListener yearClickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {									
			to_spinner.setText(years.get(position));
			begin = 1;
			year=Integer.parseInt(years.get(position));
			// year and begin are set before execute because doInBackground reads both fields, so
			// the request is for page 1 of the chosen year.
			new ToalsAsyncTask().execute();
			toals_frame.removeView(listview);
			to_spinner.setBackgroundColor(Color.argb(100, 240, 240, 240));
		}
	};
	class ToalsAsyncTask extends AsyncTask<String, Void, MoneyList> {
		private HttpUntil httpUntil = new HttpUntil();
		@Override
		protected MoneyList doInBackground(String... params) {
			// page and year are read from the fields when this runs in the background, not when
			// execute was called; the execute arguments are not used.
			BasicNameValuePair page = new BasicNameValuePair("page", begin + "");
			BasicNameValuePair year = new BasicNameValuePair("year",ToalsActivity.this.year+"");
			BasicNameValuePair mobileFlag = new BasicNameValuePair("mobileFlag", Const.getFlag(ToalsActivity.this));
			BasicNameValuePair type = new BasicNameValuePair("type", "3");
			MoneyList list = httpUntil.queryCoachMoneyListPage(ToalsActivity.this, handlerUntil,"http://203.0.113.10:8087/coach/queryCoachMoneyListPage", page, mobileFlag,type, year);
			return list;
		}
		@Override
		protected void onPostExecute(MoneyList result) {
			super.onPostExecute(result);
			// A failed query (null) only ends the refresh.
			if (result == null) {
				to_list.onRefreshComplete();
				return;
			}
			// begin takes the page number the server reports, so the next pull up counts on from
			// that page.
			begin = result.getPage();
			// Page 1 goes to addLists and other pages go to addList, meant as replace and append.
			if (begin ==1) {
				adapter.addLists(result.getList());
				adapter.notifyDataSetChanged();
			}else{
				adapter.addList(result.getList());
				adapter.notifyDataSetChanged();
			}
			// Example: if the adapter holds 10 rows after a non-empty page, dateSize is 11; after
			// an empty page it equals the count, 10.
			dateSize = adapter.getCount() + (result.getList().isEmpty() ? 0 : 1);
			to_list.onRefreshComplete();
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the key-down action of the back key opens MySelfActivity; super.onKeyDown still
			// runs afterwards for every key.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					) {  
				if (keyCode == KeyEvent.KEYCODE_BACK) { 
					Intent intentS=new Intent(this,MySelfActivity.class);
					 intentS.putExtra("open", "open");
					 startActivity(intentS);
					 finish();
				}
			
			}
				return super.onKeyDown(keyCode, event);
	}
}
