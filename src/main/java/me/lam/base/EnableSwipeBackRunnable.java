/*
 * Marks swipe-back as ready near the end of the entry animation and switches the gesture on only
 * for swipeable activities.
 */
package me.lam.base;

import android.util.Log;

class EnableSwipeBackRunnable implements Runnable {

    private final BaseActivity activity;

    EnableSwipeBackRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Any failure is logged under the BaseActivity tag instead of being thrown.
        try {
            // Set before enabling, so back presses use the swipe animation even if the enable call
            // throws.
            activity.swipeBackReady = true;
            com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(activity).setSwipeBackEnable(activity.isSwipeable());
        } catch (Exception e) {
            Log.e("BaseActivity", e.getMessage());
        }
    }

}
