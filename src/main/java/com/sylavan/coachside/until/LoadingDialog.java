package com.sylavan.coachside.until;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 请求进行中显示的转圈对话框
 */
public class LoadingDialog extends ProgressDialog {

	private LoadingDialog(Context context) {
		super(context);
	}

	public static LoadingDialog getLoadingDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setMessage("加载中...");
		return dialog;
	}
}
