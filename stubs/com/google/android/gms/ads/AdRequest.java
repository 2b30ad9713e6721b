// Stand-in for the Google Mobile Ads service, which no registry here serves.
package com.google.android.gms.ads;

/** A request for an ad; the error codes are those a listener is told of. */
public class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        /** Test devices get test ads from the service; this stand-in serves no ads at all. */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
