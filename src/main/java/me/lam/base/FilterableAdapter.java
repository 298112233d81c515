/*
 * RecyclerView adapter base that keeps a full item list and a visible, filtered list, and can put
 * a banner ad in the first row. Subclasses supply the layout, holder creation and binding;
 * getItemCount and getItem read only the visible list. insertItem and clearItems change both lists
 * directly. filterItems hands the query to the nested ItemFilter: performFiltering builds a
 * matching list from the full items, and publishResults swaps it in as the visible list and
 * notifies. When isAdEnabled holds, row 0's holder wraps its content in a RelativeLayout with an
 * AdView that BannerAdListener lays out once the ad loads.
 */
package me.lam.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

// Every method synchronizes on the shared "LOCK" string
public abstract class FilterableAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private final LayoutInflater inflater;
    private final ItemFilter<T> filter;
    /**
     * The full list is held by reference, so a list passed to the constructor is the same one
     * insertItem and clearItems modify.
     */
    private final List<T> items;
    /**
     * Starts as a copy of items. publishResults replaces its contents, and insertItem adds single
     * entries to it.
     */
    private final List<T> visibleItems;

    public FilterableAdapter(final Context context) {
        // Starts from an empty list owned by the adapter.
        this(context, new ArrayList<T>());
    }

    public FilterableAdapter(final Context context, final List<T> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.filter = new ItemFilter<>(this);
        this.items = items;
        this.visibleItems = new ArrayList<>(items);
    }

    @Override
    public final int getItemViewType(final int position) {
        synchronized ("LOCK") {
            // Only row 0 can have type 0. Every other row, and row 0 when ads are off, has type 1.
            // The check runs on every call, so a change in connectivity can change row 0's type.
            if (position == 0 && isAdEnabled()) {
                return 0;
            }
            return 1;
        }
    }

    @Override
    public final VH onCreateViewHolder(final ViewGroup parent, final int viewType) {
        synchronized ("LOCK") {
            final View contentView = inflater.inflate(getLayoutResId(), parent, false);
            // For type 0 the inflated content goes into a new RelativeLayout and the holder wraps
            // that container. The ad view joins the container only later, in BannerAdListener, so
            // until an ad loads the row shows just the content.
            if (viewType == 0) {
                final WeakReference<Context> contextRef = new WeakReference<>(context);
                final RelativeLayout container = new RelativeLayout(context);
                container.addView(contentView);
                final AdView adView = new AdView(context);
                // BannerAdListener's BELOW rule refers to this id.
                adView.setId(R.id.ad_view);
                adView.setAdUnitId(AdableNative.getBannerAdUnitId(context));
                adView.setAdSize(AdSize.SMART_BANNER);
                final AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
                adView.setAdListener(new BannerAdListener(this, contextRef, container, adView, contentView));
                return this.createHolder(container);
            }
            return this.createHolder(contentView);
        }
    }

    @Override
    public final void onBindViewHolder(final VH holder, final int position) {
        synchronized ("LOCK") {
            // The position is not passed on, so onBindViewHolder(holder) works from the holder alone.
            this.onBindViewHolder(holder);
        }
    }

    @Override
    public final int getItemCount() {
        synchronized ("LOCK") {
            // Counts only the visible list, so hidden items never get positions. The ad sits
            // inside row 0 and adds no row of its own.
            return visibleItems == null || visibleItems.isEmpty() ? 0 : visibleItems.size();
        }
    }

    @Override
    public final long getItemId(final int position) {
        synchronized ("LOCK") {
            // Ids are plain positions, so the same item gets a new id when rows before it are
            // inserted or filtered out.
            return position;
        }
    }

    public final void insertItem(final int position, final T item) {
        synchronized ("LOCK") {
            if (item != null) {
                // position is in the full list. Null items are ignored.
                items.add(position, item);
                // With a filter active, an inserted item is shown only if its text contains the
                // constraint, ignoring case, as in performFiltering. It goes after the visible
                // items that precede it in the full list.
                if (TextUtils.isEmpty(filter.getConstraint()) || filter.matches(item)) {
                    // The loop counts how many items before the insertion point are visible.
                    // Example: the full list is [A, B, C] with B hidden, and D is inserted at 3. A
                    // and C are counted but B is not, so D goes to visible index 2. contains uses
                    // equals, so an item equal to a visible one also counts.
                    int visiblePosition = 0;
                    for (int i = 0; i < position; i++) {
                        if (visibleItems.contains(items.get(i))) {
                            visiblePosition++;
                        }
                    }
                    visibleItems.add(visiblePosition, item);
                    this.notifyItemInserted(visiblePosition);
                }
            }
        }
    }

    /**
     * clears out the items.
     */
    public final void clearItems() {
        synchronized ("LOCK") {
            // With the constraint gone, later inserts are shown unconditionally until filterItems
            // runs again.
            filter.clearConstraint();
            items.clear();
            visibleItems.clear();
            this.notifyDataSetChanged();
        }
    }

    public final void filterItems(final CharSequence query) {
        synchronized ("LOCK") {
            // With no items the query is not applied, so the previous constraint stays in force.
            // Filter.filter runs performFiltering on a worker thread and publishResults on the
            // main thread.
            if (items != null && items.size() > 0) {
                filter.filter(query);
            }
        }
    }

    public final Context getContext() {
        synchronized ("LOCK") {
            return context;
        }
    }

    /**
     * @param position The position of the array that we want.
     *
     * @throws IndexOutOfBoundsException
     */
    public final T getItem(final int position) {
        synchronized ("LOCK") {
            // Indexes the visible list, so positions refer to what is shown and not to the full
            // list.
            return visibleItems.get(position);
        }
    }

    private boolean isAdEnabled() {
        synchronized ("LOCK") {
            // Ads need all three conditions: this adapter implements AdEnabledAdapter,
            // NetworkUtils reports a connection, and AdableNative.isDebug and isDebugDevice are
            // not both true.
            return this instanceof AdEnabledAdapter && NetworkUtils.isConnected(this.context) && (!AdableNative.isDebug(this.context) || !AdableNative.isDebugDevice(this.context));

        }
    }

    public abstract VH createHolder(View itemView);

    public abstract int getLayoutResId();

    /**
     * Called under the lock from the final onBindViewHolder. It receives no position.
     */
    public abstract void onBindViewHolder(VH holder);

    //////////////////////////////////////
    // ITEM FILTER
    //////////////////////////////////////

    private static final class ItemFilter<T> extends Filter {

        private final FilterableAdapter adapter;
        /**
         * Holds the lowercased text of the last query, set in performFiltering. It is null before
         * any filtering and after clearConstraint.
         */
        private CharSequence constraint;

        public ItemFilter(final FilterableAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            synchronized ("LOCK") {
                // The query must be non-null because toString() is called on it. Storing it here
                // also changes what insertItem tests, from this point on.
                this.constraint = constraint.toString().toLowerCase();
                final FilterResults results = new FilterResults();

                // Reads the adapter's full list on the filter's worker thread. Holding the lock
                // keeps insertItem and clearItems out while the loop runs.
                final List<T> items = this.adapter.items;
                final int count = items.size();
                final ArrayList<T> filteredItems = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    final T item = items.get(i);
                    // Items must not be null.
                    if (matches(item)) {
                        filteredItems.add(item);
                    }
                }

                results.values = filteredItems;
                results.count = filteredItems.size();
                return results;
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            synchronized ("LOCK") {
                this.adapter.visibleItems.clear();
                // The visible list becomes the snapshot taken in performFiltering, matching the
                // full list as it stood then.
                this.adapter.visibleItems.addAll((ArrayList<T>) results.values);

                this.adapter.notifyDataSetChanged();
            }
        }

        /**
         * The filter's rule, shared with insertItem: a case-insensitive substring test on
         * toString() against the lowercased constraint.
         */
        final boolean matches(final Object item) {
            synchronized ("LOCK") {
                // With an empty constraint, contains is true for every item. A null constraint
                // throws, which is why insertItem tests isEmpty first and short-circuits.
                return item.toString().toLowerCase().contains(constraint);
            }
        }

        public final CharSequence getConstraint() {
            synchronized ("LOCK") {
                return constraint;
            }
        }

        public final void clearConstraint() {
            synchronized ("LOCK") {
                constraint = null;
            }
        }
    }
}
