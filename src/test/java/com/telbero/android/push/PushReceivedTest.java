/*
 * Checks that a GCM message becomes a notification only when it carries an id and is a plain
 * message. receive sends the broadcast through GcmBroadcastReceiver, takes the service intent that
 * the receiver started, and runs GcmIntentService on it directly. The test then reads what was
 * posted through the notification manager's shadow.
 */
package com.telbero.android.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.telbero.android.view.SGActivitySmartphone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushReceivedTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) this.app.getSystemService(Context.NOTIFICATION_SERVICE));

	/**
	 * Drives one message through the receiver and the service synchronously, so the notifications
	 * can be checked right after.
	 */
	private void receive(String id, String type, String text) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("telbero", id)
				.putExtra("message_type", type).putExtra("title", "Sale").putExtra("text", text);
		this.app.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
		// The receiver started the service; the shadow holds that intent instead of running it.
		Intent started = shadowOf(this.app).getNextStartedService();
		// onHandleIntent runs on the test thread rather than on the service's worker thread.
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
	}

	@Test
	public void messagePostsNotificationThatOpensItsPush() {
		// A missing id and the deleted_messages and send_error types must each post nothing.
		receive(null, null, "no id");
		receive("1", "deleted_messages", "deleted");
		receive("2", "send_error", "error");
		assertEquals(0, this.notifications.size());

		receive("42", null, "All shoes");
		// The notification is expected under the id as its tag and the id's hashCode as its
		// number, so a repeated id replaces the earlier notification.
		Notification notification = this.notifications.getNotification("42", "42".hashCode());
		assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("All shoes", notification.extras.getString(Notification.EXTRA_TEXT));
		// Opening the notification must start the phone activity with the push id in the "telbero"
		// extra.
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SGActivitySmartphone.class.getName(), opens.getComponent().getClassName());
		assertEquals("42", opens.getStringExtra("telbero"));
	}
}
