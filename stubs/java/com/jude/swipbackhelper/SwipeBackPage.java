// Stand-in for the SwipeBackHelper library (com.jude:swipebackhelper), which no registry here serves.
// It carries only the members this app calls.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe-back settings of one activity. It keeps what it is given; there is no gesture engine.
 * Every setter returns the page for chaining.
 */
public class SwipeBackPage {

    private final Activity activity;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private boolean swipeBackEnable = true;
    private float swipeEdgePercent;
    private float swipeSensitivity;
    private float closePercent;
    private boolean swipeRelateEnable;
    private int swipeRelateOffset;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
    }

    public SwipeBackPage setSwipeBackEnable(boolean enable) {
        this.swipeBackEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeEdgePercent(float swipeEdgePercent) {
        this.swipeEdgePercent = swipeEdgePercent;
        return this;
    }

    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.swipeSensitivity = sensitivity;
        return this;
    }

    public SwipeBackPage setClosePercent(float percent) {
        this.closePercent = percent;
        return this;
    }

    public SwipeBackPage setSwipeRelateEnable(boolean enable) {
        this.swipeRelateEnable = enable;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int offset) {
        this.swipeRelateOffset = offset;
        return this;
    }

    public SwipeBackPage addListener(SwipeListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Finishes the page's activity at once; there is no swipe to animate.
     */
    public void scrollToFinishActivity() {
        activity.finish();
    }
}
