package com.telbero.android.lib.controller.push;

import com.telbero.android.lib.view.SGActivityAbstract;
import com.telbero.android.lib.view.custom.dialog.SGServerConfigDialog;

/**
 * Shows the page of an opened push notification in the activity's push overlay.
 */
public class PushNotificationHandler {

	private SGActivityAbstract activity;

	public void setActivity(SGActivityAbstract activity) {
		this.activity = activity;
	}

	public void openNotification(String notificationId) {
		this.activity.getInterjectionOverlay().show(SGServerConfigDialog.getApiServerUrl() + "push/" + notificationId);
	}
}
