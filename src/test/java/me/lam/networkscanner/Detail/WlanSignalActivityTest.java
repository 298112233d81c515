/*
 * Drives WlanSignalActivity through AppHost: each test grants permissions, opens the screen on a
 * connected Wi-Fi and waits until the SSID view shows AppHost.SSID before reading anything else.
 * The tests then check the text views, the dial fragment's needle and labels, the external IP
 * fetched over HTTP, and what Up and Back do. AppHost.closeAll runs after every test.
 */
package me.lam.networkscanner.Detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import me.lam.networkscanner.AppHost;
import me.lam.networkscanner.Main.MainActivity;
import me.lam.networkscanner.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 10 to 13: the Wi-Fi details screen, its dial, the external IP and leaving it.
 */
@RunWith(RobolectricTestRunner.class)
public class WlanSignalActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Permissions are granted before each test, ahead of any activity launch.
        AppHost.grantPermissions(app);
    }

    @After
    public void close() {
        AppHost.closeAll();
    }

    private WlanSignalActivity open() throws Exception {
        // Wi-Fi is connected before launch so the first read already finds a network.
        AppHost.connectWifi(app);
        final WlanSignalActivity activity =
                AppHost.launch(WlanSignalActivity.class, WlanSignalActivity.createIntent(app));
        // The SSID view filling in marks that the details have reached the views; open() fails the
        // test if it does not happen within the bound of 5.
        assertTrue(AppHost.waitUntil(() -> AppHost.SSID.equals(text(activity,
                R.id.wlanSignalSsidTextView)), 5));
        return activity;
    }

    private static String text(WlanSignalActivity activity, int id) {
        // Reads a TextView's current text as a plain String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsAreReadEverySecondAndWifiOffShowsTheStatus() throws Exception {
        final WlanSignalActivity activity = open();
        assertEquals(AppHost.BSSID, text(activity, R.id.wlanSignalBssidTextView));
        assertEquals(AppHost.MAC, text(activity, R.id.wlanSignalMacTextView));
        assertEquals("Ubiquiti Networks Inc.", text(activity, R.id.wlanSignalManufacturerTextView));
        assertEquals("-55 dBm", text(activity, R.id.wlanSignalWifiStrengthTextView));
        // 2437 MHz is on the 2.4 GHz band, where channel = (2437 − 2407) / 5 = 6.
        assertEquals("2437 MHz", text(activity, R.id.wlanSignalFrequencyTextView));
        assertEquals("6", text(activity, R.id.wlanSignalChannelTextView));
        assertEquals("198.51.100.2", text(activity, R.id.wlanSignalIpTextView));
        assertEquals("255.255.255.0", text(activity, R.id.wlanSignalNetmaskTextView));
        assertEquals("198.51.100.1", text(activity, R.id.wlanSignalGatewayTextView));
        assertEquals("198.51.100.1", text(activity, R.id.wlanSignalDhcpServerTextView));
        assertEquals("24:00:00 (hh:mm:ss)", text(activity, R.id.wlanSignalDhcpLeaseTextView));
        assertEquals("Visible", text(activity, R.id.wlanSignalHiddenTextView));

        ((WifiManager) app.getSystemService(Application.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi switched off, a later read is expected to replace the SSID with the status
        // text and blank the BSSID.
        assertTrue(AppHost.waitUntil(() -> "Wi-Fi is off".equals(text(activity,
                R.id.wlanSignalSsidTextView)), 5));
        assertEquals("", text(activity, R.id.wlanSignalBssidTextView));
    }

    @Test
    public void dialMovesItsNeedleToTheSignal() throws Exception {
        WlanSignalActivity activity = open();
        // The dial is the fragment the layout places at dial_chart_fragment.
        WlanSignalDialChartFragment dial = (WlanSignalDialChartFragment) activity
                .getSupportFragmentManager().findFragmentById(R.id.dial_chart_fragment);
        // Idling gives the needle time to move before its value is read.
        AppHost.idle(1000);
        // For the -55 dBm signal the needle value is expected to be 45, with a delta of 0.
        assertEquals(45, dial.mWlanSignalView.value, 0);
        assertEquals("-55", dial.mStrengthDbmIntTextView.getText().toString());
        assertEquals("6", dial.mChannelIntTextView.getText().toString());
        assertEquals("Channel", dial.mChannelUnitTextView.getText().toString());
    }

    @Test
    public void aConnectivityChangeFetchesTheExternalIp() throws Exception {
        // The local server answers "/json" with a JSON body and any other path with the bare
        // address and a newline, so either request form yields 203.0.113.7.
        HttpServer server = AppHost.serveHttp(path -> "/json".equals(path)
                ? "{\"ip\": \"203.0.113.7\"}" : "203.0.113.7\n");
        // The standard http.proxyHost and http.proxyPort properties send plain HTTP requests
        // through the local server instead of out to the network.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            final WlanSignalActivity activity = open();
            // A connectivity broadcast is what triggers the external IP fetch here.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            assertTrue(AppHost.waitUntil(() -> "203.0.113.7".equals(text(activity,
                    R.id.wlanSignalExternalIpTextView)), 10));
        } finally {
            // Proxy properties and the server are cleared in finally so a failed assertion does
            // not leave the proxy set for later tests.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop(0);
        }
    }

    @Test
    public void upClosesTheDetailsAndBackOnTheOnlyScreenMovesTheTaskBack() throws Exception {
        // With MainActivity as the only screen, Back is expected to move the task to the back
        // instead of finishing the activity.
        MainActivity main = AppHost.launch(MainActivity.class, new Intent(app, MainActivity.class));
        AppHost.idle(500);
        main.onBackPressed();
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());

        WlanSignalActivity details = open();
        Toolbar toolbar = (Toolbar) details.findViewById(R.id.toolbar);
        // The Up arrow is an ImageButton child of the toolbar, so every ImageButton child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Idling lets the click's handling run before isFinishing is checked.
        AppHost.idle(100);
        assertTrue(details.isFinishing());
    }

}
