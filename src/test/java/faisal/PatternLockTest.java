/*
 * Drives PatternTest with MotionEvents built at key centres and dispatched straight to the
 * activity. The tests check that a stroke enters each key it crosses once, that a stroke longer
 * than the password shows the typed lock's error, and that separate taps do not add up. Settings
 * are password 1234, vibrate "no" and background 2.
 */
package faisal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PatternLockTest {

    private PatternTest lock;

    @Before
    public void setUp() {
        Host.reset();
        Host.storeSettings(RuntimeEnvironment.getApplication(), "1234", "no", 2);
        lock = Robolectric.buildActivity(PatternTest.class).setup().get();
    }

    private void touch(int action, int key, int offset) {
        Button button = lock.btn[key];
        int[] at = new int[2];
        button.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        // obtain sets the raw point equal to x and y, so screen coordinates are passed because
        // keyAt reads getRawX and getRawY.
        MotionEvent event = MotionEvent.obtain(now, now, action,
                at[0] + button.getWidth() / 2 + offset, at[1] + button.getHeight() / 2 + offset, 0);
        lock.dispatchTouchEvent(event);
        // The event is returned to the pool once dispatch is done.
        event.recycle();
    }

    /** One stroke, moving twice within each key. */
    private void stroke(int... keys) {
        // DOWN both clears the entry and enters keys[0], so stroke(1, 2, 3, 4) builds "1", then
        // "12", "123", "1234".
        touch(MotionEvent.ACTION_DOWN, keys[0], 0);
        for (int key : keys) {
            touch(MotionEvent.ACTION_MOVE, key, 0);
            // Five pixels off centre stays on the same key, so this move adds nothing.
            touch(MotionEvent.ACTION_MOVE, key, 5);
        }
        // UP lands on the last key again and adds nothing.
        touch(MotionEvent.ACTION_UP, keys[keys.length - 1], 5);
    }

    @Test
    public void strokeAcrossThePasswordCloses() {
        stroke(1, 2, 3, 4);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void strokeLongerThanThePasswordShowsTheError() {
        stroke(5, 6, 7, 8);
        // 5678 has the password's length and raises no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The new DOWN clears 5678, so the entry is exactly 56789.
        stroke(5, 6, 7, 8, 9);
        CallTest.assertWrongPasswordShown();
        CallTest.pressOk();
        stroke(1, 2, 3, 4);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void separateTapsDoNotAddUp() {
        for (int key = 1; key <= 4; key++) {
            touch(MotionEvent.ACTION_DOWN, key, 0);
            touch(MotionEvent.ACTION_UP, key, 0);
        }
        assertFalse(lock.isFinishing());
        // Each DOWN resets the entry: taps on 1, 2, 3 and 4 leave only "4".
        assertEquals("each tap enters its key once, afresh", "4", lock.password);
    }
}
