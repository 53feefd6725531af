/*
 * Turns a GCM broadcast into a status-bar notification, working on the worker thread that
 * IntentService provides. onHandleIntent asks GoogleCloudMessaging for the intent's message type.
 * The error and deleted-messages types go through sendNotification, which opens Cocos2dxActivity.
 * An ordinary message builds its own notification, which opens neon with the message text
 * attached. The handler ends by calling GcmBroadcastReceiver.completeWakefulIntent, which releases
 * the receiver's wake lock.
 */
package org.cocos2dx.cpp;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import jp.ne.ambition.cosmiceggs.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls
 * {@code GcmBroadcastReceiver.completeWakefulIntent()} to release the wake
 * lock.
 */
public class GcmIntentService extends IntentService {
	/**
	 * sendNotification posts under this fixed id, so each new error notice replaces the previous
	 * one. The message path posts under R.string.app_name instead, so the two kinds of notice do
	 * not replace each other.
	 */
	public static final int NOTIFICATION_ID = 1;
	private static final String TAG = "neonGcmIntentService";	
	NotificationCompat.Builder builder;
	
	private NotificationManager mNotificationManager;

	/**
	 * The system creates services through a no-argument constructor. The name given to
	 * IntentService names its worker thread.
	 */
	public GcmIntentService() {
		super("GcmIntentService");
	}

	public GcmIntentService(String name) {
		super(name);
	}

	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(this, Cocos2dxActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(this)
		        .setSmallIcon(R.drawable.icon)
		        .setContentTitle("GCM Notification")
		        .setStyle(new NotificationCompat.BigTextStyle()
		        		.bigText(msg))
		        		.setContentText(msg);
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		// Yields the type string compared against the three literals below. Any other type posts
		// nothing.
		String messageType = gcm.getMessageType(intent);

		// When extras are empty, no notification is posted, but the wake lock is still released at
		// the end.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle

			if ("send_error".equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if ("deleted_messages".equals(messageType)) {
				sendNotification("Deleted messages on server: "	+ extras.toString());
			} else if ("gcm".equals(messageType)) {
				
				String msg = extras.getString("message");
				
				//通知をタッチした時に飛ばすIntent
		        Intent notifyIntent = new Intent(getApplicationContext(), neon.class); 
		                       // NEW_TASK is needed to start an activity from a non-activity
		                       // context. CLEAR_TOP brings an existing neon instance forward
		                       // instead of stacking another one.
		                       notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        		       notifyIntent.setType("notification");
		        		       notifyIntent.putExtra("text", msg);
		        // FLAG_UPDATE_CURRENT makes a newer message's text replace the extra in a pending
		        // intent that an earlier notification with request code 0 still holds.
		        PendingIntent pending =   PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		        		                 
		        //生成するNotificationを設定
		        Notification notif = new NotificationCompat.Builder(this)
		                .setSmallIcon(R.drawable.icon)
		                .setTicker("エリたま")
		                .setWhen(System.currentTimeMillis())
		                .setContentTitle("エリたま")
		                .setContentText(extras.getString("message"))
		                .setContentIntent(pending)
		                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
		                .setAutoCancel(true)
		                .build();
		        
		        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		        // The id is a resource integer, so each new message replaces the previous message
		        // notification.
		        mNotificationManager.notify(R.string.app_name, notif);
				
				GcmBroadcastReceiver.completeWakefulIntent(intent);
			}
		}
		// Reached after every branch, including empty extras, so the wake lock held for this
		// intent is let go.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
