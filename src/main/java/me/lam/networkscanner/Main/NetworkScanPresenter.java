/*
 * Drives the main screen between the Wi-Fi state, the scanner and MainView. Connectivity
 * broadcasts and onContextReady lead to handleConnectivityChange, which starts a scan through
 * onRefresh when Wi-Fi is up and the search field is not focused. Wi-Fi state broadcasts turn into
 * status texts. Found devices are filtered before they reach the view, and the BSSID of the
 * network-address entry is kept in lastBssid so a reconnect to the same access point keeps the
 * list. onDestroy stops any scan and drops the view; the methods that use view without a null
 * check are reached only after such a check.
 */
package me.lam.networkscanner.Main;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.ButterKnife;

import me.lam.base.NetworkUtils;
import me.lam.networkscanner.R;

public final class NetworkScanPresenter implements MainPresenter, NetworkScanner.ScanListener {

    private static final String LOG_TAG = NetworkScanPresenter.class.getSimpleName();

    /**
     * Set to null by onDestroy; package-visible so SearchFocusListener can read it.
     */
    MainView view;

    private final NetworkScanner scanner;
    /**
     * BSSID recorded from the network-address device of a scan, compared in
     * handleConnectivityChange.
     */
    private String lastBssid;

    public NetworkScanPresenter(MainView view, NetworkScanner scanner) {
        this.view = view;
        this.scanner = scanner;
    }

