/*
 * Hosts the WLAN signal screen. It inflates the layout, sets up the toolbar, and listens for
 * connectivity broadcasts through a WifiStateReceiver. It also starts signal polling in
 * WlanDetailProvider with this activity.
 */
package me.lam.networkscanner.Detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import me.lam.base.BaseActivity;
import me.lam.base.Listener;
import me.lam.networkscanner.R;

public final class WlanSignalActivity extends BaseActivity implements Listener {

    private final BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wlan_signal);

        initToolbar(R.id.toolbar, true);

        // The receiver is registered in onCreate and unregistered in onDestroy, so it stays active
        // while the activity is stopped.
        registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        WlanDetailProvider.getInstance().startSignalPolling(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, WlanSignalActivity.class);
    }

}
