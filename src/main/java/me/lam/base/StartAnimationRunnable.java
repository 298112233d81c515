/*
 * Plays the push-out-left animation on the given view and loads it with the activity as context.
 * startContentAnimation posts it 50 ms after starting an activity.
 */
package me.lam.base;

import android.view.View;
import android.view.animation.AnimationUtils;

class StartAnimationRunnable implements Runnable {

    private final BaseActivity activity;
    private final View view;

    StartAnimationRunnable(BaseActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        view.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.swipeable_push_out_left));
    }

}
