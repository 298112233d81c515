package me.lam.base;

import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

class BannerAdListener extends AdListener {

        final FilterableAdapter adapter;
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
            // The banner is added once only, and only while the context is still alive.
            if (contextRef.get() != null && container.indexOfChild(adView) == -1) {
                // MATCH_PARENT width and WRAP_CONTENT height. Rules 9 and 20 align it to the
                // parent's left and start, and rule 10 to the top.
                final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(-1, -2);
                adParams.addRule(9);
                // ALIGN_PARENT_START only exists from API 17.
                if (Build.VERSION.SDK_INT >= 17) {
                    adParams.addRule(20);
                }
                adParams.addRule(10);
                container.addView(adView, adParams);
                final RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);
                contentParams.addRule(9);
                if (Build.VERSION.SDK_INT >= 17) {
                    contentParams.addRule(20);
                }
                // Rule 3 places the content BELOW the banner, which relies on the ad_view id set
                // in the adapter.
                contentParams.addRule(3, adView.getId());
                contentView.setLayoutParams(contentParams);
            }
        }
    }
