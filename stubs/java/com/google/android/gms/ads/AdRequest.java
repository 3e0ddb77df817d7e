/*
 * Stand-in for Google Mobile Ads' AdRequest: an empty request built by its Builder.
 */
package com.google.android.gms.ads;

public class AdRequest {
    /** The no-fill error code, as the SDK's failure callbacks report it. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        /**
         * Ignored here; the real builder registers a test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
