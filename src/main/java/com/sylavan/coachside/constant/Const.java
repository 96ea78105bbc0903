package com.sylavan.coachside.constant;

import android.content.Context;

import java.util.UUID;

/**
 * The session key sent as mobileFlag with every request; /mobileLogin binds it to the coach.
 */
public final class Const {

	private static String flag;

	/** 换一个新的会话标识（登录界面打开时、退出后） */
	public static void setFlag() {
		flag = UUID.randomUUID().toString();
	}

	public static String getFlag(Context context) {
		if (flag == null) {
			setFlag();
		}
		return flag;
	}
}
