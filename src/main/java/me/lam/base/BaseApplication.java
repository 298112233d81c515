/*
 * Tracks whether the app has left or returned using pause and resume reports from BaseActivity.
 * Each BaseActivity sets itself as the listener in onCreate, so the most recently created activity
 * receives onApplicationPause and onApplicationResume. Reports from an activity whose last start
 * call was marked internal are ignored, so navigation inside the app does not count as leaving it.
 */
package me.lam.base;

import android.app.Application;
import android.content.res.Configuration;
import android.provider.Settings;
import android.util.Log;

public abstract class BaseApplication extends Application {

    private static final String TAG = "BaseApplication";
    /**
     * Overwritten by each new activity's onCreate; the most recent one receives the callbacks.
     */
    private Lifecycle activityListener;
    private boolean inBackground;

    @Override
    public void onCreate() {
        super.onCreate();

        // Logs the device's ANDROID_ID at startup.
        Log.d(TAG, getAndroidId());

        logDebug(":onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        logDebug(":onConfigurationChanged, newConfig:" + newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.w(TAG, this + ":onTerminate");
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.w(TAG, this + ":onTrimMemory, level=" + level);
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        Log.w(TAG, this + ":onLowMemory");

        System.gc();
    }

    public final void setActivityListener(Lifecycle listener) {
        activityListener = listener;
    }

    public final void onActivityPaused(BaseActivity activity) {
        // Ignored when the activity's last start call was internal or when no listener has been
        // set yet.
        if (!activity.isInternalIntent() && activityListener != null) {
            inBackground = true;
            activityListener.onApplicationPause();
        }
    }

    /**
     * Same internal-intent rule as onActivityPaused. A return from outside the app triggers
     * onApplicationResume.
     */
    public final void onActivityResumed(BaseActivity activity) {
        if (!activity.isInternalIntent() && activityListener != null) {
            inBackground = false;
            activityListener.onApplicationResume();
        }
    }

    private String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void logDebug(String message) {
        if (AdableNative.isDebug(this)) {
            Log.v(TAG, this + message);
        }
    }

}
