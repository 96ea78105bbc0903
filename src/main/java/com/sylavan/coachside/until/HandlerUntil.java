/*
 * Process-wide single handler that turns message code 320 into a "login" broadcast sent through
 * the context stored at first creation.
 */
package com.sylavan.coachside.until;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * handler帮助类
 */
public class HandlerUntil extends Handler {
    private static HandlerUntil mHandler;
    private Context context;

    public static HandlerUntil getHandler(Context context) {
        // Created only once, so contexts passed on later calls are ignored.
        if (mHandler == null) {
            mHandler = new HandlerUntil(context);
        }

        return mHandler;
    }

    private HandlerUntil(Context context) {
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 320) {
            Intent in = new Intent("login");
            context.sendBroadcast(in);
        }
        super.handleMessage(msg);
    }
}
