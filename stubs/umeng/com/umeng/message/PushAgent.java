/*
 * Stand-in for the push SDK's agent (the SDK and its push service are not served here). It keeps
 * the handler the app registers; deliver() is how a pushed message reaches it.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private UHandler messageHandler;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	public void setMessageHandler(UHandler handler) {
		messageHandler = handler;
	}

	/** Hands a pushed message to the registered handler, as the push service would. */
	public void deliver(UMessage msg) {
		if (messageHandler != null) {
			messageHandler.handleMessage(context, msg);
		}
	}
}
