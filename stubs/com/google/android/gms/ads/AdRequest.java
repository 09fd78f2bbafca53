/*
 * Stand-in for Google Play services' (Mobile Ads) class com.google.android.gms.ads.AdRequest.
 * An empty request: it keeps nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
