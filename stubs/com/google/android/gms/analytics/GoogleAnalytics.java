// Stand-in for the Google Analytics service, which no registry here serves.
package com.google.android.gms.analytics;

import android.content.Context;

/** Hands out trackers. */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
