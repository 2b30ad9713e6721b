/*
 * Writes the app's two SQLite databases the way screens outside this project would, sets the
 * shadow TelephonyManager's call state, and zeroes the lock statics. Tests call reset and then
 * storeSettings in setUp, before any lock reads the Password table.
 */
package faisal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, for the tests and the start example: the user's data that screens outside
 * this project write, and the phone's call states.
 */
final class Host {

    static void storeSettings(Context context, String password, String vibrate, int backGround) {
        SQLiteDatabase db = context.openOrCreateDatabase("\\database\\Password.db", 0, null);
        // The table is created without IF NOT EXISTS, so this runs at most once per app data; a
        // second call throws.
        db.execSQL("Create Table Password(password text,enable text,vibrate text,startUp text,backGround integer)");
        // Fixed values here are enable "yes" and startUp "no"; one row holds all the settings.
        db.execSQL("INSERT INTO Password VALUES(?,?,?,?,?)",
                new Object[] {password, "yes", vibrate, "no", backGround});
        db.close();
    }

    static void storeBlocked(Context context, String number) {
        SQLiteDatabase db = context.openOrCreateDatabase("\\database\\MLT.db", 0, null);
        // number is the primary key, so storing the same number twice throws, while different
        // numbers add rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS Phone(number text PRIMARY KEY)");
        db.execSQL("INSERT INTO Phone VALUES(?)", new Object[] {number});
        db.close();
    }

    static void callState(Context context, int state, String number) {
        // A phone hands out its telephony service; Robolectric does once this cache is off.
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sServiceHandleCacheEnabled", false);
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Robolectric hands the state and the number to the listeners registered on this manager.
        shadowOf(tm).setCallState(state, number);
    }

    /** The locks' statics outlive an app in one JVM. */
    static void reset() {
        Call.lockRaised = 0;
        Call.run = 0;
        CallHelper.lockRaised = 0;
    }
}
