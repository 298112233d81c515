/*
 * Callbacks that MainActivity and its helper classes forward to the screen's presenter. The
 * activity builds a NetworkScanPresenter for this role.
 */
package me.lam.networkscanner.Main;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

public interface MainPresenter {

    void onContextReady(Context context);

    void onCreateMenu(Menu menu);

    void onNetworkChanged(Context context, Intent intent);

    void onDataChanged();

    void onPrepareMenu(Menu menu);

    void onMenuItemSelected(MenuItem item);

    void onDestroy();

    void onFabClicked(View v);

    void onRefresh();

}
