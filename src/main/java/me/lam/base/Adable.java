package me.lam.base;

/**
 * Marks an activity that shows a banner and an interstitial ad.
 */
public interface Adable {
}
