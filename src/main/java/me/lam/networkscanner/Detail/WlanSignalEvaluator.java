/*
 * Interpolates linearly between two Double values for a ValueAnimator as start + fraction × (end −
 * start); start −90, end −60 and fraction 0.5 give −75.
 */
package me.lam.networkscanner.Detail;

import android.animation.TypeEvaluator;

class WlanSignalEvaluator implements TypeEvaluator {
    final WlanSignalView view;

    WlanSignalEvaluator(WlanSignalView view) {
        this.view = view;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Double, or the cast throws ClassCastException.
        return interpolate(fraction, (Double) startValue, (Double) endValue);

    }

    public Double interpolate(float fraction, Double start, Double end) {
        return start + fraction * (end - start);
    }
}
