package me.lam.base;

/**
 * This is just a marker interface.
 */
public interface Listener {
}
