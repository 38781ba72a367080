/*
 * Keeps one shared reporter per process that sends each message as a form post to a configured
 * URL, on a new thread each time. report filters by level, and startPost starts the worker and
 * returns it so that callers such as CrashHandler can wait on it. post does the HTTP work, which
 * VersionController reuses. Failures are only logged.
 */
package com.telbero.android.lib.controller;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Posts reports at or above the log level to the report URL, off the main thread.
 */
public class ErrorReporter {

	/**
	 * Created lazily by getInstance, which ignores its context argument.
	 */
	private static ErrorReporter instance;

	protected String logTag = getClass().getSimpleName();
	private String reportUrl;
	/**
	 * Defaults to 0, so until setLogLevel runs every level is posted, Log.VERBOSE (2) included.
	 */
	private int logLevel;

	public static synchronized ErrorReporter getInstance(Context context) {
		if (instance == null) {
			instance = new ErrorReporter();
		}
		return instance;
	}

	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public void report(int level, String message) {
		// For example, with the level at Log.ERROR (6), a Log.WARN (5) message is dropped and a
		// Log.ERROR message is posted.
		if (level >= this.logLevel) {
			startPost(message);
		}
	}

	protected Thread startPost(final String message) {
		Thread thread = new Thread(() -> {
			try {
				// reportUrl is read when the thread runs, not when startPost was called.
				post(this.reportUrl, "message=" + URLEncoder.encode(message, "UTF-8"), null);
			} catch (IOException e) {
				Log.w(this.logTag, "report to " + this.reportUrl + " failed", e);
			}
		});
		thread.start();
		return thread;
	}

	/**
	 * Package-private so that VersionController can reuse it. It throws on any status of 400 or
	 * more, so callers handle server rejections the same way as network errors.
	 */
	static void post(String url, String form, String apiKey) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (apiKey != null) {
			connection.setRequestProperty("X-Api-Key", apiKey);
		}
		try (OutputStream out = connection.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		// getResponseCode runs only after the body is written and the stream is closed; it
		// completes the request and waits for the reply.
		int status = connection.getResponseCode();
		connection.disconnect();
		if (status >= 400) {
			throw new IOException("HTTP " + status + " from " + url);
		}
	}
}
