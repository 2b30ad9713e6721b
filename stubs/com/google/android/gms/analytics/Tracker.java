// Stand-in for the Google Analytics service, which no registry here serves.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/** Sends hits for one tracking id; this stand-in hands them to the log instead of the service. */
public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i("Analytics", trackingId + " " + hit.get("&t") + ": " + screenName);
    }
}
