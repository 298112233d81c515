/*
 * Broadcast receiver that MainActivity registers for connectivity, Wi-Fi network-state and
 * supplicant-state actions. Each broadcast's context and intent are handed to the activity's
 * presenter.
 */
package me.lam.networkscanner.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {

    final MainActivity activity;

    NetworkChangeReceiver(
            final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onReceive(
            final Context context,
            final Intent intent) {

        activity.presenter.onNetworkChanged(context, intent);
    }

}
