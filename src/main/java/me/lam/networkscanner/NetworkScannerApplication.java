/*
 * Runs the base application's startup, then turns off Butter Knife's debug logging.
 */
package me.lam.networkscanner;

import butterknife.ButterKnife;

import me.lam.base.BaseApplication;

public final class NetworkScannerApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ButterKnife.setDebug(false);
    }

}
