// Stand-in for the Google Mobile Ads SDK (play-services-ads, pre-v20 API), which no registry here serves.
// It carries only the members this app calls.
package com.google.android.gms.ads;

/**
 * Ad callbacks; subclasses override what they need.
 */
public abstract class AdListener {

    public AdListener() {}

    public void onAdLoaded() {}
}
