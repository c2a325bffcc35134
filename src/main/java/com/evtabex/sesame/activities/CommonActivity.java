/*
 * Base activity that takes the application's analytics Tracker in onCreate and gives helpers to
 * send event and screen-view hits. Subclasses must call super.onCreate before using sendEvent or
 * sendView, because the tracker is null until then.
 */
package com.evtabex.sesame.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CommonActivity extends Activity {
    private Tracker tracker;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        SesameApp application = (SesameApp) getApplication();
        tracker = application.getDefaultTracker();
    }
    /**
     * Maps the four arguments onto an event hit; for example, sendEvent("flyout", "navclick",
     * "videos", 0) sends category flyout, action navclick, label videos and value 0.
     */
    public void sendEvent(String category, String event, String description, long value){
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category).setAction(event).setLabel(description).setValue(value);
        tracker.send(eventBuilder.build());
    }
    /**
     * Sends one screen-view hit for the given screen name.
     */
    public void sendView(String name){
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
