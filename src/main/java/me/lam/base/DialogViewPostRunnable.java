/*
 * Holds a dialog fragment with its view and saved bundle. When the decor view runs it, it posts a
 * ViewReadyRunnable to a Handler, and that runnable reads these fields one message later.
 */
package me.lam.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

class DialogViewPostRunnable implements Runnable {

    final BaseDialogFragment fragment;
    final View view;
    final Bundle bundle;

    DialogViewPostRunnable(BaseDialogFragment fragment, View view, Bundle bundle) {
        this.fragment = fragment;
        this.view = view;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        new Handler().post(new ViewReadyRunnable(this));
    }

}
