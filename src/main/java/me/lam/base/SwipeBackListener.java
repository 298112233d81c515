package me.lam.base;

/**
 * All swipe-back callbacks are no-ops here.
 */
class SwipeBackListener implements com.jude.swipbackhelper.f {

    private final BaseActivity activity;

    SwipeBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(float moveFactor, int direction) {}

    @Override
    public void a() {}

    @Override
    public void b() {}

}
