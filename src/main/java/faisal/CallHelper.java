/*
 * Watches the phone's call state, and when a call rings it does one of two things. If the number
 * is in a local block table, it ends the call and posts a notification. Otherwise it starts a
 * thread that, for as long as the phone rings, waits 900 ms and launches a lock activity whenever
 * neither lock reports itself raised. start registers the listener and stop removes it. tm, ctx
 * and the listener are static, so the context of the most recently constructed instance is the one
 * used. The lock activities and this class coordinate through the static lockRaised flags, and the
 * ringing field is what ends the launch loop.
 */
package faisal;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.sellenor.faisalayaz.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallHelper {
    private static TelephonyManager tm;
    private static CallStateListener callStateListener;
    private SQLiteDatabase phoneDB;
    /**
     * Volatile because the listener callback writes it and the launcher thread reads it. Each
     * callback first resets it to 0, so any state other than ringing stops the loop.
     */
    volatile int ringing;
    public static int lockRaised;
    /**
     * Static, so each new instance overwrites the context used by every instance.
     */
    private static Context ctx;

    /**
     * The pattern lock is chosen when the LockPattern preference equals "yes"; otherwise the
     * keypad lock is used.
     */
    boolean isLockPattern(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
        if(sharedPref.getString("LockPattern", "").equals("yes")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Always uses notification id 0, so a later blocked call replaces the earlier notification
     * instead of adding a second one.
     */
    public  void notifyBlocked(String num) {
        info.androidhive.slidingmenu.MainActivity.blockFragment = 1;
        // Sets an ID for the notification
        int mNotificationId = 0;
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.drawable.callblock2)
                        .setContentTitle("Call Blocked")
                        .setAutoCancel(true)
                        .setContentText(""+num);

        // Tapping the notification opens MainActivity with its parent stack built, so Back moves
        // through the declared parents.
        Intent resultIntent = new Intent(ctx, info.androidhive.slidingmenu.MainActivity.class);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);

// Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(info.androidhive.slidingmenu.MainActivity.class);

// Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and refreshes it on
        // each blocked call.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        mBuilder.setContentIntent(resultPendingIntent);
// Gets an instance of the NotificationManager service
        NotificationManager mNotificationManager =
                (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
// mNotificationId allows you to update the notification later on.
        mNotificationManager.notify(mNotificationId, mBuilder.build());

    }

    /**
     * Reaches TelephonyManager's hidden getITelephony method by reflection and invokes endCall on
     * the object it returns. Any of the caught reflection failures is only printed, and the call
     * is then left ringing.
     */
    void endCall() {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm);

            Class<?> telephonyServiceClass = Class.forName(telephonyService
                    .getClass().getName());
            Method endCallMethod = telephonyServiceClass
                    .getDeclaredMethod("endCall");
            endCallMethod.invoke(telephonyService);

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "block" only when a stored entry equals the number exactly, otherwise "". The match
     * is plain string equality, so a stored number with a country prefix does not match the same
     * number without one.
     */
    String getBlockStatus(String number) {

        String currentDBPath = "\\database\\MLT.db";

        try {

            phoneDB = ctx.openOrCreateDatabase(currentDBPath,
                    SQLiteDatabase.CREATE_IF_NECESSARY, null);
            // Creating the table throws when it already exists; the empty catch swallows that, so
            // this acts as create-if-missing.
            phoneDB.execSQL("Create Table Phone(number text PRIMARY KEY)");


        } catch (Exception e) {
        }

        Cursor c = phoneDB.rawQuery("SELECT * FROM Phone", null);

        // An empty table makes moveToFirst return false, and the method falls through to return
        // "".
        if (c.moveToFirst()) {
            if (c.getCount() > 0)
                while (c.isAfterLast() == false) {
                    if (c.getString(0).equals(number)) {
                        // Both the cursor and the database are closed before the early return, as
                        // on the normal exit.
                        c.close();
                        phoneDB.close();
                        return "block";
                    }
                    c.moveToNext();
                }

        }

        c.close();
        phoneDB.close();
        return "";
    }

    /**
     * Only creates the listener; nothing is registered until start runs.
     */
    public CallHelper(Context ctx) {
        this.ctx = ctx;
        callStateListener = new CallStateListener();
    }

    public void start() {
        tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);

        tm.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
    }

    /**
     * tm is assigned only in start, so stop has to come after start.
     */
    public void stop() {
        tm.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
    }

    private class CallStateListener extends PhoneStateListener {


        @Override
        public void onCallStateChanged(int state, final String incomingNumber) {
            // Resetting on every callback means any state change that is not ringing stops the
            // launcher loop.
            ringing=0;

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    ringing=1;
                    // Clearing both flags makes the first loop pass launch a lock, even if an
                    // earlier call left a flag at 1.
                    Call.lockRaised = 0;
                    PatternTest.lockRaised=0;
                    // keeps bringing the lock screen up while the phone rings
                    Thread thread = new Thread() {
                        @SuppressLint("InlinedApi")
                        @Override
                        public void run() {
                            try {
                                // While ringing, waits 900 ms before each launch and launches only
                                // if the phone still rings. Both locks set their lockRaised to 1
                                // in onCreate, which stops further launches while one is showing.
                                while (ringing == 1) {

                                    if (Call.lockRaised != 1 && PatternTest.lockRaised != 1) {
                                        Intent i;
                                        // The preference is read again on every launch, so a
                                        // change takes effect on the next launch.
                                        if (isLockPattern()){
                                            i = new Intent(ctx, PatternTest.class);
                                        }
                                        else{
                                            i = new Intent(ctx, Call.class);
                                        }

                                        i.putExtras(i);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        i.addCategory(Intent.CATEGORY_LAUNCHER);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                        i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity
                                        // from a context that is not an activity.
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        sleep(900);
                                        if (ringing == 1)
                                            ctx.startActivity(i);
                                    }
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    // checks if calls are blocked
                    if (getBlockStatus(incomingNumber).equals("")) {
                        thread.start();
                    } else {
                        // For a blocked number the launcher thread is never started, so no lock
                        // appears for that call.
                        endCall();
                        notifyBlocked(incomingNumber);
                    }
                    break;

                // Offhook and idle need no branch here because the reset of ringing at the top
                // already ends the launch loop.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    break;
            }
        }

    }

}
