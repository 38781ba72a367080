package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

/**
 * Posts the stack trace of an uncaught exception, then hands the exception to the handler that
 * was the default before this one.
 */
public class CrashHandler extends ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static CrashHandler crashHandler;

	private final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

	public static synchronized CrashHandler getInstance(Context context) {
		if (crashHandler == null) {
			crashHandler = new CrashHandler();
		}
		return crashHandler;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try {
			startPost(Log.getStackTraceString(throwable)).join(5000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (this.previousHandler != null) {
			this.previousHandler.uncaughtException(thread, throwable);
		}
	}
}
