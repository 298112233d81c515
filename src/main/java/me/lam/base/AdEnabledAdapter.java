package me.lam.base;

/**
 * Marks a FilterableAdapter whose first row carries a banner ad.
 */
public interface AdEnabledAdapter {
}
