package com.sylavan.coachside.ui;

import android.os.Bundle;
import android.widget.ImageButton;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylavan.coachside.R;

import java.util.List;
import java.util.Map;

public class MessageActicity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2 {
	private PullToRefreshListView message_list;
	private ImageButton message_me;
	MessageAdapter adapter;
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
		
	}
	private void setListDate(List<Map<String, String>> items){
	
	}
	private void setLoadMoreText(boolean isDone){
		if (isDone) {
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
		page=1;
		request(page);
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (dataSize==adapter.getCount()) {
			setLoadMoreText(true);
			message_list.onRefreshComplete();
		}else {
			page++;
			request(page);
			setLoadMoreText(false);
		}
		
	}
	
}
