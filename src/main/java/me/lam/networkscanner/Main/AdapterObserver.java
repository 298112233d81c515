package me.lam.networkscanner.Main;

import android.support.v7.widget.RecyclerView;

/**
 * Forwards each a() callback to presenter.onDataChanged.
 */
class AdapterObserver extends RecyclerView.c {

    final MainActivity activity;

    AdapterObserver(
            final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void a() {

        activity.presenter.onDataChanged();
    }

}
