package me.lam.base;

/**
 * Implementers pair startUpdates with stopUpdates; nothing else is fixed here.
 */
public interface Lifecycle {

    void startUpdates();

    void stopUpdates();

}
