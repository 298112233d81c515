package me.lam.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity changes while ads run: connected sets the banner up again, disconnected removes it.
 */
class NetworkReceiver extends BroadcastReceiver {

    private final BaseActivity activity;

    NetworkReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkUtils.isConnected(context)) {
            activity.setupBannerAd();
        } else {
            activity.removeBannerAd();
        }
    }

}
