package me.lam.base;

/**
 * Calls show() on the interstitial, then drops it and clears the pending flag so the next setup
 * starts fresh.
 */
class HideInterstitialRunnable implements Runnable {

    private final BaseActivity activity;

    HideInterstitialRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.interstitialAd.show();
        activity.interstitialAd = null;
        activity.interstitialPending = false;
    }

}
