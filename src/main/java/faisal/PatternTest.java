/*
 * Reuses Call's keys, password field and checkPassword, but takes input from touch. onCreate makes
 * the keys unclickable, and dispatchTouchEvent maps each event's raw screen point to a key with
 * keyAt before passing the event on as usual.
 */
package faisal;

import android.os.Bundle;
import android.view.MotionEvent;

/**
 * The pattern form of the lock: the password is drawn in one stroke across the keys instead of
 * typed. Each key the finger comes onto is entered once, and the entry is checked as Call checks
 * a typed one.
 */
public class PatternTest extends Call {

    // The key under the finger, or -1 when it is on none.
    int lastKey = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys take no taps: only the stroke enters digits.
        for (int i = 0; i < btn.length; i++) {
            btn[i].setClickable(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Touching down starts a fresh entry.
            password = "";
            // Resetting lastKey means a stroke that starts on the key where the last stroke ended
            // still enters that key.
            lastKey = -1;
        }
        int key = keyAt(event.getRawX(), event.getRawY());
        // Only entering a key adds it: moves inside one key repeat lastKey, and a gap gives -1, so
        // 1, gap, 1 enters "11".
        if (key != lastKey && key != -1) {
            password = password + key;
            checkPassword();
        }
        lastKey = key;
        return super.dispatchTouchEvent(event);
    }

    /**
     * Left and top edges count as inside the key, right and bottom edges do not; the index
     * returned is the digit appended.
     */
    int keyAt(float x, float y) {
        int[] location = new int[2];
        for (int i = 0; i < btn.length; i++) {
            btn[i].getLocationOnScreen(location);
            if (x >= location[0] && x < location[0] + btn[i].getWidth()
                    && y >= location[1] && y < location[1] + btn[i].getHeight()) {
                return i;
            }
        }
        return -1;
    }
}
