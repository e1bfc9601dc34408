/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads is not served here): a request; the
 * blank ads of the stand-in are the same for every device.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * The device id is ignored here. The SDK uses it to serve test ads to that device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
