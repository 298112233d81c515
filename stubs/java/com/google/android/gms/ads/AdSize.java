// Stand-in for the Google Mobile Ads SDK (play-services-ads, pre-v20 API), which no registry here serves.
// It carries only the members this app calls.
package com.google.android.gms.ads;

/**
 * Banner size. SMART_BANNER is the full width and 50 dp tall, which is what AdView measures to.
 */
public final class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {}
}
