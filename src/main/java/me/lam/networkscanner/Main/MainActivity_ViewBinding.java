/*
 * Connects MainActivity's four view fields to views looked up by id in the inflated layout, and
 * clears them again on unbind. Each lookup checks the view's presence and type; the quoted field
 * name is used in the error that a missing or wrongly typed view raises. The target reference is
 * dropped on unbind, so a second unbind call throws IllegalStateException instead of silently
 * nulling fields again.
 */
package me.lam.networkscanner.Main;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import me.lam.networkscanner.R;

public final class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target,
            View source) {

        this.target = target;
        target.mSwipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout,
                "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view,
                "field 'mRecyclerView'", RecyclerView.class);
        target.mFloatingActionButton
                = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFloatingActionButton'",
                FloatingActionButton.class);
        target.mMessageView
                = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.message_view, "field 'mMessageView'",
                TextView.class);
    }

    @Override
    public void unbind() {
        // The target is kept in a local, so the fields can still be cleared after this.target is
        // set to null.
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
        target.mFloatingActionButton = null;
        target.mMessageView = null;
    }

}
