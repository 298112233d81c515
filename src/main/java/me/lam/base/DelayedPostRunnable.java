/*
 * Second hop of postOnUi: when the decor view runs it, it posts perform to a Handler, so perform
 * runs one message later.
 */
package me.lam.base;

import android.os.Handler;

class DelayedPostRunnable implements Runnable {

    private final BaseActivity activity;
    private final Runnable perform;

    DelayedPostRunnable(BaseActivity activity, Runnable perform) {
        this.activity = activity;
        this.perform = perform;
    }

    @Override
    public void run() {
        // new Handler() uses the current thread's looper; View.post runs this on the main thread,
        // so perform lands there too.
        new Handler().post(perform);
    }

}
