/*
 * Hosts the scanned-device list and is the MainView that the presenter drives. onCreate registers
 * a network-change receiver, builds the adapter with its data observer and creates the presenter.
 * onActivityInit later wires the refresh layout, list and FAB, then tells the presenter the
 * context is ready. The small helper classes (receiver, observer, FAB and search actions) reach
 * back into the presenter and adapter fields, so both must be set before any of their callbacks
 * run. Menu callbacks and swipe refreshes are forwarded to the presenter, and the MainView methods
 * turn its decisions into view and adapter changes.
 */
package me.lam.networkscanner.Main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import me.lam.base.BaseActivity;
import me.lam.networkscanner.R;

public final class MainActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, MainView {

    private static final String TAG = MainActivity.class.getSimpleName();

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.fab)
    FloatingActionButton mFloatingActionButton;
    @BindView(R.id.message_view)
    TextView mMessageView;

    MainPresenter presenter;
    NetworkDeviceAdapter adapter;
    /**
     * Kept in a field so onDestroy can unregister the same instance that onCreate registered.
     */
    private final BroadcastReceiver networkChangeReceiver
            = new NetworkChangeReceiver(this);
    /**
     * Passed to adapter.registerAdapterDataObserver in onCreate and to adapter.unregisterAdapterDataObserver in onDestroy. The same instance must be
     * used for both calls.
     */
    private final RecyclerView.AdapterDataObserver adapterObserver = new AdapterObserver(this);

    @Override
    protected void onCreate(
            Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initToolbar(R.id.toolbar, false);

        // Connectivity, Wi-Fi network-state and supplicant-state broadcasts all go to the
        // presenter's onNetworkChanged.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        registerReceiver(networkChangeReceiver, filter);

        adapter = new NetworkDeviceAdapter(this);
        adapter.registerAdapterDataObserver(adapterObserver);

        // The presenter is created last, so the adapter it may use already exists.
        presenter = new NetworkScanPresenter(this, new NetworkScannerImpl(this));
    }

    @Override
    public boolean onCreateOptionsMenu(
            Menu menu) {

        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The menu is inflated before the presenter sees it, so the presenter can look up its
        // items.
        presenter.onCreateMenu(menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(
            Menu menu) {

        presenter.onPrepareMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(
            MenuItem item) {

        presenter.onMenuItemSelected(item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {

        // Receiver and observer are detached before the presenter is destroyed, so no broadcast or
        // data change reaches a presenter that has been torn down.
        unregisterReceiver(networkChangeReceiver);
        adapter.unregisterAdapterDataObserver(adapterObserver);

        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(
            MotionEvent ev) {

        // On a touch-down outside the focused device-name field (right_top_view), the field loses
        // focus and the soft keyboard is hidden. The event is still passed on in every case.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getFocusedView();
            if (view instanceof EditText) {
                if (view.getId() == R.id.right_top_view) {
                    Rect outRect = new Rect();
                    view.getGlobalVisibleRect(outRect);
                    // Raw screen coordinates of the touch are checked against the field's global
                    // visible rectangle. A touch inside it leaves focus and keyboard alone.
                    if (!outRect.contains((int) ev.getRawX(),
                            (int) ev.getRawY())) {
                        view.clearFocus();
                        InputMethodManager manager
                                = (InputMethodManager) getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(view.getWindowToken(),
                                0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityInit(
            final Bundle savedInstanceState) {

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh_progress_1,
                R.color.refresh_progress_2, R.color.refresh_progress_3);

        // Uses the adapter built in onCreate, so onCreate must run before this method.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);

        bindClick(mFloatingActionButton, new FabClickAction(this));
        // Called after all views are set up, so the presenter may already touch the list and FAB.
        presenter.onContextReady(this);
    }

    @Override
    public boolean hasDevices() {

        // True only when adapter.getItemCount() is positive.
        return adapter.getItemCount() > 0;
    }

    @Override
    public View getFocusedView() {

        return getWindow().getCurrentFocus();
    }

    @Override
    public void setScanEnabled(
            boolean enabled) {

        // Turning off the layout also stops the swipe gesture from starting a refresh.
        mSwipeRefreshLayout.setEnabled(enabled);
    }

    @Override
    public void bindSearchField(
            TextView searchField) {

        // The search field's text changes are debounced and then filter the adapter through
        // SearchTextAction.
        bindDebouncedTextChange(searchField, new SearchTextAction(this));
    }

    @Override
    public void showDeviceList() {

        // A whole-data change also fires AdapterObserver, so this ends in presenter.onDataChanged.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showMessageRes(
            int resId) {

        // showMessageRes and hideMessage are opposites. Exactly one of the list and the message
        // view is visible afterwards.
        mRecyclerView.setVisibility(View.GONE);
        mMessageView.setVisibility(View.VISIBLE);
        mMessageView.setText(resId);
    }

    @Override
    public void hideMessage() {

        mRecyclerView.setVisibility(View.VISIBLE);
        mMessageView.setVisibility(View.GONE);
        // Clearing the text means a later showMessageRes always sets fresh text.
        mMessageView.setText(null);
    }

    @Override
    public void showProgress() {

        // supportInvalidateOptionsMenu lets onPrepareOptionsMenu hand the menu to presenter again so it can reflect
        // the new state.
        mSwipeRefreshLayout.setRefreshing(true);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void hideProgress() {

        mSwipeRefreshLayout.setRefreshing(false);
        supportInvalidateOptionsMenu();
    }

    @Override
    public void addDevice(
            NetworkDevice device) {

        adapter.insertDevice(device);
    }

    @Override
    public void prepareScan() {

        // The list is emptied before a scan so new devices start from an empty list.
        adapter.clearItems();
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onRefresh() {

        // The menu is rebuilt so the presenter can update items for the scan it may have started.
        presenter.onRefresh();
        supportInvalidateOptionsMenu();
    }

}
