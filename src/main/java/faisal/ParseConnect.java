/*
 * Android builds this Application once per process and calls onCreate before any activity;
 * onCreate hands the app to a new CallHelper and starts it. getDefaultTracker is synchronized, so
 * callers on different threads all get the one Tracker made on first use.
 */
package faisal;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The application. Call watching starts as soon as Android creates it, and it hands out the one
 * analytics tracker that the lock screens report to.
 */
public class ParseConnect extends Application {

    private static final String TRACKING_ID = "YOUR_TRACKING_ID";
    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        new CallHelper(this).start();
    }

    /**
     * Made on first use, then the same tracker for every caller.
     */
    synchronized public Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return tracker;
    }
}
