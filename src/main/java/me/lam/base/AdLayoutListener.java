/*
 * Adds the banner ad to the activity's root RelativeLayout once the banner has loaded. When ads
 * are enabled and the banner is not yet a child of the root, the banner is pinned to the bottom
 * edge at full width and the content view is moved above it. Later onAdLoaded calls find the
 * banner already attached and change nothing. It reads rootView, contentView and bannerAd straight
 * from the activity, so InitViewsRunnable and setupBannerAd must have set them first.
 */
package me.lam.base;

import android.os.Build;
import android.widget.RelativeLayout;

/**
 * Puts the banner into the root RelativeLayout on the first onAdLoaded() callback and places the content
 * above it.
 */
class AdLayoutListener extends com.google.android.gms.ads.AdListener {

    private final BaseActivity activity;

    AdLayoutListener(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() { // re-layout
        // The ad condition is checked again at callback time because it depends on the current
        // root and content views, not on how they stood when loading began.
        if (!activity.isAdEnabled()) {
            return;
        }

        RelativeLayout rootLayout = (RelativeLayout) activity.rootView;
        assert rootLayout != null;

        // indexOfChild returns -1 only when the banner is absent, so this block runs once for each
        // time the banner is attached.
        if (rootLayout.indexOfChild(activity.bannerAd) == -1) { // layout is not set yet
            // layout the ad view
            RelativeLayout.LayoutParams adLayoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);

            adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // ALIGN_PARENT_START exists only from API 17, so older devices rely on
            // ALIGN_PARENT_LEFT alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
            adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            rootLayout.addView(activity.bannerAd, adLayoutParams);

            // layout the content view
            RelativeLayout.LayoutParams contentLayoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);

            contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                contentLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
            // ABOVE is resolved by view id, so this relies on setupBannerAd having given the
            // banner R.id.ad_view.
            contentLayoutParams.addRule(RelativeLayout.ABOVE, activity.bannerAd.getId());
            assert activity.contentView != null;
            activity.contentView.setLayoutParams(contentLayoutParams);
        }
    }

}
