// Stand-in for Google Play services' analytics library (play-services-analytics is not served
// here): only the members the app calls. Trackers log each hit instead of sending it.
package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Hands out trackers configured by an XML resource.
 */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GoogleAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Makes a tracker for the tracking id named ga_trackingId in the given XML resource.
     */
    public Tracker newTracker(int configResId) {
        return new Tracker(context.getResources().getXml(configResId));
    }
}
