package me.lam.base;

/**
 * Told when the app goes to the background and when it comes back.
 */
public interface Lifecycle {

    void onApplicationPause();

    void onApplicationResume();

}
