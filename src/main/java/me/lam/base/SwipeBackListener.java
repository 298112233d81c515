/*
 * Swipe-back listener added in setupSwipeBack. Its three callbacks are empty, so swipe events
 * trigger no extra work here.
 */
package me.lam.base;

class SwipeBackListener implements com.jude.swipbackhelper.SwipeListener {

    private final BaseActivity activity;

    SwipeBackListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(float moveFactor, int direction) {}

    @Override
    public void onEdgeTouch() {}

    @Override
    public void onScrollToClose() {}

}
