/*
 * Click handler for the floating action button that hands the button itself to the presenter's
 * onFabClicked.
 */
package me.lam.networkscanner.Main;

class FabClickAction implements rx.functions.Action1<Void> {

    final MainActivity activity;

    FabClickAction(
            final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void call(
            final Void aVoid) {

        activity.presenter.onFabClicked(activity.mFloatingActionButton);
    }

}
