/*
 * Runs only BaseActivity's onCreate and sets no content view of its own.
 */
package com.sylavan.coachside.ui;

import android.os.Bundle;

public class JiaoLiuCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

}
