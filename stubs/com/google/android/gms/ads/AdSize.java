// Stand-in for the Google Mobile Ads service, which no registry here serves.
package com.google.android.gms.ads;

/** The size of a banner, in dp. */
public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width, height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
