/*
 * Delivers the stored view and bundle to the fragment's onViewReady. The fragment's viewCreated
 * flag is set only after that call returns.
 */
package me.lam.base;

class DeferredInvoke implements Runnable {

    final FragmentViewPostRunnable holder;

    DeferredInvoke(FragmentViewPostRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.onViewReady(holder.view, holder.bundle);
        holder.fragment.viewCreated = true;
    }

}
