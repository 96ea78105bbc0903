/*
 * Volley string listener that logs each response body and reads its return code through
 * ResponseParser. Code 0 goes to onSuccess, and any other code goes to onReturnBadResult along
 * with the raw body.
 */
package com.sylavan.coachside.web;

import android.util.Log;

import com.android.volley.Response;

/**
 * 所有来自服务器的响应都在这里解析
 */
public abstract class ResponseListener implements Response.Listener<String> {

	private static final String LOG_TAG = "ResponseListener";

	/**
	 * Final, so subclasses cannot skip the return-code dispatch; they implement only the two
	 * callbacks.
	 */
	@Override
	public final void onResponse(String response) {
		Log.i(LOG_TAG, response);
		int statusCode = ResponseParser.getReturnCode(response);
		
		// 成功返回
		if (statusCode == 0) {
			
			onSuccess(response);
		} 
		// 失败返回
		else {
			onReturnBadResult(statusCode, response);
		}
	}

	/**
	 * 服务器返回码为0时, 请在该回调中处理
	 * @param response
	 */
	protected abstract void onSuccess(String response);

	/**
	 * 服务器返回码非0时回调
	 */
	protected abstract void onReturnBadResult(int statusCode, String response);

}
