// Stand-in for Google Analytics (not served): keeps its fields and the last hit; nothing leaves the device.
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private final GoogleAnalytics analytics;
    private final Map<String, String> fields = new HashMap<>();
    private Map<String, String> lastHit = Collections.emptyMap();

    Tracker(GoogleAnalytics analytics, String trackingId) {
        this.analytics = analytics;
        fields.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public String get(String key) {
        return fields.get(key);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setAnonymizeIp(boolean anonymize) {
        set("&aip", anonymize ? "1" : "0");
    }

    /** Sends a hit with the tracker's fields; dropped while the app has opted out. */
    public void send(Map<String, String> params) {
        if (analytics.getAppOptOut()) {
            return;
        }
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        lastHit = Collections.unmodifiableMap(hit);
    }
}
