/*
 * Passes each animated Double from a ValueAnimator to the view's setValue and skips any frame
 * whose animated value is null.
 */
package me.lam.networkscanner.Detail;

import android.animation.ValueAnimator;

class WlanSignalUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final WlanSignalView view;

    WlanSignalUpdateListener(WlanSignalView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        Double value = (Double) animation.getAnimatedValue();
        if (value != null) {
            view.setValue(value);
        }
    }
}
