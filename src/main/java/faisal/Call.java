/*
 * Shows a full-screen keypad lock over the lock screen and loads its password, vibrate setting and
 * layout choice from a local SQLite table. After every key press it compares the digits typed so
 * far against that password. onCreate calls getPassword first because getPassword calls
 * setContentView, which has to run before any findViewById for the keypad buttons or the ad
 * container. A match finishes the activity. Typing more digits than the password has vibrates (if
 * enabled) and shows an error dialog whose OK clears the input. Users without the full version
 * also get a banner and an interstitial ad, and each resume sends a screen view to an analytics
 * tracker.
 */
package faisal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sellenor.faisalayaz.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import info.androidhive.slidingmenu.MainActivity;

/**
 * Full-screen keypad lock shown while a call rings. It closes only when the typed digits equal the
 * stored password. run and lockRaised are static so CallHelper can see whether a lock is showing.
 */
public class Call extends Activity {

    //for keypad password lock
    Button[] btn;
    /**
     * pass and vibrate come from columns 0 and 2 of the first Password row; password holds the
     * digits typed so far.
     */
    String pass, vibrate;
    String password = "";
    SQLiteDatabase passwordDb;
    /**
     * A 1-based choice of keypad layout read from column 4, so a stored 1 selects keylock1.
     */
    int background;
    /**
     * run is 1 while the lock is up and drops to 0 once the correct password is entered.
     */
    public static int run = 0, lockRaised;
    int layoutId;


    private InterstitialAd interstitialAd;
    private static final String BANNER_AD_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_AD_UNIT_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private AdView adView;




