/*
 * Draws a round gauge from plain state set through its setters, each of which asks for a repaint.
 * onDraw paints, in order, the inner disc, the coloured rim arcs, the ticks and labels, and then
 * the needle with its anchor, so each layer covers the ones before it. A value maps linearly to an
 * angle starting at 135 degrees and sweeping 270 clockwise, which leaves a 90-degree gap at the
 * bottom. animateToValue hands this view to its own evaluator and update listener.
 */
package me.lam.networkscanner.Detail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A dial from 0 to maxValue over 270 degrees: coloured ranges on its rim, a labelled major tick
 * every majorTickStep with minorTicks ticks between, and a needle at the value over its anchor.
 */
public class WlanSignalView extends View {

    /**
     * Canvas angles start at three o'clock and grow clockwise, so 135 is lower left and the end,
     * at 405, is lower right.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    /**
     * The label shown at a major tick.
     */
    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Each entry is {begin, end, color} in dial values. Ranges are drawn in the order they were
     * added, so a later range covers any earlier one it overlaps.
     */
    private final List<int[]> ranges = new ArrayList<>();
    private LabelConverter labelConverter;
    private int maxValue = 100;
    private int majorTickStep = 10;
    private int minorTicks;
    private int labelTextColor;
    private int ticksColor;
    private int needleColor;
    private int needleAnchorColor;
    private int backgroundInnerColor;
    private ValueAnimator animator;
    /**
     * Package-private, with no repaint of its own; a direct write shows only on the next draw,
     * whereas setValue invalidates.
     */
    double value;

    public WlanSignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setMajorTickStep(int majorTickStep) {
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
        invalidate();
    }

    /**
     * Colours the rim from begin to end.
     */
    public void addColoredRange(int begin, int end, int color) {
        ranges.add(new int[] {begin, end, color});
        invalidate();
    }

    public void setLabelTextColor(int labelTextColor) {
        this.labelTextColor = labelTextColor;
        invalidate();
    }

    public void setTicksColor(int ticksColor) {
        this.ticksColor = ticksColor;
        invalidate();
    }

    public void setNeedleColor(int needleColor) {
        this.needleColor = needleColor;
        invalidate();
    }

    public void setNeedleAnchorColor(int needleAnchorColor) {
        this.needleAnchorColor = needleAnchorColor;
        invalidate();
    }

    public void setBackgroundInnerColor(int backgroundInnerColor) {
        this.backgroundInnerColor = backgroundInnerColor;
        invalidate();
    }

    public void setValue(double value) {
        this.value = value;
        invalidate();
    }

    /**
     * Moves the needle from its value to the given one, after delay ms, over duration ms.
     */
    public void animateToValue(int value, int delay, int duration) {
        // Cancelling first keeps two animators from writing value at once; the new run starts from
        // wherever the needle stands at this moment.
        if (animator != null) {
            animator.cancel();
        }
        // ofObject is used because value is a double; the start is the current this.value, and the
        // int target is widened to match.
        animator = ValueAnimator.ofObject(new WlanSignalEvaluator(this), this.value, (double) value);
        animator.setStartDelay(delay);
        animator.setDuration(duration);
        animator.addUpdateListener(new WlanSignalUpdateListener(this));
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The dial fits the smaller padded side. For example, 400 by 300 with no padding gives a
        // radius of 150, centred at (200, 150).
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // rim is 10% of radius, and stroke widths, tick lengths and the label radius are all
        // multiples of it, so the drawing scales with the view.
        float rim = radius * 0.1f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundInnerColor);
        canvas.drawCircle(cx, cy, radius - rim, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(rim);
        // The arc's path runs half a rim in from the edge, through the middle of the rim-wide
        // stroke, so the stroke's outer edge meets the dial's outer circle.
        oval.set(cx - radius + rim / 2, cy - radius + rim / 2, cx + radius - rim / 2,
                cy + radius - rim / 2);
        for (int[] range : ranges) {
            paint.setColor(range[2]);
            canvas.drawArc(oval, angleOf(range[0]), angleOf(range[1]) - angleOf(range[0]),
                    false, paint);
        }

        paint.setColor(ticksColor);
        paint.setTextSize(radius * 0.12f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Example: majorTickStep 10 and minorTicks 4 give a minorStep of 2, and with maxValue 100,
        // ticks = 100*5/10 = 50. That means 51 ticks from 0 to 100, with a major one at every
        // fifth. Integer division drops any tail shorter than a whole minor step.
        float minorStep = majorTickStep / (float) (minorTicks + 1);
        int ticks = maxValue * (minorTicks + 1) / majorTickStep;
        for (int i = 0; i <= ticks; i++) {
            float v = i * minorStep;
            // Major ticks start 2.2 rims in and are rim/3 wide; minor ticks start 1.7 rims in and
            // are rim/6 wide. All of them end at the rim's inner edge.
            boolean major = i % (minorTicks + 1) == 0;
            paint.setStrokeWidth(major ? rim / 3 : rim / 6);
            // The colour is set again for each tick because drawing a label switches the paint to
            // labelTextColor.
            paint.setColor(ticksColor);
            drawRay(canvas, cx, cy, angleOf(v), radius - rim * (major ? 2.2f : 1.7f),
                    radius - rim);
            if (major && labelConverter != null) {
                double angle = Math.toRadians(angleOf(v));
                float labelRadius = radius - rim * 3.5f;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(labelTextColor);
                // Labels sit 3.5 rims in, and adding a third of the text size lowers the baseline
                // so the text looks centred on that point. With SignalLabelConverter, the tick at
                // v = 30 shows "-70".
                canvas.drawText(labelConverter.getLabelFor(v, maxValue),
                        cx + (float) Math.cos(angle) * labelRadius,
                        cy + (float) Math.sin(angle) * labelRadius + paint.getTextSize() / 3,
                        paint);
                // The style goes back to STROKE after each label, so the paint leaves this branch
                // in the state it had when it entered.
                paint.setStyle(Paint.Style.STROKE);
            }
        }

        paint.setColor(needleColor);
        paint.setStrokeWidth(rim / 2);
        // The needle runs from the centre to 1.5 rims inside the edge. value is not clamped, so
        // one outside 0..maxValue points into the bottom gap.
        drawRay(canvas, cx, cy, angleOf((float) value), 0, radius - rim * 1.5f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(needleAnchorColor);
        // The anchor is drawn last, so it covers the needle's base.
        canvas.drawCircle(cx, cy, rim, paint);
    }

    private float angleOf(float v) {
        // Example with maxValue 100: 0 maps to 135, 50 to 270 (straight up) and 100 to 405.
        return START_ANGLE + SWEEP_ANGLE * v / maxValue;
    }

    private void drawRay(Canvas canvas, float cx, float cy, float degrees, float from, float to) {
        // cos and sin give the unit direction, so from and to are distances from the centre along
        // the ray.
        double angle = Math.toRadians(degrees);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        canvas.drawLine(cx + cos * from, cy + sin * from, cx + cos * to, cy + sin * to, paint);
    }

}
