package com.sylavan.coachside.web;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的 JSON
 */
public final class ResponseParser {

	/** 返回码 code；不是 JSON 或没有 code 时返回 -1 */
	public static int getReturnCode(String response) {
		try {
			return new JSONObject(response).optInt("code", -1);
		} catch (JSONException e) {
			return -1;
		}
	}

	/** key 对应的值（对象则为其 JSON 文本）；没有或不是 JSON 时返回 "" */
	public static String getStringFromResult(String response, String key) {
		try {
			return new JSONObject(response).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}
}
