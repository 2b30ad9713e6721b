/*
 * A walkthrough that asserts nothing, so it passes whatever the app does. Steps run in order: set
 * up the launcher, seed blocked numbers, ring, wait, print, end the call. The 1.5 s wait lets work
 * done off the test thread land before the results are read.
 */
package faisal;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import info.androidhive.slidingmenu.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start example, not a test: Robolectric creates the app as Android does, then this opens its
 * launcher, stores the -Dblocked numbers (comma separated), rings from -Dnumber and prints what
 * the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // split on an empty property gives one empty string, and "a,,b" gives an empty middle
        // entry; the isEmpty check skips both.
        for (String blocked : System.getProperty("blocked", "").split(",")) {
            if (!blocked.isEmpty()) {
                Host.storeBlocked(app, blocked);
            }
        }
        String number = System.getProperty("number", "5551234");
        System.out.println("Ringing from " + number);
        Host.callState(app, CALL_STATE_RINGING, number);
        Thread.sleep(1500);

        // Only the first started activity is read and printed.
        Intent lock = shadowOf(app).getNextStartedActivity();
        if (lock != null) {
            System.out.println("Lock raised: " + lock.getComponent().getClassName());
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(nm).getAllNotifications()) {
            System.out.println("Notification posted: " + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + posted.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        // Going idle ends the watch, as AppTest checks.
        Host.callState(app, CALL_STATE_IDLE, null);
        System.out.println("Call ended");
    }
}
