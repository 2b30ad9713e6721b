// Stand-in for the Google Mobile Ads service, which no registry here serves.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/** A full-screen ad. Loading always succeeds; showing it only logs, and opens no screen. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Calls onAdLoaded at once, inside loadAd; a real ad loads later and may fail.
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("Ads", "interstitial shown for " + adUnitId);
    }
}
