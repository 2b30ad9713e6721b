/*
 * Robolectric tests of the app as a whole: the Application class, the launcher, and what a ringing
 * or idle state from the shadow TelephonyManager does. That can raise Call or PatternTest, post a
 * blocked-call notification, or stop the watch. Host seeds the databases and drives the call
 * state. Launches arrive off the test thread, so nextLaunch polls for them instead of reading
 * once.
 */
package faisal;

import static android.telephony.TelephonyManager.CALL_STATE_IDLE;
import static android.telephony.TelephonyManager.CALL_STATE_RINGING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.sellenor.faisalayaz.Manifest;

import info.androidhive.slidingmenu.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Stores password 1234, vibrate "no" and background 1 after the lock statics are cleared.
        Host.reset();
        Host.storeSettings(app, "1234", "no", 1);
    }

    @After
    public void endCall() throws InterruptedException {
        // An idle state ends any call a test left ringing.
        Host.callState(app, CALL_STATE_IDLE, null);
        // A launch already on its way lands before the next test.
        Thread.sleep(1000);
    }

    /**
     * Polls 30 times at 100 ms, about 3 s in all, and gives null if nothing was started.
     */
    private Intent nextLaunch() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void startWatchesCallsAndOpensTheLauncher() {
        // Robolectric creates the Application that the manifest names, so this checks the
        // manifest.
        assertTrue(app instanceof ParseConnect);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // A registered phone-state listener shows the watch started by the time the launcher is
        // up.
        assertNotNull(shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).getListener());
    }

    @Test
    public void pushPermissionIsNamedForThePackage() {
        assertEquals(app.getPackageName() + ".permission.C2D_MESSAGE", Manifest.permission.C2D_MESSAGE);
    }

    @Test
    public void ringingRaisesTheLockUntilOneIsUpAndIdleEndsIt() throws InterruptedException {
        Host.callState(app, CALL_STATE_RINGING, "5550100");
        Intent lock = nextLaunch();
        assertEquals(Call.class.getName(), lock.getComponent().getClassName());
        // A second launch shows the lock keeps being raised while none is on screen.
        assertNotNull("raised again while no lock is up", nextLaunch());

        Robolectric.buildActivity(Call.class, lock).setup();
        Thread.sleep(1000);
        // Launches already queued before the lock came up are dropped, so only later launches can
        // fail the next check.
        shadowOf(app).clearNextStartedActivities();
        Thread.sleep(1000);
        assertNull("raised again over a lock", shadowOf(app).getNextStartedActivity());

        Host.callState(app, CALL_STATE_IDLE, null);
        // lockRaised is zeroed by hand, so the idle state alone must be what stops new launches.
        Call.lockRaised = 0;
        Thread.sleep(1000);
        assertNull("raised after the call ended", shadowOf(app).getNextStartedActivity());
        // Matching on the name prefix also catches nested classes such as CallHelper$1.
        assertFalse("still watching after the call ended", Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getClass().getName().startsWith(CallHelper.class.getName())));
    }

    @Test
    public void lockPatternYesRaisesThePatternLock() throws InterruptedException {
        // "yes" picks the pattern lock over the typed one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LockPattern", "yes").commit();
        Host.callState(app, CALL_STATE_RINGING, "5550100");
        assertEquals(PatternTest.class.getName(), nextLaunch().getComponent().getClassName());
    }

    @Test
    public void storedNumberIsEndedWithANotificationAndNoLock() throws InterruptedException {
        Host.storeBlocked(app, "5550199");
        Host.callState(app, CALL_STATE_RINGING, "5550199");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read without waiting, so it must be posted while setCallState tells
        // the listener.
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Call Blocked", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("5550199", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent is the one the notification opens.
        assertEquals(MainActivity.class.getName(), opened[opened.length - 1].getComponent().getClassName());
        assertNull(nextLaunch());
    }
}
