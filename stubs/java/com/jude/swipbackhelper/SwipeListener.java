// Stand-in for the SwipeBackHelper library (com.jude:swipebackhelper), which no registry here serves.
// It carries only the members this app calls.
package com.jude.swipbackhelper;

/**
 * Swipe-back callbacks of a page. The stand-in has no gesture engine, so nothing calls them.
 */
public interface SwipeListener {

    void onScroll(float percent, int px);

    void onEdgeTouch();

    void onScrollToClose();
}
