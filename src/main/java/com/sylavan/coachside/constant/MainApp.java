package com.sylavan.coachside.constant;

import android.app.Application;

import com.sylavan.coachside.until.MessageHandle;
import com.umeng.message.PushAgent;

public class MainApp extends Application {

	private static MainApp instance;

	public static MainApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// 推送消息交给 MessageHandle 生成通知
		PushAgent.getInstance(this).setMessageHandler(new MessageHandle());
	}
}
