/*
 * Turns each event from an Rx stream, such as a toolbar navigation click, into a call to the
 * activity's onBackPressed.
 */
package me.lam.base;

class BackPressAction implements rx.functions.Action1<Void> {

    private final BaseActivity activity;

    BackPressAction(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(Void aVoid) {
        activity.onBackPressed();
    }

}
