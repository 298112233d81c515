/*
 * Passes every broadcast it receives, with its context, straight to the single WlanDetailProvider
 * instance; it filters nothing itself, so which actions arrive depends only on how it is
 * registered.
 */
package me.lam.networkscanner.Detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each broadcast that WlanSignalActivity receives to the detail provider.
 */
class WifiStateReceiver extends BroadcastReceiver {

    final WlanSignalActivity activity;

    WifiStateReceiver(WlanSignalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WlanDetailProvider.getInstance().handleBroadcast(context, intent);
    }

}
