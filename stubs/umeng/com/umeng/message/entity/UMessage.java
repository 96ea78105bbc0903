/*
 * Stand-in for the push SDK's message (the SDK is not served by any registry): the fields the
 * app reads.
 */
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {

	public String ticker;
	public String title;
	public String text;
	public String custom;
	public Map<String, String> extra;
}
