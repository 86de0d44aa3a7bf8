/*
 * Sends events, screen views and error reports to Google Analytics through one tracker built
 * lazily from the current activity. Every send first asks getDefaultTracker, which returns null
 * until ActivityAbstract.analiticsId is set, so sending is skipped until then. Errors are also
 * written to the log with the thread name and app version.
 */
package com.renvatra.abstract_game;

import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;

import java.io.PrintWriter;
import java.io.StringWriter;

public class MyAnalitics {
	private Tracker mTracker;

	public void sendEvent(String category, String text) {
		Tracker t = getDefaultTracker();
		if (t != null)
			t.send(new HitBuilders.EventBuilder().setCategory(category)
				.setAction(text).build());
	}	
	
	public void sendError(Throwable e) {
		sendError(e, Thread.currentThread().getName());
	}	
	
	/**
	 * Builds the report from the thread name, app version and the trace from its first "Caused
	 * by", then sends it twice: as an "ERROR" event with the full text and as a non-fatal
	 * exception hit; a version lookup failure just omits the version line.
	 */
	public void sendError(Throwable e, String threadName) {
		String text = "Exception|Error in thread: " + threadName + "\n";
		String appVersion = null;
		try {
			appVersion = ActivityAbstract.getActivity().getApplicationContext().getPackageManager().getPackageInfo(ActivityAbstract.getActivity().getApplicationContext().getPackageName(), 0).versionName;
			appVersion = "Version:  " + appVersion;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (appVersion != null)
			text += "appVersion:" + appVersion + "\n";
		if (e != null) {
			e.printStackTrace();
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			int causedIndex = Math.max(0, errors.toString().indexOf(
					"Caused by"));
			text += errors.toString().substring(causedIndex);
		}
		Log.e("ERROR", text);
		try {
			sendEvent("ERROR", text);
			Tracker t = getDefaultTracker();
			if (t != null) {
				t.send(new HitBuilders.ExceptionBuilder()
					.setDescription(
							new StandardExceptionParser(ActivityAbstract.getActivity(),
									null)
									.getDescription(threadName, e))
									.setFatal(false).build());
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public void sendScreen(String screen) {
		Tracker t = getDefaultTracker();
		if (t != null) {
			t.setScreenName(screen);
			t.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/**
	 * Synchronized because errors arrive from the timer, pool and UI threads; once built, the
	 * tracker is kept even if analiticsId later changes.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null && ActivityAbstract.analiticsId != null) {
			mTracker = GoogleAnalytics.getInstance(ActivityAbstract.getActivity()).newTracker(ActivityAbstract.analiticsId);
		}
		return mTracker;
	}
}
