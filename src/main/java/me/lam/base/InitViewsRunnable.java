/*
 * Deferred activity setup that runs once permissions are held. It binds views, finds root and
 * content, registers the network receiver and sets up ads when ads are enabled, configures
 * swipe-back, calls onActivityInit and sets ready.
 */
package me.lam.base;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import butterknife.ButterKnife;

class InitViewsRunnable implements Runnable {

    private final BaseActivity activity;

    InitViewsRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ButterKnife.bind(activity);
        activity.rootView = activity.findViewById(R.id.root);
        activity.contentView = activity.findViewById(R.id.content);

        // isAdEnabled depends on the rootView and contentView found just above, so the lookups
        // must come first.
        if (activity.isAdEnabled()) {
            IntentFilter receiverFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            activity.registerReceiver(activity.networkReceiver, receiverFilter);

            activity.setupBannerAd();
            activity.setupInterstitialAd();
        }

        activity.setupSwipeBack();
        activity.onActivityInit(activity.savedState);
        // Set last, so isReady, which onDestroy uses before unregistering the receiver, turns true
        // only after registration.
        activity.ready = true;
    }

}
