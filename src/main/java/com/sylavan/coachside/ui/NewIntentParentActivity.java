/*
 * Base activity whose back-button handler and back key both finish the activity, with the key
 * event still passed on to the superclass.
 */
package com.sylavan.coachside.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * 所有使用规范意图的Activity应该继承自此类。
 * 从而享受到自动UMeng统计的功能，以及提供了通用的返回按钮的方法。
 * 
 */
public abstract class NewIntentParentActivity extends UmengStatisticsJustActivity {

	public void onBackButtonClicked(View btn) {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
