/*
 * Lets the presenter react when the device adapter reports a whole-data change; the other change
 * notifications, such as single-item inserts, keep the base class's empty methods.
 */
package me.lam.networkscanner.Main;

import android.support.v7.widget.RecyclerView;

/**
 * Forwards each onChanged() callback to presenter.onDataChanged.
 */
class AdapterObserver extends RecyclerView.AdapterDataObserver {

    final MainActivity activity;

    AdapterObserver(
            final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onChanged() {

        activity.presenter.onDataChanged();
    }

}
