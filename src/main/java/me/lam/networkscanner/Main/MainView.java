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
     * showWifiStatus passes a null title and true for cancellable.
     */
    void showStatus(String title, String message, boolean cancellable);

    void dismissAlert();

    void dismissStatus();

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

    void showProgress();

    /**
     * Temporarily enable / disable scanning
     */
    void setScanEnabled(boolean enabled);

    /**
     * Set up the UI for the new scan
     */
    void prepareScan();

    /**
     * Show the device list in place of the message
     */
    void hideMessage();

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
    void addDevice(NetworkDevice device);

    /**
     * Ask the view whether its views are set up
     */
    boolean isReady();
}
