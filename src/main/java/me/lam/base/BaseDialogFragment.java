/*
 * Logs each lifecycle step in debug builds, binds ButterKnife views once the view exists and then
 * runs onViewReady later on the main thread. The onViewReady call takes two queued hops: a post on
 * the activity's decor view with DialogViewPostRunnable, then a Handler post of ViewReadyRunnable,
 * which calls the hook and sets viewCreated. startActivityForResult goes through the host
 * activity, so BaseActivity's intent tagging applies.
 */
package me.lam.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseDialogFragment extends com.trello.rxlifecycle.components.support.RxDialogFragment {

    private static final String TAG = "BaseDialogFragment";
    /**
     * Set by ViewReadyRunnable just after onViewReady returns; false before that.
     */
    boolean viewCreated;

    /**
     * Empty default hook, so overriding it is optional; it receives the view and bundle given to
     * onViewCreated.
     */
    protected void onViewReady(View view, Bundle savedInstanceState) {}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        logDebug(":onCreateDialog, savedInstanceState:" + savedInstanceState);

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        logDebug(":onAttach, context:" + context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fails at once when the host's Application is not a BaseApplication.
        if (!(getActivity().getApplication() instanceof BaseApplication)) {
            throw new RuntimeException();
        }
        super.onCreate(savedInstanceState);

        logDebug(":onCreate, savedInstanceState:" + savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logDebug(":onCreateView"
                + ", inflater:" + inflater
                + ", container:" + container
                + ", savedInstanceState:" + savedInstanceState);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        logDebug(":onCreateView, view:" + view + ", savedInstanceState:" + savedInstanceState);
        // Binding before the post means bound fields are already set when onViewReady runs.
        ButterKnife.bind(this, view);
        postViewReady(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        logDebug(":onActivityCreated, savedInstanceState:" + savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        logDebug(":onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        logDebug(":onResume");
    }

    @Override
    public void onPause() {
        logDebug(":onPause");

        super.onPause();
    }

    @Override
    public void onStop() {
        logDebug(":onStop");

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        logDebug(":onDestroyView");

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        logDebug(":onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        logDebug(":onDetach");
        super.onDetach();
    }

    @Override
    public final void startActivityForResult(Intent intent, int requestCode) {
        logDebug(":startActivityForResult"
                + ", intent:" + intent
                + ", requestCode:" + requestCode);

        // The result arrives in the host's onActivityResult, which forwards only to BaseFragment
        // instances; this class does not extend BaseFragment.
        getActivity().startActivityForResult(intent, requestCode);
    }

    private void postViewReady(final View view, final Bundle savedInstanceState) {
        // The decor view's queue is used so that the hook runs after the current message has
        // finished.
        View decorView = getActivity().getWindow().getDecorView();

        decorView.post(new DialogViewPostRunnable(this, view, savedInstanceState));
    }

    /**
     * Logs only when AdableNative reports a debug build for getContext().
     */
    private void logDebug(String message) {
        if (AdableNative.isDebug(getContext())) {
            Log.v(TAG, this + message);
        }
    }

}
