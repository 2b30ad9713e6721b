/*
 * Robolectric tests of the typed lock Call with settings that Host stores: the layout picked by
 * the background number, checks against the stored password, vibration, closing on leave, ads and
 * screen views. The ad and analytics classes used here write log lines instead of calling their
 * services, so ads and screen views are checked by counting those lines.
 */
package faisal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.sellenor.faisalayaz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.reset();
    }

    static void press(Call lock, int... digits) {
        for (int digit : digits) {
            // The button index is the digit it enters.
            lock.btn[digit].performClick();
        }
    }

    static void assertWrongPasswordShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the start is matched, since the message goes on after it.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Error! Wrong Password"));
    }

    static void pressOk() {
        // Idling the main looper runs what the click posted before the next key is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long logged(String tag, String text) {
        // ShadowLog keeps lines from earlier locks in the same test, so counts add up across
        // activities.
        return ShadowLog.getLogsForTag(tag).stream().filter(item -> item.msg.contains(text)).count();
    }

    @Test
    public void keypadClosesOnlyOnThePassword() {
        Host.storeSettings(app, "1234", "yes", 3);
        Call lock = Robolectric.buildActivity(Call.class).setup().get();
        // The root view's colour is compared with a fresh inflation of keylock3, which background
        // 3 should select.
        int shown = ((ColorDrawable) ((ViewGroup) lock.findViewById(android.R.id.content))
                .getChildAt(0).getBackground()).getColor();
        int keylock3 = ((ColorDrawable) LayoutInflater.from(app).inflate(R.layout.keylock3, null)
                .getBackground()).getColor();
        assertEquals(keylock3, shown);

        lock.onBackPressed();
        // 5678 is as long as 1234 and raises nothing; the error comes only with the fifth digit.
        press(lock, 5, 6, 7, 8);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        press(lock, 9);
        assertWrongPasswordShown();
        // Vibrate "yes" gives a 1000 ms buzz on a wrong entry.
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(lock.isFinishing());

        // OK must clear the entry, or 1234 would be appended to 56789 and the lock would not
        // close.
        pressOk();
        press(lock, 1, 2, 3, 4);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongEntryVibratesOnlyWhenVibrateIsYes() {
        Host.storeSettings(app, "1234", "no", 1);
        Call lock = Robolectric.buildActivity(Call.class).setup().get();
        press(lock, 1, 2, 3, 4, 5);
        assertWrongPasswordShown();
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void leavingClosesTheLockOnlyWhileItIsUp() {
        Host.storeSettings(app, "1234", "no", 1);
        ActivityController<Call> controller = Robolectric.buildActivity(Call.class).setup();
        Call.lockRaised = 0;
        // A pause before the window ever had focus leaves the lock open; after focus, a pause
        // finishes it.
        controller.pause();
        assertFalse("a new call rang", controller.get().isFinishing());
        controller.resume();
        controller.get().onWindowFocusChanged(true);
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void adsShowUnlessFullVersion() {
        Host.storeSettings(app, "1234", "no", 1);
        Call lock = Robolectric.buildActivity(Call.class).setup().get();
        assertTrue(((LinearLayout) lock.findViewById(R.id.ads)).getChildAt(0) instanceof AdView);
        // One interstitial has been logged so far.
        assertEquals(1, logged("Ads", "interstitial shown"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("FullVersion", "yes").commit();
        lock = Robolectric.buildActivity(Call.class).setup().get();
        assertEquals(0, ((LinearLayout) lock.findViewById(R.id.ads)).getChildCount());
        // The count stays at 1, so the full-version lock showed no interstitial of its own.
        assertEquals(1, logged("Ads", "interstitial shown"));
    }

    @Test
    public void everyResumeSendsAScreenView() {
        Host.storeSettings(app, "1234", "no", 1);
        ActivityController<Call> controller = Robolectric.buildActivity(Call.class).setup();
        assertEquals(1, logged("Analytics", "Call app: Dial_Pad_Lock"));
        Call.lockRaised = 0;
        controller.pause().resume();
        // The pause and resume raise the count from 1 to 2, one screen view per resume.
        assertEquals(2, logged("Analytics", "Call app: Dial_Pad_Lock"));
    }
}
