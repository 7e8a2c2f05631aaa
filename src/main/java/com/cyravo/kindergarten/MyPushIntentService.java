/*
 * Handles Umeng push messages by extending UmengBaseIntentService. The JSON "body" extra is parsed
 * into a UMessage, the message is reported to UTrack, and its ticker is mapped to a "type" extra
 * on an Intent for MainActivity. showNotification then posts a custom-layout notification that
 * opens that Intent when tapped. If parsing, tracking or posting throws, the exception message is
 * logged under the class name and the push is dropped without a notification.
 */
package com.cyravo.kindergarten;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.cyravo.kindergarten.base.activity.MainActivity;
import com.umeng.message.UTrack;
import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class MyPushIntentService extends UmengBaseIntentService {
    
	private static final String TAG = MyPushIntentService.class.getName();
	@Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
			
        try {
        	
            //取得消息体
            String message = intent.getStringExtra("body");
            // new JSONObject throws JSONException when the body is not a JSON object, which lands
            // in the catch below.
            UMessage msg = new UMessage(new JSONObject(message));
            Log.i("---------", "message=" + message);    //消息体的json格式
            Log.i("---------", "custom=" + msg.custom); //自定义消息的内容
            Log.i("---------", "title=" + msg.title); //通知标题
            Log.i("---------", "text=" + msg.text); //通知内容
            
            boolean isClickOrDismissed = true;
            if(isClickOrDismissed) {
                //由用户点击消息
                UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
            } else {
                //由用户点击消除通知栏消息
                UTrack.getInstance(getApplicationContext()).trackMsgDismissed(msg);
            }
            
            // 根据ticker决定打开主界面后跳转的页面类型
        	Log.i("---------", "ticker=" + msg.ticker);
        	
    		// Each known ticker sets "type" to a string: "0" through "5", or "12" for
    		// "learntoday". For example, ticker "homework" gives type "4". An unknown ticker adds
    		// no "type" extra. Putting the constant first keeps equals safe when ticker is null.
    		Intent mainIntent = new Intent(context, MainActivity.class);
    		if("infomation".equals(msg.ticker))
    			mainIntent.putExtra("type", "0");
    		if("allschoolnotice".equals(msg.ticker))
    			mainIntent.putExtra("type", "1");
    		if("kaoqin".equals(msg.ticker))
    		{
    			mainIntent.putExtra("type", "2");
    			
    			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		}
    		if("course".equals(msg.ticker))
    		{
    			mainIntent.putExtra("type", "3");
    		}
    		if("homework".equals(msg.ticker))
    			mainIntent.putExtra("type", "4");
    		if("classnotice".equals(msg.ticker))
    			mainIntent.putExtra("type", "5");
    		if("learntoday".equals(msg.ticker))
    			mainIntent.putExtra("type", "12");
    		
    		// setFlags replaces any flags set earlier, so every ticker ends with exactly
    		// FLAG_ACTIVITY_NEW_TASK.
    		mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		
        	showNotification(context, msg, mainIntent);

        } catch (Exception e) {
            //说明非json格式消息
        	com.umeng.common.message.Log.e(TAG, e.getMessage());
        }

  }
	
	@SuppressWarnings("deprecation")
	private void showNotification(Context context, UMessage msg, Intent intent) {
		
		// 获取NotificationManager实例
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The builder only supplies auto-cancel and a base Notification. Icon, sound, vibration
        // and layout are then written straight onto the built object's public fields.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setAutoCancel(true);
        
        // 实例化Notification
        Notification mNotification = mBuilder.build();
        // 设置属性值
        mNotification.icon = R.drawable.logo_main;
        // ORing keeps any defaults the builder already set and adds sound and vibration.
        mNotification.defaults |= Notification.DEFAULT_SOUND;
        mNotification.defaults |= Notification.DEFAULT_VIBRATE;   
        
        // The notification_view layout shows the app logo plus the message title and text, in
        // place of the standard notification body.
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_view);
        contentView.setImageViewResource(R.id.notification_large_icon, R.drawable.logo_main);
        contentView.setTextViewText(R.id.notification_title, msg.title);
        contentView.setTextViewText(R.id.notification_text, msg.text);
        
        mNotification.contentView = contentView;
        
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras, so tapping opens the "type" of the newest push.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // This assignment replaces the whole flags field with AUTO_CANCEL, so tapping removes the
        // notification.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        // notify then posts under the fixed id 1, so a newer push replaces the shown notification
        // instead of adding a second one.
        mNotification.contentIntent = mPendingIntent;
        // 发出通知
        mNotificationManager.notify(1, mNotification);
		
	}
}
