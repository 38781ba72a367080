package com.telbero.android.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.telbero.android.app12989.R;

/**
 * This activity is responsible to start the correct activity, based on screen size and api
 * level.
 */
public class SGStartupPage extends Activity {

	/**
	 * Sets the given activity to DISABLED; DONT_KILL_APP keeps the process alive. A null argument
	 * makes it do nothing.
	 */
	private void disableComponent(Context context, Class<? extends Activity> targetActivityClass) {
		if (context != null && targetActivityClass != null) {
			PackageManager pm = context.getPackageManager();
			ComponentName compName = new ComponentName(context, targetActivityClass);
			pm.setComponentEnabledSetting(compName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
					PackageManager.DONT_KILL_APP);
		}
	}

	private static boolean isSdkAtLeast(int apiLevel) {
		return Build.VERSION.SDK_INT >= apiLevel;
	}

	/**
	 * Size bits compare as ordered values, so "large" also matches xlarge.
	 */
	private boolean isScreenSizeAtLeast(int screenSize) {
		return (this.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= screenSize;
	}

	private static boolean isHoneycombOrLater() {
		return isSdkAtLeast(Build.VERSION_CODES.HONEYCOMB);
	}

	private boolean isLargeScreen() {
		return isScreenSizeAtLeast(Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * Disabling the smartphone activity leaves only the tablet activity enabled. The setting
	 * persists in the package manager across launches.
	 */
	public void launchTablet() {
		// disable the smartphone component
		disableComponent(this, SGActivitySmartphone.class);
		startActivityWithExtras(
				new Intent(getBaseContext(), SGActivityTablet.class), null);
	}

	protected void startActivityWithExtras(Intent intent, Bundle extras) {
		if (intent != null) {
			if (extras != null) {
				intent.putExtras(extras);
			}
			startActivityForResult(intent, 0);
			// Finishing right after the start removes this page from the back stack, so back does
			// not return to it.
			finish();
		}
	}

	public void launchSmartphone() {
		// disable the tablet counterpart
		disableComponent(this, SGActivityTablet.class);
		startActivityWithExtras(
				new Intent(getBaseContext(), SGActivitySmartphone.class), null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// check if it is a tablet requested by the screen size and the APIVersion before starting
		// the app
		if (isLargeScreen() && isHoneycombOrLater() && getResources().getBoolean(R.bool.isTabletApp)) {
			// Same test as SGActivityMain and GcmIntentService; they must agree on which activity
			// stays enabled.
			launchTablet();
		}
		else {
			launchSmartphone();
		}
	}
}
