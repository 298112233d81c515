package me.lam.networkscanner.Main;

/**
 * Passes the button itself to presenter.onFabClicked.
 */
class FabClickAction implements a.c.b<Void> {

    final MainActivity activity;

    FabClickAction(
            final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public void a(
            final Void aVoid) {

        activity.presenter.onFabClicked(activity.mFloatingActionButton);
    }

}
