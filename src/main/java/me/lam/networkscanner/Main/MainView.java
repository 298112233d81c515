package me.lam.networkscanner.Main;

import android.view.View;
import android.widget.TextView;

/**
 * Screen contract driven by NetworkScanPresenter, which holds a reference only until onDestroy.
 */
public interface MainView {

    void bindSearchField(TextView queryTextView);

    void showDeviceList();

    void showMessage(String message);

    /**
     * showWifiStatus passes a null title and true for showProgress.
     */
    void showStatus(String title, String desc, boolean showProgress);

    void clearStatus();

    void clearDevices();

    /**
     * Get the current view focus. This is used
     * to determine whether the search field has the focus
     */
    View getFocusedView();

    /**
     * Ask the view whether there was at least a device
     * being added
     */
    boolean hasDevices();

    void resetScanUi();

    /**
     * Temporarily enable / disable scanning
     */
    void setScanEnabled(boolean enabled);

    /**
     * Set up the UI for the new scan
     */
    void prepareScan();

    /**
     * Show the progress
     */
    void showProgress();

    /**
     * Hide the progress
     */
    void hideProgress();

    /**
     * Takes a string resource id, such as R.string.no_network_devices_found.
     */
    void showMessageRes(int resId);

    /**
     * Notify the view about an added device
     */
    void addDevice(NetworkDevice newState);

    /**
     * Ask the view whether or not Wi-Fi is connected
     */
    boolean isWifiConnected();
}
