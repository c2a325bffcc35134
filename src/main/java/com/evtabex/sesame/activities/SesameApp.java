package com.evtabex.sesame.activities;

import android.app.Application;

import com.evtabex.sesame.models.SSBucket;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;

/**
 * The application object: holds the buckets SplashActivity loads for every screen, the feedback
 * flag and the analytics tracker.
 */
public class SesameApp extends Application {
	private ArrayList<SSBucket> ssBucketList = new ArrayList<SSBucket>();
	private boolean feedbackFlag = true;
	private Tracker tracker;

	public ArrayList<SSBucket> getSsBucketList() {
		return ssBucketList;
	}

	public void setSsBucketList(ArrayList<SSBucket> ssBucketList) {
		this.ssBucketList = ssBucketList;
	}

	public void setFeedbackFlag(boolean feedbackFlag) {
		this.feedbackFlag = feedbackFlag;
	}

	/**
	 * The tracker configured by R.xml.global_tracker, made on first use.
	 */
	public synchronized Tracker getDefaultTracker() {
		if (tracker == null) {
			tracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		}
		return tracker;
	}
}
