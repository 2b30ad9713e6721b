/*
 * Declares no behaviour; the two public statics are plain shared flags that start at 0.
 */
package info.androidhive.slidingmenu;

import android.app.Activity;

/**
 * The app's main activity and launcher. The lock sets exit and a blocked call sets
 * blockFragment.
 */
public class MainActivity extends Activity {
    public static int exit, blockFragment;
}
