package me.lam.base;

/**
 * An interface used for tagging things.
 */
public interface Marker {
}
