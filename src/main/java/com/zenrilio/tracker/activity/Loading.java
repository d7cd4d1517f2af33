/*
 * Shows the loading layout without a title bar, then hands off after SPLASH_DELAY. The delay runs
 * on a single scheduled worker thread, and the switch to navigation goes through the handler
 * field. That field is set before the task is scheduled, so it exists by the time LoadingRunnable
 * runs with this activity.
 */
package com.zenrilio.tracker.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.fw.ztx.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Splash screen. After a short pause a worker thread runs LoadingRunnable, whose message makes
 * LoadingNavigationHandler open Login and finish this screen.
 */
public class Loading extends Activity {

	/**
	 * How long the splash stays up, in milliseconds.
	 */
	static final int SPLASH_DELAY = 1500;

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading);

		// Created here, on the main thread, so navigation runs on it.
		handler = new LoadingNavigationHandler(this);

		ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
		// Scheduled only after handler is assigned above, so the order of these two steps matters.
		worker.schedule(new LoadingRunnable(this), SPLASH_DELAY, TimeUnit.MILLISECONDS);
		// The scheduled run still happens; the worker thread ends after it.
		worker.shutdown();
	}

}
