/*
 * Writes a debug log line for each lifecycle event of any activity in the application. Once the
 * main activity it was built with is destroyed, it removes itself from the application's
 * callbacks. It never registers itself, so a caller must register it with the Application.
 */
package com.telbero.android.lib.controller;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.telbero.android.lib.controller.activity.MainActivityContract;

/**
 * Logs the lifecycle of the app's activities, and unregisters itself when its main activity is
 * destroyed.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {

	/**
	 * Subclasses get their own class name as the tag.
	 */
	protected String logTag = getClass().getSimpleName();
	private final MainActivityContract mainActivity;

	public ActivityLifecycleHandler(MainActivityContract mainActivity) {
		this.mainActivity = mainActivity;
	}

	/**
	 * A line reads, for example, "onActivityResumed => SGActivitySmartphone".
	 */
	private void log(String event, Activity activity) {
		Log.d(this.logTag, event + " => " + activity.getClass().getSimpleName());
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		log("onActivityCreated", activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		log("onActivityStarted", activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		log("onActivityResumed", activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		log("onActivityPaused", activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		log("onActivityStopped", activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		log("onActivitySaveInstanceState", activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		log("onActivityDestroyed", activity);
		// This is an identity comparison, so the contract object must be the very Activity that is
		// being destroyed. When any other activity is destroyed, the callbacks stay registered.
		if (activity == this.mainActivity) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
		}
	}
}
