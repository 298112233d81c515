/*
 * Final hop of the dialog view-ready chain: calls onViewReady with the held view and bundle, then
 * sets viewCreated.
 */
package me.lam.base;

class ViewReadyRunnable implements Runnable {

    private final DialogViewPostRunnable holder;

    ViewReadyRunnable(DialogViewPostRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.onViewReady(holder.view, holder.bundle);
        // Set after the hook returns, so the flag is true only once onViewReady has completed.
        holder.fragment.viewCreated = true;
    }

}
