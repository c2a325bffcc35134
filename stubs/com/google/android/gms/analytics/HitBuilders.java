// Stand-in for Google Play services' analytics HitBuilders: builds the hits that Tracker logs.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds hit maps keyed "type", "category" and so on for the Tracker stub to log, where the real
 * library uses keys such as "&t" and "&ec".
 */
public class HitBuilders {
    static final String TYPE = "type";
    static final String SCREEN_VIEW = "screenview";

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder() {
            hit.put(TYPE, "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("value", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(hit);
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put(TYPE, SCREEN_VIEW);
            return hit;
        }
    }
}
