/*
 * Holds a BaseFragment with its view and saved bundle. When the decor view runs it, it posts a
 * DeferredInvoke built from this holder to a Handler, one message later.
 */
package me.lam.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

class FragmentViewPostRunnable implements Runnable {

    final BaseFragment fragment;
    final View view;
    final Bundle bundle;

    FragmentViewPostRunnable(BaseFragment fragment, View view, Bundle bundle) {
        this.fragment = fragment;
        this.view = view;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        new Handler().post(new DeferredInvoke(this));
    }

}
