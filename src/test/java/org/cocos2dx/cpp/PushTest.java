/*
 * Delivers push intents through the broadcast path. The test sends a RECEIVE broadcast and lets
 * the looper run so that GcmBroadcastReceiver starts a service. It then builds GcmIntentService
 * from that started intent and calls onHandleIntent directly. Notifications are read back from the
 * shadow NotificationManager by id, and a message with no message_type extra counts as an ordinary
 * message.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import jp.ne.ambition.cosmiceggs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages: the broadcast reaches GcmBroadcastReceiver, which starts GcmIntentService. */
@RunWith(AppRunner.class)
public class PushTest {
	neon activity;
	ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		activity = App.start();
		notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Sends the push message as a broadcast, then runs the service that the receiver started. */
	private void deliver(Intent message) {
		// Sending only queues delivery; App.idle on the next line lets the receiver run before the
		// started service is read.
		activity.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(activity.getPackageName()));
		App.idle();
		Intent started = shadowOf(activity.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// onHandleIntent runs on the test thread, so the notifications already exist when deliver
		// returns.
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
	}

	private static String text(Notification notification) {
		return notification.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void messageNotifiesAndItsTapOpensNeonWithTheText() {
		deliver(new Intent().putExtra("message", "Your egg hatched"));

		// An ordinary message is looked up under the id R.string.app_name, while the send-error
		// and deleted notices use NOTIFICATION_ID.
		Notification notification = notifications.getNotification(R.string.app_name);
		assertEquals("Your egg hatched", text(notification));
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(neon.class.getName(), tap.getComponent().getClassName());
		assertEquals("Your egg hatched", tap.getStringExtra("text"));
	}

	@Test
	public void sendErrorAndDeletedMessagesGiveThePlainNotification() {
		deliver(new Intent().putExtra("message_type", "send_error").putExtra("message", "x"));
		assertTrue(text(notifications.getNotification(GcmIntentService.NOTIFICATION_ID)).startsWith("Send error: "));

		deliver(new Intent().putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		Notification deleted = notifications.getNotification(GcmIntentService.NOTIFICATION_ID);
		assertTrue(text(deleted).startsWith("Deleted messages on server: "));
		assertNotNull(deleted.contentIntent);
	}

	@Test
	public void otherMessageTypeGivesNoNotification() {
		deliver(new Intent().putExtra("message_type", "other").putExtra("message", "x"));
		// An unknown type posts nothing, so the manager holds no notification at all.
		assertEquals(0, notifications.size());
	}
}
