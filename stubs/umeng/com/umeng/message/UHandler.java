/*
 * Stand-in for the push SDK's message handler type (the SDK is not served by any registry).
 * Only what the app calls.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public interface UHandler {

	void handleMessage(Context context, UMessage msg);
}
