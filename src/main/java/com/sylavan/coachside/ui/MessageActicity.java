/*
 * Shows the server's messages page by page in a pull-to-refresh list. Pulling down requests page
 * 1, and its rows replace the adapter's contents. Pulling up requests the next page and appends
 * it, unless the adapter already holds as many rows as the last reported total; then the footer
 * labels switch to an all-loaded text. page and dataSize are shared between the pull handlers and
 * the task's result handling.
 */
package com.sylavan.coachside.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylavan.coachside.R;
import com.sylavan.coachside.constant.Const;
import com.sylavan.coachside.until.HandlerUntil;
import com.sylavan.coachside.web.HttpUntil;

import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class MessageActicity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView message_list;
	private ImageButton message_me;
	MessageAdapter adapter;
	/**
	 * page is the last page requested, and setListDate reads it when a response arrives. dataSize
	 * starts at 1 and is replaced by the server's total after each non-null response.
	 */
	int page,dataSize=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		initview();
	}
	private void initview(){
		message_list=(PullToRefreshListView) findViewById(R.id.message_list);
		adapter=new MessageAdapter(this);
		message_list.getRefreshableView().setAdapter(adapter);
		message_list.setMode(PullToRefreshBase.Mode.BOTH);
		message_list.setOnRefreshListener(this);
		setLoadMoreText(false);
		page=1;
		request(page);
		
	}
	private void request(int currpage){
		new MessageAsyncTask().execute(currpage + "");
	}
	private void setListDate(List<Map<String, String>> items){
		// page is read when the response arrives, so page 1 replaces the rows and any later page
		// is appended. For example, 20 rows from page 1 followed by page 2 leaves 20 plus page 2's
		// rows.
		if (page == 1) {
			adapter.addLists(items);
		} else {
			adapter.addList(items);
		}
	}
	class MessageAsyncTask extends AsyncTask<String, Void, Map<String, Object>> {
		private HttpUntil httpUntil = new HttpUntil();
		@Override
		protected Map<String, Object> doInBackground(String... params) {
			BasicNameValuePair page = new BasicNameValuePair("page", params[0]);
			BasicNameValuePair type = new BasicNameValuePair("type", "3");
			BasicNameValuePair mobileFlag = new BasicNameValuePair("mobileFlag", Const.getFlag(MessageActicity.this));
			return httpUntil.getMessagePage(MessageActicity.this, HandlerUntil.getHandler(MessageActicity.this),
					"http://203.0.113.10:8087/coach/queryMessagePage", page, type, mobileFlag);
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				// The "total" entry must be an Integer, or this cast throws. A null result leaves
				// dataSize and the rows unchanged.
				dataSize = (Integer) result.get("total");
				setListDate((List<Map<String, String>>) result.get("rows"));
			}
			// Called for success and failure alike, so the list never stays in its refreshing
			// state.
			message_list.onRefreshComplete();
		}
	}
	private void setLoadMoreText(boolean isDone){
		if (isDone) {
			// Only the footer loading layout is relabeled; the pull-down header keeps its own
			// labels.
			message_list.getLoadingLayoutProxy(false, true).setPullLabel("已加载全部");
			message_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("已加载全部");
			message_list.getLoadingLayoutProxy(false, true).setReleaseLabel("已加载全部");
		}else {
			message_list.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
			message_list.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
			message_list.getLoadingLayoutProxy(false, true).setReleaseLabel("放开加载更多...");

		}
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Page 1 makes setListDate replace the whole list rather than append to it.
		page=1;
		request(page);
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// For example, with a total of 35 and 35 rows loaded, paging stops. With 20 of 35 rows,
		// page goes from 1 to 2 and another request starts. The test is equality, so the count has
		// to match the total exactly.
		if (dataSize==adapter.getCount()) {
			setLoadMoreText(true);
			// Still needed here, because no request runs to end the pull-up indicator.
			message_list.onRefreshComplete();
		}else {
			page++;
			request(page);
			setLoadMoreText(false);
		}
		
	}
	
}
