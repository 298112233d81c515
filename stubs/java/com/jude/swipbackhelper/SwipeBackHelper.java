// Stand-in for the SwipeBackHelper library (com.jude:swipebackhelper), which no registry here serves.
// It carries only the members this app calls.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one page per activity, from onCreate until onDestroy. Called on the main thread only.
 */
public class SwipeBackHelper {

    private static final Map<Activity, SwipeBackPage> pages = new HashMap<>();

    private SwipeBackHelper() {}

    public static void onCreate(Activity activity) {
        pages.put(activity, new SwipeBackPage(activity));
    }

    /**
     * Nothing to attach: there is no gesture engine.
     */
    public static void onPostCreate(Activity activity) {}

    public static void onDestroy(Activity activity) {
        pages.remove(activity);
    }

    /**
     * @throws IllegalStateException when the activity has no page (before onCreate or after onDestroy)
     */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page == null) {
            throw new IllegalStateException("No swipe-back page for " + activity);
        }
        return page;
    }
}
