// Stand-in for the Google Mobile Ads SDK (play-services-ads, pre-v20 API), which no registry here serves.
// It carries only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Interstitial placeholder: loading only marks it loaded, and show() displays nothing.
 */
public final class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {}

    /**
     * Not used: nothing is fetched.
     */
    public void setAdUnitId(String adUnitId) {}

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Shows nothing.
     */
    public void show() {}
}
