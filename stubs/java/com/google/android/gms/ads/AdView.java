// Stand-in for the Google Mobile Ads SDK (play-services-ads, pre-v20 API), which no registry here serves.
// It carries only the members this app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;

/**
 * Banner placeholder: a grey box with "Ad" in the middle, full width and 50 dp tall. Nothing is
 * fetched; loadAd reports onAdLoaded on the main thread.
 */
public class AdView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int heightPx;
    private AdListener adListener;

    /**
     * Reads the listener when it runs, so one set after loadAd is still told.
     */
    private final Runnable deliverLoaded = new Runnable() {
        @Override
        public void run() {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        }
    };

    public AdView(Context context) {
        super(context);
        heightPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
    }

    /**
     * Not used: nothing is fetched.
     */
    public void setAdUnitId(String adUnitId) {}

    /**
     * Not used: the only size is SMART_BANNER, which the view always has.
     */
    public void setAdSize(AdSize adSize) {}

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Reports onAdLoaded later, through the main looper.
     */
    public void loadAd(AdRequest adRequest) {
        mainHandler.post(deliverLoaded);
    }

    public void resume() {}

    public void pause() {}

    /**
     * Drops pending reports and the listener.
     */
    public void destroy() {
        mainHandler.removeCallbacks(deliverLoaded);
        adListener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(heightPx, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("Ad", getWidth() / 2f, y, textPaint);
    }
}
