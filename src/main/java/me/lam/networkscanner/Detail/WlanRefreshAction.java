/*
 * Turns each polling tick into a readWlanSignal call with the activity's application context; the
 * tick value itself is ignored.
 */
package me.lam.networkscanner.Detail;

import me.lam.base.BaseActivity;

class WlanRefreshAction implements rx.functions.Action1<Long> {
    final WlanDetailProvider detailProvider;
    final BaseActivity activity;

    WlanRefreshAction(WlanDetailProvider detailProvider, BaseActivity activity) {
        this.detailProvider = detailProvider;
        this.activity = activity;
    }

    @Override
    public void call(Long tick) {
        WlanDetailProvider.getInstance().readWlanSignal(activity.getApplication());
    }
}
