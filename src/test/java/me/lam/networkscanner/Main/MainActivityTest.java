/*
 * Runs the app's main screen end to end under Robolectric: tests launch MainActivity through
 * AppHost, answer the permission request, let a scan run over the network AppHost sets up, and
 * then read RecyclerView rows, menu items, dialogs and started intents. scanned() takes the
 * refresh indicator turning on and then off as the sign that a scan started and ended. rows() and
 * row() read laid-out child views, so only rows on screen are seen; the tall h1000dp screen leaves
 * room for all of them.
 */
package me.lam.networkscanner.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.lam.networkscanner.AppHost;
import me.lam.networkscanner.Detail.WlanSignalActivity;
import me.lam.networkscanner.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Jobs 1 to 9 on the main screen, on the stand-in network of stubs/standin-network.sh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void close() {
        AppHost.closeAll();
    }

    /**
     * With wifi false the activity starts with no Wi-Fi connected; either way it launches from the
     * launcher intent and the permission request is granted.
     */
    private MainActivity start(boolean wifi) throws Exception {
        if (wifi) {
            AppHost.connectWifi(app);
        }
        MainActivity activity = AppHost.launch(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AppHost.answerPermissions(activity, true);
        return activity;
    }

    private MainActivity scanned() throws Exception {
        final MainActivity activity = start(true);
        // The indicator is awaited first on, then off, so a scan that has not begun yet is not
        // taken as finished.
        assertTrue(AppHost.waitUntil(() -> activity.mSwipeRefreshLayout.isRefreshing(), 5));
        assertTrue(AppHost.waitUntil(() -> !activity.mSwipeRefreshLayout.isRefreshing(), 60));
        // The short idle lets rows added at the end of the scan be laid out.
        AppHost.idle(500);
        return activity;
    }

    private static List<String> rows(MainActivity activity) {
        List<String> rows = new ArrayList<>();
        RecyclerView list = activity.mRecyclerView;
        // getChildCount counts laid-out rows only, not adapter items.
        for (int i = 0; i < list.getChildCount(); i++) {
            NetworkDeviceAdapter.NetworkDeviceViewHolder row = row(activity, i);
            // Each row becomes its four texts joined by "|", an empty text giving an empty field.
            rows.add(row.leftTopView.getText() + "|" + row.rightTopView.getText() + "|"
                    + row.leftBottomView.getText() + "|" + row.rightBottomView.getText());
        }
        return rows;
    }

    private static NetworkDeviceAdapter.NetworkDeviceViewHolder row(MainActivity activity, int i) {
        return (NetworkDeviceAdapter.NetworkDeviceViewHolder)
                activity.mRecyclerView.getChildViewHolder(activity.mRecyclerView.getChildAt(i));
    }

    private static MenuItem menuItem(MainActivity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    @Test
    public void launcherOpensMainActivityWhichAsksForPermissionsAndFinishesOnDenial() {
        // The launcher intent must resolve to MainActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        MainActivity activity = AppHost.launch(MainActivity.class, launcher);
        // Refusing permissions is expected to show the permission_denied toast and finish the
        // activity.
        AppHost.answerPermissions(activity, false);
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void scanListsNetworkThisPhoneAndEveryAnsweringHostSortedByIp() throws Exception {
        MainActivity activity = scanned();
        // The row for this phone shows my_device_name filled with the model name from the
        // DeviceName library.
        String me = app.getString(R.string.my_device_name,
                com.jaredrummler.android.device.DeviceName.getDeviceName());
        // The first row describes the Wi-Fi network itself; the hosts follow by address: the
        // gateway, this phone and three more, six rows in all.
        assertEquals(Arrays.asList(
                "StandInNet|5|wireless network|",
                "198.51.100.1||f0:9f:c2:00:00:01|Ubiquiti Networks Inc.",
                "198.51.100.2|" + me + "|d0:d0:03:00:00:02|Samsung Electronics Co.,LTD",
                "198.51.100.10||b8:27:eb:00:00:10|Raspberry Pi Foundation",
                "198.51.100.20||3c:5a:b4:00:00:20|Google, Inc.",
                "198.51.100.30||00:17:88:00:00:30|Philips Lighting BV"), rows(activity));
        // The host part of the address is coloured.
        Spanned ip = (Spanned) row(activity, 3).leftTopView.getText();
        ForegroundColorSpan span = ip.getSpans(0, ip.length(), ForegroundColorSpan.class)[0];
        assertEquals("10", ip.subSequence(ip.getSpanStart(span), ip.getSpanEnd(span)).toString());
    }

    @Test
    public void pullToRefreshClearsTheListAndScansAgain() throws Exception {
        final MainActivity activity = scanned();
        // What the layout calls when it is pulled down.
        java.lang.reflect.Field listener =
                SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is private in SwipeRefreshLayout, so it is read by reflection and onRefresh is
        // called as a pull would call it.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.mSwipeRefreshLayout))
                .onRefresh();
        // The list is emptied at once and refreshing turns on before the new scan fills it back to
        // six items.
        assertEquals(0, activity.adapter.getItemCount());
        assertTrue(activity.mSwipeRefreshLayout.isRefreshing());
        assertTrue(AppHost.waitUntil(() -> !activity.mSwipeRefreshLayout.isRefreshing(), 60));
        assertEquals(6, activity.adapter.getItemCount());
    }

    @Test
    public void cancelStopsTheScanAndAnEmptyListSaysSo() throws Exception {
        AppHost.connectWifi(app);
        MainActivity activity = AppHost.launch(MainActivity.class, new Intent(app, MainActivity.class));
        AppHost.answerPermissions(activity, true);
        // Runs the main thread only up to the start of the scan, so nothing is listed yet.
        while (activity.mSwipeRefreshLayout == null || !activity.mSwipeRefreshLayout.isRefreshing()) {
            // Runs main-thread tasks one at a time and stops as soon as refreshing starts, so no
            // scan result has been handled before cancel.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Cancelling is expected to stop refreshing with the list still empty and show
        // no_network_devices_found.
        shadowOf(activity).clickMenuItem(R.id.action_cancel);
        assertFalse(activity.mSwipeRefreshLayout.isRefreshing());
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(app.getString(R.string.no_network_devices_found),
                activity.mMessageView.getText().toString());
        // The test idles before it checks that the cancel item has been hidden.
        AppHost.idle(1000);
        assertFalse(menuItem(activity, R.id.action_cancel).isVisible());
    }

    @Test
    public void searchFiltersAsYouTypeAndDoneClosesIt() throws Exception {
        final MainActivity activity = scanned();
        MenuItem search = menuItem(activity, R.id.action_search);
        assertTrue(search.isVisible());
        // The search field lives in the action view, so the item is expanded before the field is
        // looked up.
        search.expandActionView();
        AppHost.idle(100);
        TextView field = ((SearchView) search.getActionView()).findViewById(R.id.search_src_text);
        // Upper-case text still matches "Raspberry Pi Foundation", leaving one item.
        field.setText("RASPBERRY");
        assertTrue(AppHost.waitUntil(() -> activity.adapter.getItemCount() == 1, 5));
        assertEquals("198.51.100.10", ((NetworkDevice) activity.adapter.getItem(0)).getIp());
        // The keyboard's Done action is expected to collapse the search view.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.idle(500);
        assertFalse(search.isActionViewExpanded());
    }

    @Test
    public void aNameTypedForADeviceIsKeptAndShownAgainOnTheNextStart() throws Exception {
        MainActivity activity = scanned();
        EditText name = row(activity, 3).rightTopView;
        // The enter_a_name hint is shown only while the field has focus.
        assertTrue(name.requestFocus());
        assertEquals(app.getString(R.string.enter_a_name), name.getHint());
        // Setting the text stores the name at once, while the field still has focus.
        name.setText("Printer");
        assertEquals("Printer", DeviceNameStore.getInstance().getName(app, "b8:27:eb:00:00:10"));
        // A host found later binds a row while the field has focus; the name stays.
        NetworkDevice late = new NetworkDevice();
        late.setIp("198.51.100.40");
        late.setIntf("wlan0");
        late.setMacAddress("00:17:88:00:00:40");
        // Adding a device rebinds rows while the name field still has focus; the stored name must
        // survive that.
        activity.addDevice(late);
        AppHost.idle(200);
        assertEquals("Printer", DeviceNameStore.getInstance().getName(app, "b8:27:eb:00:00:10"));
        // A touch outside the field drops its focus.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The touch at (5, 5) lands outside the name field, which then loses both focus and hint.
        assertFalse(name.hasFocus());
        assertNull(name.getHint());

        // Closing and relaunching checks that the name was kept beyond the old activity.
        AppHost.closeAll();
        final MainActivity again = AppHost.launch(MainActivity.class,
                new Intent(app, MainActivity.class));
        // Waits for all six items and the end of the scan before reading row 3.
        assertTrue(AppHost.waitUntil(() -> again.adapter.getItemCount() == 6
                && !again.mSwipeRefreshLayout.isRefreshing(), 60));
        assertEquals("Printer", row(again, 3).rightTopView.getText().toString());
    }

    @Test
    public void floatingButtonOpensWifiSettings() throws Exception {
        // Without Wi-Fi, a click on the floating button is expected to start the system Wi-Fi
        // settings screen.
        MainActivity activity = start(false);
        AppHost.idle(100);
        activity.mFloatingActionButton.performClick();
        AppHost.idle(100);
        assertEquals(Settings.ACTION_WIFI_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void wifiStateBroadcastsShowTheirTextInTheHudOrInAnAlert() throws Exception {
        MainActivity activity = start(false);
        AppHost.idle(100);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        // A WifiInfo with SSID "Home" supplies the name quoted in the status text.
        android.net.wifi.WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Home");
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);

        // CONNECTING is expected to show a progress dialog whose message quotes the SSID.
        app.sendBroadcast(stateChange(NetworkInfo.DetailedState.CONNECTING));
        AppHost.idle(100);
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud instanceof ProgressDialog && hud.isShowing());
        assertEquals("Connecting to \"Home\"…", shadowOf((ProgressDialog) hud).getMessage());

        // DISCONNECTED is expected to hide that dialog and open an alert whose message is
        // "Disconnected".
        app.sendBroadcast(stateChange(NetworkInfo.DetailedState.DISCONNECTED));
        AppHost.idle(100);
        assertFalse(hud.isShowing());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Disconnected",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
    }

    private static Intent stateChange(NetworkInfo.DetailedState state) {
        // Builds a NETWORK_STATE_CHANGED broadcast carrying a Wi-Fi NetworkInfo in the given
        // detailed state.
        return new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(
                WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(state,
                        ConnectivityManager.TYPE_WIFI, 0, true, false));
    }

    @Test
    public void networkChangesKeepTheListOnTheSameAccessPointAndRescanOnAnother()
            throws Exception {
        final MainActivity activity = scanned();
        // A connectivity broadcast on the same access point is expected to leave the six items
        // alone and not rescan.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle(200);
        assertFalse(activity.mSwipeRefreshLayout.isRefreshing());
        assertEquals(6, activity.adapter.getItemCount());

        // Wi-Fi lost: the listed devices stay, refresh is off.
        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_MOBILE, true);
        // With mobile as the active network, the list stays but pull to refresh is disabled.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle(200);
        assertEquals(6, activity.adapter.getItemCount());
        assertFalse(activity.mSwipeRefreshLayout.isEnabled());

        // Back on Wi-Fi, another access point: a new scan.
        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_WIFI, true);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
        // A new BSSID marks a different access point, so the next broadcast should start a scan
        // and re-enable refresh.
        shadowOf(wifiManager.getConnectionInfo()).setBSSID("f0:9f:c2:00:00:99");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(AppHost.waitUntil(() -> activity.mSwipeRefreshLayout.isRefreshing(), 5));
        assertTrue(activity.mSwipeRefreshLayout.isEnabled());
    }

    @Test
    public void tappingTheNetworkRowOpensTheWifiDetails() throws Exception {
        final MainActivity activity = start(true);
        // Only the first row, the Wi-Fi network row, is needed, so the test waits for any row
        // rather than a finished scan.
        assertTrue(AppHost.waitUntil(() -> activity.mRecyclerView.getChildCount() > 0, 10));
        // The click goes to the row's cellView and is expected to start WlanSignalActivity.
        row(activity, 0).cellView.performClick();
        assertEquals(WlanSignalActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

}
