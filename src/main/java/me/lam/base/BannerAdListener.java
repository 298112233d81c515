/*
 * Places a loaded banner ad at the top of its RelativeLayout container and moves the content view
 * below it. FilterableAdapter.onCreateViewHolder builds the container with the content already
 * inside, gives the AdView its id, starts the ad load and then attaches this listener. Layout
 * happens in onAdLoaded, and only while the ad view is not yet a child of the container.
 */
package me.lam.base;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

class BannerAdListener extends AdListener {

    final FilterableAdapter adapter;
    /**
     * This reference is only checked for a live referent. Once it is cleared, the layout is left
     * as it is.
     */
    final WeakReference contextRef;
    final RelativeLayout container;
    final AdView adView;
    final View contentView;

    BannerAdListener(FilterableAdapter adapter, WeakReference contextRef, RelativeLayout container, AdView adView, View contentView) {
        this.adapter = adapter;
        this.contextRef = contextRef;
        this.container = container;
        this.adView = adView;
        this.contentView = contentView;
    }

    @Override
    public void onAdLoaded() {
        // The indexOfChild test makes any later load of the same ad view do nothing, so the view
        // is never added twice and the params are set once.
        if (contextRef.get() != null && container.indexOfChild(adView) == -1) {
            final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // ALIGN_PARENT_START exists only from API 17. ALIGN_PARENT_LEFT covers older levels
            // and left-to-right layouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                adParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
            adParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            container.addView(adView, adParams);
            final RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                contentParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            }
            // The content goes below the banner, which relies on the ad_view id set in the
            // adapter.
            contentParams.addRule(RelativeLayout.BELOW, adView.getId());
            // Replacing the content's params applies the BELOW rule. Until then the content keeps
            // the params it was added with and sits at the container's top.
            contentView.setLayoutParams(contentParams);
        }
    }
}
