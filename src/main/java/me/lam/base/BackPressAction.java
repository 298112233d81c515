package me.lam.base;

/**
 * Sends a toolbar navigation click to the activity's onBackPressed.
 */
class BackPressAction implements a.c.b<Void> {

    private final BaseActivity activity;

    BackPressAction(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Void aVoid) {
        activity.onBackPressed();
    }

}
