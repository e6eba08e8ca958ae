package com.bribemex.rhd_inventory;

import android.content.Context;
import android.util.Log;

/**
 * Logs a crash with the screen it happened on, then hands it on to the handler that was the
 * default before this one.
 */
public class UnCaughtException implements Thread.UncaughtExceptionHandler {

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;

	public UnCaughtException(Context context) {
		this.context = context;
		// Build this before installing it as the default. Otherwise it would capture itself and
		// call itself forever.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UnCaughtException", "Crash on " + context.getClass().getSimpleName(), ex);
		// With no previous handler, the log line is all that happens.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
