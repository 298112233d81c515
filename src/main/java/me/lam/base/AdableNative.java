package me.lam.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

import java.util.Arrays;

/**
 * Debug and ad settings of the app, read from its manifest and resources.
 */
public final class AdableNative {

    private AdableNative() {
    }

    /**
     * True when the app is debuggable.
     */
    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True when this device's ANDROID_ID, which BaseApplication logs at start, is one of the
     * app's debug devices.
     */
    public static boolean isDebugDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return Arrays.asList(context.getResources().getStringArray(R.array.debug_devices))
                .contains(androidId);
    }

    public static String getBannerAdUnitId(Context context) {
        return context.getString(R.string.banner_ad_unit_id);
    }

    public static String getInterstitialAdUnitId(Context context) {
        return context.getString(R.string.interstitial_ad_unit_id);
    }

}
