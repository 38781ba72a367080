package com.telbero.android.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telbero.android.app12989.R;
import com.telbero.android.lib.push.PushService;
import com.telbero.android.view.SGActivitySmartphone;
import com.telbero.android.view.SGActivityTablet;

/**
 * This class receives incoming GCM Intents, and decides what to do with them.
 */
public class GcmIntentService extends IntentService implements PushService {

	protected String tag = getClass().getSimpleName();

	private NotificationManager notificationManager;
	private boolean isTablet;

	public GcmIntentService() {
		super("GcmIntentService");

	}

	/**
	 * Recomputed for every regular message, using the same three-part test as SGStartupPage and
	 * SGActivityMain. SGStartupPage disables the other activity, so this keeps the notification
	 * pointing at the activity that is still enabled.
	 */
	private void updateTabletFlag() {
		// check if it is a tablet requested by the screen size and the APIVersion before send the
		// notification
		if (isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp)) {
			this.isTablet = true;
		}
		else {
			this.isTablet = false;
		}
	}

	/**
	 * Create the {@link Intent} for open the correct activity
	 * and launch the push notification.
	 *
	 * @param msg
	 * 		the message which is given by the network
	 */
	private void sendNotification(Bundle msg) {
		// Fetched for every message and stored in a field; only this method uses it.
		this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

		// The "telbero" extra is both the notification tag and the id that
		// SGActivityMain.checkPushMessage reads back. Messages without it are only logged, and
		// nothing is shown.
		String notificationId = msg.getString("telbero");
		if (notificationId != null) {

			String title = msg.getString("title");
			String text = msg.getString("text");
			Bundle extra = new Bundle();
			extra.putString("telbero", notificationId);

			Log.i(this.tag, "building notification with notificationId: " + notificationId);

			Intent intent = null;
			if (this.isTablet) {
				intent = new Intent(this, SGActivityTablet.class);
			}
			else {
				intent = new Intent(this, SGActivitySmartphone.class);
			}
			intent.putExtras(extra);
			// update the intent so that the activity handles the onNewIntent
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
			                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// The id's hashCode is the request code, so distinct ids get separate PendingIntents
			// unless their hashes collide. FLAG_UPDATE_CURRENT replaces the extras of an existing
			// one, and FLAG_ONE_SHOT lets it fire only once.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId.hashCode(),
					intent, PendingIntent.FLAG_UPDATE_CURRENT
							| PendingIntent.FLAG_ONE_SHOT);

			// DEFAULT_ALL: default sound, vibration and lights.
			NotificationCompat.Builder notificationBuilder =
					new NotificationCompat.Builder(this)
							.setContentTitle(title)
							.setContentText(text)
							.setDefaults(NotificationCompat.DEFAULT_ALL)
							.setAutoCancel(true)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
							.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.telbero_icon));

			if (isKitKatOrOlder()) {
				// app icon on kitkat or older
				notificationBuilder.setSmallIcon(R.drawable.telbero_icon);
			} else {
				// shopping cart icon starting from lollipop or newer
				notificationBuilder.setSmallIcon(R.drawable.push_shopping_cart_icon);
			}

			notificationBuilder.setContentIntent(pendingIntent);

			// Tag and id both come from the notification id, so a repeated id replaces the shown
			// notification instead of adding a second one.
			this.notificationManager.notify(notificationId, notificationId.hashCode(),
					notificationBuilder.build());
		}
		else {
			Log.w(this.tag, "can not perform sendNotification() => notificationId is null.");
		}

	}

	private static boolean isSdkAtLeast(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	private static boolean isKitKatOrOlder() {
		// Inclusive comparison: true on API 19 itself, so the cart icon is used only above KitKat.
		return Build.VERSION_CODES.KITKAT >= Build.VERSION.SDK_INT;
	}

	private boolean isScreenSizeAtLeast(int screenSize) {
		// Size bits compare as ordered values (small 1, normal 2, large 3, xlarge 4), so "at least
		// large" also matches xlarge screens.
		return (this.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= screenSize;
	}

	private static boolean isHoneycombOrLater() {
		return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
	}

	private boolean isLargeScreen() {
		return isScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.i(this.tag, "GCMIntentService - onHandleIntent");

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		// With empty extras nothing is dispatched, but the wake lock below is still released.
		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type and ignore any message types
			 * that are not recognized.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Log.e(this.tag, "PushMessageType : Error");
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Log.i(this.tag, "PushMessageType : Deleted");
			}
			else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				Log.i(this.tag, "It is regular message type. Send notification...");
				// Refreshed right before sendNotification, which reads the flag to pick the target
				// activity.
				this.updateTabletFlag();
				this.sendNotification(extras);
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
