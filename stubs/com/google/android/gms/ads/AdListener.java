// Stand-in for the Google Mobile Ads service, which no registry here serves.
package com.google.android.gms.ads;

/** Told by an ad what became of its request. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
