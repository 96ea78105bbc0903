package com.sylavan.coachside.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

/**
 * 所有界面的父类：提示、跳转，以及会话过期（"login" 广播）和退出应用（APP_OUT 广播）的处理。
 */
public class BaseActivity extends Activity {

	/** 应用退出：每个打开的界面都关闭 */
	private final BroadcastReceiver outReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/** 会话过期：前台界面打开登录页 */
	private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent in = new Intent(BaseActivity.this, LoginActivity.class);
			in.putExtra("isout", 5);
			startActivity(in);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver(outReceiver, new IntentFilter("android.intent.action.APP_OUT"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(loginReceiver, new IntentFilter("login"));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(loginReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(outReceiver);
		super.onDestroy();
	}

	public void getShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** 打开 cls 界面 */
	public void getIntent(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}
}
