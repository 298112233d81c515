/*
 * Tests NetworkScanPresenter on its own: the test class is both the MainView and the
 * NetworkScanner handed to it, and each callback it receives is appended to calls as a string, so
 * a test checks the exact order of the presenter's calls. scanning and devices are the only state
 * the fakes keep; they back isScanning and hasDevices and change through start, stop and
 * addDevice. status() and the lost-Wi-Fi test clear calls before feeding a broadcast intent to
 * onNetworkChanged.
 */
package me.lam.networkscanner.Main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.lam.networkscanner.AppHost;
import me.lam.networkscanner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The presenter's rules, against a view and a scanner that record what they are told.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkScanPresenterTest implements MainView, NetworkScanner {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<>();
    /**
     * The presenter gets this instance as both arguments, so every view and scanner call lands in
     * the overrides below.
     */
    private final NetworkScanPresenter presenter = new NetworkScanPresenter(this, this);
    /**
     * Backs isScanning; start sets it and stop clears it.
     */
    private boolean scanning;
    /**
     * Counts addDevice calls; hasDevices is true once it is above zero.
     */
    private int devices;

    private List<String> status(String ssid, Intent intent) {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // With a null ssid the shadow WifiInfo keeps its default SSID.
        if (ssid != null) {
            shadowOf(wifiInfo).setSSID(ssid);
        }
        shadowOf((WifiManager) app.getSystemService(Application.WIFI_SERVICE))
                .setConnectionInfo(wifiInfo);
        // Calls are cleared right before the presenter runs, so only its reaction to this intent
        // is returned.
        calls.clear();
        presenter.onNetworkChanged(app, intent);
        // A copy is returned so a later clear of calls does not empty a list a test still holds.
        return new ArrayList<>(calls);
    }

    private static Intent state(NetworkInfo.DetailedState state) {
        // The NetworkInfo is always TYPE_WIFI, so only its detailed state differs between calls.
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(
                WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(state,
                        ConnectivityManager.TYPE_WIFI, 0, true, false));
    }

    @Test
    public void wifiStatusTextFollowsTheStateAndTheSsid() {
        assertEquals(List.of("showStatus Connecting to \"Home\"…"),
                status("Home", state(NetworkInfo.DetailedState.CONNECTING)));
        // No SSID known: "<unknown ssid>".
        assertEquals(List.of("showStatus Connecting…"),
                status(null, state(NetworkInfo.DetailedState.CONNECTING)));
        // DISCONNECTED is reported through showMessage, not as a status.
        assertEquals(List.of("showMessage Disconnected"),
                status("Home", state(NetworkInfo.DetailedState.DISCONNECTED)));
        // A state without text dismisses the alert and the status.
        assertEquals(List.of("dismissAlert", "dismissStatus"),
                status("Home", state(NetworkInfo.DetailedState.IDLE)));
        // CONNECTED first checks hasDevices and the focused view and hides the message, then the
        // status names the network.
        assertEquals(List.of("hasDevices", "getFocusedView", "hideMessage",
                "showStatus Connected to \"Home\""),
                status("Home", state(NetworkInfo.DetailedState.CONNECTED)));
        // The supplicant's state is read on the same scale.
        assertEquals(List.of("showStatus Obtaining IP address from \"Home\"…"),
                status("Home", new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                        .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.COMPLETED)));
    }

    @Test
    public void wifiLostWithNothingListedStopsTheScanAndSaysSo() {
        // Mobile is the active network and a scan is marked as running.
        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_MOBILE, true);
        scanning = true;
        calls.clear();
        presenter.onNetworkChanged(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Losing Wi-Fi stops the scanner and the progress; with devices at 0 each hasDevices call
        // is false, so both messages are shown before scanning is disabled.
        assertEquals(List.of("getFocusedView", "stop", "hideProgress", "hasDevices",
                "showMessageRes no_network_devices_found", "hasDevices",
                "showMessageRes wifi_network_not_available", "setScanEnabled false"), calls);
    }

    @Test
    public void foundDevicesWithoutMacOrAddressAreNotListed() {
        presenter.onDeviceFound(device("198.51.100.7", "00:00:00:00:00:00"));
        presenter.onDeviceFound(device("0.0.0.0", "b8:27:eb:00:00:10"));
        presenter.onDeviceFound(device("198.51.100.10", "b8:27:eb:00:00:10"));
        assertEquals(List.of("addDevice 198.51.100.10", "hideMessage"), calls);
    }

    private static NetworkDevice device(String ip, String mac) {
        NetworkDevice device = new NetworkDevice();
        device.setIp(ip);
        // Every device gets the same network address, 198.51.100.0.
        device.setNetworkIp("198.51.100.0");
        device.setMacAddress(mac);
        return device;
    }

    // NetworkScanner

    @Override
    public void stop() {
        calls.add("stop");
        // Clearing the flag lets a later isScanning call report the stop.
        scanning = false;
    }

    @Override
    public void start(ScanListener listener) {
        calls.add("start");
        // The listener is not kept; only the call and the flag are recorded.
        scanning = true;
    }

    @Override
    public boolean isScanning() {
        return scanning;
    }

    // MainView

    @Override
    public void bindSearchField(TextView queryTextView) {
    }

    @Override
    public void showDeviceList() {
        calls.add("showDeviceList");
    }

    @Override
    public void showMessage(String message) {
        calls.add("showMessage " + message);
    }

    @Override
    public void showStatus(String title, String message, boolean cancellable) {
        // Only the message is recorded, so the title and the cancellable flag go unchecked.
        calls.add("showStatus " + message);
    }

    @Override
    public void dismissAlert() {
        calls.add("dismissAlert");
    }

    @Override
    public void dismissStatus() {
        calls.add("dismissStatus");
    }

    @Override
    public View getFocusedView() {
        calls.add("getFocusedView");
        // Returns null, as if no view had focus.
        return null;
    }

    @Override
    public boolean hasDevices() {
        calls.add("hasDevices");
        return devices > 0;
    }

    @Override
    public void showProgress() {
        calls.add("showProgress");
    }

    @Override
    public void setScanEnabled(boolean enabled) {
        calls.add("setScanEnabled " + enabled);
    }

    @Override
    public void prepareScan() {
        calls.add("prepareScan");
    }

    @Override
    public void hideMessage() {
        calls.add("hideMessage");
    }

    @Override
    public void hideProgress() {
        calls.add("hideProgress");
    }

    @Override
    public void showMessageRes(int resId) {
        // Records the resource entry name rather than the id, so assertions name strings such as
        // no_network_devices_found.
        calls.add("showMessageRes " + app.getResources().getResourceEntryName(resId));
    }

    @Override
    public void addDevice(NetworkDevice newState) {
        calls.add("addDevice " + newState.getIp());
        // Raising the count makes later hasDevices calls return true.
        devices++;
    }

    @Override
    public boolean isReady() {
        // Always reports ready.
        return true;
    }

}
