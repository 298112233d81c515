package me.lam.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Base for fragments. It requires a BaseApplication, logs lifecycle calls, binds views and calls
 * onViewReady after queued work has run.
 */
public abstract class BaseFragment extends com.trello.rxlifecycle.components.a.c {

    private static final String TAG = "BaseFragment";
    boolean viewCreated;

    /**
     * Runs on the main thread two queue hops after view creation, once work queued before it has
     * finished.
     */
    protected void onViewReady(View view, Bundle savedInstanceState) {}

    @Override
    public void a(Context context) {
        super.a(context);

        logDebug(":onAttach, context:" + context);
    }

    @Override
    public void a(Bundle savedInstanceState) {
        // Fails fast when the host application is not a BaseApplication, the same rule as in
        // BaseActivity.
        if (!(l().getApplication() instanceof BaseApplication)) {
            throw new RuntimeException();
        }
        super.a(savedInstanceState);

        logDebug(":onCreate, savedInstanceState:" + savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logDebug(":onCreateView"
                + ", inflater:" + inflater
                + ", container:" + container
                + ", savedInstanceState:" + savedInstanceState);

        return super.a(inflater, container, savedInstanceState);
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);

        logDebug(":onCreateView, view:" + view + ", savedInstanceState:" + savedInstanceState);
        // Views are bound before onViewReady is scheduled so subclasses can use them there.
        ButterKnife.a(this, view);
        postViewReady(view, savedInstanceState);
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        logDebug(":onActivityCreated, savedInstanceState:" + savedInstanceState);
    }

    @Override
    public void e() {
        super.e();
        logDebug(":onStart");
    }

    @Override
    public void u() {
        super.u();
        logDebug(":onResume");
    }

    @Override
    public void v() {
        logDebug(":onPause");

        super.v();
    }

    @Override
    public void f() {
        logDebug(":onStop");

        super.f();
    }

    @Override
    public void g() {
        logDebug(":onDestroyView");

        super.g();
    }

    @Override
    public void w() {
        logDebug(":onDestroy");
        super.w();
    }

    @Override
    public void d() {
        logDebug(":onDetach");
        super.d();
    }

    /**
     * Starts from the host activity, so the result arrives in its onActivityResult. BaseActivity
     * forwards it to BaseFragment children for which r() is true.
     */
    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        logDebug(":startActivityForResult"
                + ", intent:" + intent
                + ", requestCode:" + requestCode);

        l().startActivityForResult(intent, requestCode);
    }

    /**
     * Posts to the decor view and then again through a Handler, so onViewReady runs after work
     * already queued.
     */
    private void postViewReady(final View view, final Bundle savedInstanceState) {
        View decorView = l().getWindow().getDecorView();

        decorView.post(new FragmentViewPostRunnable(this, view, savedInstanceState));
    }

    /**
     * Logs only when AdableNative reports a debug build for k().
     */
    private void logDebug(String message) {
        if (AdableNative.isDebug(k())) {
            Log.v(TAG, this + message);
        }
    }

}