    /**
     * Only the stored value "yes" counts as full version; a missing key falls back to the default
     * and counts as not full.
     */
    boolean isFullVersion(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        if(sharedPref.getString("FullVersion", "").equals("yes")){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The interstitial is shown from onAdLoaded, as soon as loading finishes, not at a chosen
     * point in the flow.
     */
    public void fullAds() {
        if(!isFullVersion()){

            // Create the interstitialAd and set it up to our ad unit id.
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(INTERSTITIAL_AD_UNIT_ID);

            // Set the AdListener.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    String errorReason = String.format("onAdFailedToLoad (%s)", getErrorReason(errorCode));
                }
            });

            // Load the interstitial.
            loadInterstitial();
        }
    }

    /**
     * Needs the content view to be set already, because it looks up R.id.ads; onCreate ensures
     * this by calling getPassword first.
     */
    public void bannerAd(){
        if(!isFullVersion()){
            adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(BANNER_AD_UNIT_ID);

            LinearLayout layout = (LinearLayout) findViewById(R.id.ads);

            layout.addView(adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("19E25E4580291EEC")
                    .build();
            adView.loadAd(adRequest);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Together these flags let the lock appear over the keyguard, turn the screen on and keep
        // it on while the call rings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        getPassword();
        bannerAd();
        fullAds();
        run = 1;
        // lockRaised = 1 tells CallHelper's ringing loop a lock is up, so it stops launching new
        // ones.
        lockRaised = 1;
        CallHelper.lockRaised = 1;
        // buttons

        btn = new Button[10];
        // Each array index equals the digit that button appends, so btn[3] types "3".
        btn[0] = (Button) findViewById(R.id.b0);
        btn[1] = (Button) findViewById(R.id.b1);
        btn[2] = (Button) findViewById(R.id.b2);
        btn[3] = (Button) findViewById(R.id.b3);
        btn[4] = (Button) findViewById(R.id.b4);
        btn[5] = (Button) findViewById(R.id.b5);
        btn[6] = (Button) findViewById(R.id.b6);
        btn[7] = (Button) findViewById(R.id.b7);
        btn[8] = (Button) findViewById(R.id.b8);
        btn[9] = (Button) findViewById(R.id.b9);

        // Every listener appends its digit and checks at once, so the comparison runs on each key
        // press and there is no submit step.
        btn[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                password = password + "0";
                checkPassword();
            }
        });

        btn[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                password = password + "1";
                checkPassword();
            }
        });

        btn[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                password = password + "2";
                checkPassword();
            }
        });

        btn[3].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                password = password + "3";
                checkPassword();
            }
        });

        btn[4].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                password = password + "4";
                checkPassword();
            }
        });

        btn[5].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                password = password + "5";
                checkPassword();
            }
        });

        btn[6].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                password = password + "6";
                checkPassword();
            }
        });

        btn[7].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                password = password + "7";
                checkPassword();
            }
        });

        btn[8].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                password = password + "8";
                checkPassword();
            }
        });

        btn[9].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                password = password + "9";
                checkPassword();
            }
        });


        // The cast requires the application class to be ParseConnect. onResume runs after
        // onCreate, so the tracker is already set when it is used there.
        ParseConnect application = (ParseConnect) getApplication();
        myTracker = application.getDefaultTracker();
    }

    public void getPassword() {
        // Maps stored background values 1 to 7 onto keylock1 to keylock7 through id[background-1].
        int[] id = new int[8];
        id[0] = R.layout.keylock1;
        id[1] = R.layout.keylock2;
        id[2] = R.layout.keylock3;
        id[3] = R.layout.keylock4;
        id[4] = R.layout.keylock5;
        id[5] = R.layout.keylock6;
        id[6] = R.layout.keylock7;



        // The database is opened on every call. Creating the table throws when it already exists,
        // and the empty catch swallows that, so this behaves as create-if-missing.
        String currentDBPath="\\database\\Password.db";
        try {

            passwordDb = openOrCreateDatabase(currentDBPath,
                    SQLiteDatabase.CREATE_IF_NECESSARY, null);
            passwordDb
                    .execSQL("Create Table Password(password text,enable text,vibrate text,startUp text,backGround integer)");


        } catch (Exception e) {
        }

        // Reads only the first row, whose columns are password, enable, vibrate, startUp and
        // backGround; this method uses columns 0, 2 and 4.
        Cursor c = passwordDb.rawQuery("SELECT * FROM Password", null);

        c.moveToFirst();
        pass = c.getString(0);
        vibrate = c.getString(2);

        background = c.getInt(4);
        c.close();
        // The database is closed before the layout is set; later checks use only the cached
        // fields.
        passwordDb.close();

        setContentView(id[background-1]);
    }

    /**
     * Example with pass "1234": pressing 1, 2, 3, 4 matches on the fourth press. Pressing 1, 2, 3,
     * 5 gives no match at length 4, which is not longer than pass, so nothing happens. A fifth
     * press makes the length 5, which is greater than 4, and triggers the vibration and the
     * dialog.
     */
    public void checkPassword() {
        if (password.equals(pass)) {
            run = 0;
            // showInterstitial sets this same static back to 0.
            MainActivity.exit = 1;
            finish();
        } else {
            if (password.length() > pass.length()) {
                if (vibrate.equals("yes")) {
                    Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                }
                msg();
            }
        }
    }

    /**
     * The dialog is not cancelable, so the back key cannot dismiss it and the typed digits are
     * cleared only through OK.
     */
    public void msg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage("Error! Wrong Password\ntry again:")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                password = "";

                            }
                        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Swallowing back keeps the user from leaving the lock without the password.
     */
    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Regaining focus sets lockRaised to 1 in both classes, which keeps the ringing loop from
     * launching another lock and lets onPause finish this one. Losing focus broadcasts
     * ACTION_CLOSE_SYSTEM_DIALOGS, which closes system dialogs such as the notification shade that
     * opened over the lock.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            lockRaised = 1;
            CallHelper.lockRaised = 1;
        }
        if (!hasFocus) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }

    }

    // close the lock once it has been shown and leaves the foreground
    @Override
    protected void onPause() {
        super.onPause();

        // Finishes only while lockRaised is 1, which onCreate and regained focus set. CallHelper
        // clears it when a new call starts ringing.
        if (lockRaised == 1) {
            finish();
        }
    }


    // interstitial ads related
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addTestDevice("19E25E4580291EEC")
                .build();
        interstitialAd.loadAd(adRequest);
    }


    /**
     * Shows the ad only if it has finished loading; since onAdLoaded calls this, that is normally
     * true.
     */
    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            MainActivity.exit = 0;

        }
    }

    // Gets a string error reason from an error code.
    private String getErrorReason(int errorCode) {
        // Any error code not listed below leaves the reason empty.
        String errorReason = "";
        switch(errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                errorReason = "Internal error";
                break;
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                errorReason = "Invalid request";
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                errorReason = "Network Error";
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                errorReason = "No fill";
                break;
        }
        return errorReason;
    }





    /**
     * Obtained from the application in onCreate and used in onResume.
     */
    private Tracker myTracker;
    @Override
    public void onResume() {

        super.onResume();
        // The screen name is set before each send, so every hit is recorded under this name.
        myTracker.setScreenName("Call app: Dial_Pad_Lock");
        myTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

}
