/*
 * Handles incoming Umeng push messages by logging their extra and custom fields, then posting a
 * local notification built from the message's ticker, title and text. Tapping it opens
 * MyMainActivity.
 */
package com.sylavan.coachside.until;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.sylavan.coachside.R;
import com.sylavan.coachside.constant.MainApp;
import com.sylavan.coachside.ui.MyMainActivity;
import com.umeng.message.UHandler;
import com.umeng.message.entity.UMessage;

public class MessageHandle  implements UHandler{

	@Override
	public void handleMessage(Context context, UMessage msg) {
		  Log.i("MessageHandle", "custom message received."
                + "extra=" + msg.extra + ","
                + "custom=" + msg.custom);
		  simpleNotice(context, msg);
	}
	
	/**
     * 自定义通知栏外样式
     */
    @SuppressWarnings("deprecation")
	public void simpleNotice(Context context,final UMessage msg) {
    	 // The manager comes from the application instance, not from the passed context.
    	 NotificationManager nm = (NotificationManager) MainApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
    	 NotificationCompat.Builder mBuilder =  new NotificationCompat.Builder(context);
    	 mBuilder.setTicker(msg.ticker);//顶部消息
         mBuilder.setSmallIcon(R.drawable.login_app_icon);//图标
         mBuilder.setContentTitle(msg.title);//标题
         mBuilder.setContentText(msg.text);//内容
         // DEFAULT_ALL enables the default sound, vibration and lights, and auto-cancel dismisses
         // the notification once tapped.
         mBuilder.setDefaults(Notification.DEFAULT_ALL);//默认效果
         mBuilder.setAutoCancel(true); 
         
         // 给通知添加一个点击事件  
         Intent resultIntent = new Intent(context, MyMainActivity.class);  
        
         // NEW_TASK lets the activity start when the launching context is not an activity.
         resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
         // PendingIntent.
         PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent,  
                PendingIntent.FLAG_UPDATE_CURRENT); 
         
         mBuilder.setContentIntent(pIntent);
         Notification mNotification = mBuilder.build();
         // Fixed id 2 makes each new message replace the previous notification instead of
         // stacking.
         nm.notify(2, mNotification);
    }

}
