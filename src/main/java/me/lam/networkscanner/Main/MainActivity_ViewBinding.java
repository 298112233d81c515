package me.lam.networkscanner.Main;

import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import me.lam.networkscanner.R;

/**
 * Assigns the views by id from source. The fields are set directly, so they must stay non-private
 * in MainActivity.
 */
public final class MainActivity_ViewBinding implements Unbinder {

    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target,
            View source) {

        this.target = target;
        // The quoted text names the target field. Each id must exist in activity_main with the
        // given type.
        target.mSwipeRefreshLayout = butterknife.a.b.a(source, R.id.swipe_refresh_layout,
                "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = butterknife.a.b.a(source, R.id.recycler_view,
                "field 'mRecyclerView'", RecyclerView.class);
        target.mFloatingActionButton
                = butterknife.a.b.a(source, R.id.fab, "field 'mFloatingActionButton'",
                FloatingActionButton.class);
        target.mMessageView
                = butterknife.a.b.a(source, R.id.message_view, "field 'mMessageView'",
                TextView.class);
    }

}