    @Override
    public void onFabClicked(View v) {
        switch (v.getId()) {
            case R.id.fab: {
                if (view != null) {
                    v.getContext().startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
                break;
            }
        }
    }

    @Override
    public void onCreateMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                // Full width for the expanded search, and Done as the keyboard action, which
                // SearchEditorActionListener reacts to.
                searchView.setMaxWidth(Integer.MAX_VALUE);
                searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
                // search_src_text is the inner text field; isSearchFocused checks focus against
                // the same id.
                TextView searchField = ButterKnife.findById(searchView, R.id.search_src_text);
                if (searchField != null) {
                    searchField.setOnEditorActionListener(new SearchEditorActionListener(this, searchView));
                    searchField.setOnFocusChangeListener(new SearchFocusListener(this,
                            searchField, searchView, searchItem));
                    if (view != null) {
                        view.bindSearchField(searchField);
                    }
                }
            }
        }
    }

    @Override
    public void onPrepareMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem cancelItem = menu.findItem(R.id.action_cancel);
        if (searchItem != null && cancelItem != null) {
            if (view != null && view.isReady()) {
                // Search shows only when idle with devices listed; cancel shows only while a scan
                // runs.
                searchItem.setVisible(!scanner.isScanning() && view.hasDevices());
                cancelItem.setVisible(scanner.isScanning());
            } else {
                // Both are hidden until the view is ready, or with no view attached.
                searchItem.setVisible(false);
                cancelItem.setVisible(false);
            }
        }
    }

    @Override
    public void onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_cancel: {
                stopScan();
                break;
            }
        }
    }

    @Override
    public void onNetworkChanged(Context context, Intent intent) {
        // Broadcasts are ignored until the view is ready.
        if (view != null && view.isReady()) {
            final String action = intent.getAction();
            // Connectivity changes start or stop scanning; the two Wi-Fi actions only update the
            // status text.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                handleConnectivityChange(context);
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)
                    || WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    // Read before branching so that both actions format their text with the
                    // current SSID.
                    final String ssid = wifiManager.getConnectionInfo().getSSID();
                    if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                        NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        NetworkInfo.DetailedState state = info.getDetailedState();
                        showWifiStatus(context, state, ssid);
                    } else if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
                        SupplicantState state = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
                        // Supplicant states are mapped onto DetailedState so that both actions
                        // share the indexing in showWifiStatus.
                        NetworkInfo.DetailedState wifiState = WifiInfo.getDetailedStateOf(state);
                        showWifiStatus(context, wifiState, ssid);
                    } else {
                        throw new RuntimeException();
                    }
                }
            }
        }
    }

    @Override
    public void onDataChanged() {
        if (view != null) {
            // While devices are listed, the list stays shown. With none, the empty message appears
            // only once scanning has stopped.
            if (view.hasDevices()) {
                view.hideMessage();
            } else if (!scanner.isScanning()) {
                view.showMessageRes(R.string.no_network_devices_found);
            }
        }
    }

    @Override
    public void onContextReady(Context context) {
        if (view != null) {
            handleConnectivityChange(context);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh during a scan is ignored, so only one scan runs at a time.
        if (!scanner.isScanning()) {
            scanner.start(this);
            if (view != null) {
                view.prepareScan();
                view.showProgress();
                view.hideMessage();
            }
        }
    }

    public void stopScan() {
        // Does nothing while idle; otherwise it hides progress and shows the empty message if no
        // device was added.
        if (scanner.isScanning()) {
            scanner.stop();
            if (view != null) {
                view.hideProgress();
                if (!view.hasDevices()) {
                    view.showMessageRes(R.string.no_network_devices_found);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Stops before dropping the view; later callbacks then find view null and do nothing.
        if (scanner.isScanning()) {
            scanner.stop();
        }
        view = null;
    }

    @Override
    public void onDeviceFound(NetworkDevice device) {
        if (device.getIp().equals(device.getNetworkIp())) {
            // Recorded even when the device is filtered out below.
            lastBssid = device.getBssid();
        }
        // Only devices with a known MAC and a real IP reach the view. The network-address entry
        // passes when its BSSID is non-empty, since HostScanFunction gives it the BSSID as its
        // MAC.
        if (view != null && !TextUtils.isEmpty(device.getMacAddress())
                && !"00:00:00:00:00:00".equals(device.getMacAddress())
                && !TextUtils.isEmpty(device.getIp()) && !"0.0.0.0".equals(device.getIp())) {
            view.addDevice(device);
            view.hideMessage();
        }
    }

    @Override
    public void onScanFinished() {
        if (view != null) {
            view.hideProgress();
            if (!view.hasDevices()) {
                view.showMessageRes(R.string.no_network_devices_found);
            }
        }
    }

    /**
     * Chooses the template array with or without the SSID, then picks the entry at the state's
     * ordinal. A state past the array's end, or an empty entry, yields no text. Null, "<unknown
     * ssid>" and "0x" count as no SSID, and templates without a placeholder ignore the extra
     * argument.
     */
    private void showWifiStatus(Context context, NetworkInfo.DetailedState info, String ssid) {
        final String[] statusArray;
        if (ssid == null || "<unknown ssid>".equalsIgnoreCase(ssid) || "0x".equalsIgnoreCase(ssid)) {
            statusArray = context.getResources().getStringArray(R.array.wifi_status);
        } else {
            statusArray = context.getResources().getStringArray(R.array.wifi_status_with_ssid);
        }
        String wifiStatus = "";
        int index = info.ordinal();
        if (index < statusArray.length) {
            String template = statusArray[index];
            if (template.length() != 0) {
                wifiStatus = String.format(statusArray[index], ssid);
            }
        }
        // No text for this state, so the alert and the status are dismissed.
        if (TextUtils.isEmpty(wifiStatus)) {
            view.dismissAlert();
            view.dismissStatus();
        } else if (info == NetworkInfo.DetailedState.DISCONNECTED) {
            // For DISCONNECTED the text replaces the list as a message; other states show it as a
            // cancellable status.
            view.showMessage(wifiStatus);
        } else {
            // When connected with an empty list, show the list, unless a search query is being
            // typed.
            if (info == NetworkInfo.DetailedState.CONNECTED && !view.hasDevices() && !isSearchFocused()) {
                view.hideMessage();
            }
            view.showStatus(null, wifiStatus, true);
        }
    }

    /**
     * Reached only with a non-null view, from onNetworkChanged or onContextReady.
     */
    private void handleConnectivityChange(Context context) {
        // True exactly when the search field lacks focus. It keeps a scan from starting, and the
        // list from showing, while a query is typed.
        final boolean searchIdle = !isSearchFocused();
        if (NetworkUtils.isWifiAvailable(context)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            final String bssid;
            // A missing service or missing connection info gives an empty BSSID, so the list is
            // kept only if lastBssid is empty as well.
            if (wifiManager == null) {
                bssid = "";
            } else if (wifiManager.getConnectionInfo() == null) {
                bssid = "";
            } else {
                bssid = wifiManager.getConnectionInfo().getBSSID();
            }
            // Wi-Fi is up, so any alert or status is cleared and scanning is enabled unless a
            // query is being typed.
            view.dismissAlert();
            view.dismissStatus();
            view.setScanEnabled(searchIdle);
            if (searchIdle) {
                view.hideMessage();
            }
            // Keep the current list when still on the same access point
            if (view.hasDevices() && bssid.equals(lastBssid)) {
                view.showDeviceList();
            } else {
                if (searchIdle) {
                    onRefresh();
                }
            }
        } else {
            // Without Wi-Fi, any running scan stops and the scan control is disabled. Existing
            // devices stay shown; with none, the message appears unless a query is being typed.
            stopScan();
            if (view.hasDevices()) {
                view.showDeviceList();
            } else if (searchIdle) {
                view.showMessageRes(R.string.wifi_network_not_available);
            }
            view.setScanEnabled(false);
        }
    }

    private boolean isSearchFocused() {
        // Stays false when no view is attached.
        boolean result = false;
        if (view != null) {
            View focus = view.getFocusedView();
            result = focus != null && focus.getId() == R.id.search_src_text;
        }
        return result;
    }



}
