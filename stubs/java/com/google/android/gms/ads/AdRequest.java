// Stand-in for the Google Mobile Ads SDK (play-services-ads, pre-v20 API), which no registry here serves.
// It carries only the members this app calls.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing, since nothing is fetched.
 */
public final class AdRequest {

    private AdRequest() {}

    public static final class Builder {

        public Builder() {}

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
