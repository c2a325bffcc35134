// Stand-in for Google Play services' analytics Tracker: logs each hit under the tag "Analytics"
// instead of sending it.
package com.google.android.gms.analytics;

import android.content.res.XmlResourceParser;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;

/**
 * Sends hits for one tracking id, with the screen name set last.
 */
public class Tracker {
    static final String TAG = "Analytics";
    private String trackingId = "";
    private String screenName;

    Tracker(XmlResourceParser config) {
        try {
            for (int e = config.next(); e != XmlPullParser.END_DOCUMENT; e = config.next()) {
                if (e == XmlPullParser.START_TAG && "ga_trackingId".equals(config.getAttributeValue(null, "name"))) {
                    trackingId = config.nextText();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "unreadable tracker configuration", e);
        } finally {
            config.close();
        }
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        if (HitBuilders.SCREEN_VIEW.equals(hit.get(HitBuilders.TYPE))) {
            Log.i(TAG, trackingId + " screenview screen=" + screenName);
        } else {
            Log.i(TAG, trackingId + " " + hit.get(HitBuilders.TYPE) + " category=" + hit.get("category")
                    + " action=" + hit.get("action") + " label=" + hit.get("label") + " value=" + hit.get("value")
                    + " screen=" + screenName);
        }
    }
}
