/*
 * Checks NetworkUtils against Robolectric's shadow ConnectivityManager and a real HTTP server on
 * loopback. The first test shows that isConnected follows only the connected flag, while
 * isWifiAvailable needs both the Wi-Fi type and that flag. The second shows that httpGet joins
 * lines with newlines and drops the trailing one.
 */
package me.lam.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import me.lam.networkscanner.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void connectedAndWifiFollowTheActiveNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_MOBILE, true);
        assertTrue(NetworkUtils.isConnected(app));
        assertFalse(NetworkUtils.isWifiAvailable(app));
        // Wi-Fi but disconnected: both checks are false, so the network type alone is not enough.
        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_WIFI, false);
        assertFalse(NetworkUtils.isConnected(app));
        assertFalse(NetworkUtils.isWifiAvailable(app));
        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_WIFI, true);
        assertTrue(NetworkUtils.isWifiAvailable(app));
    }

    @Test
    public void httpGetGivesTheBodyWithoutItsLastNewline() throws Exception {
        // Every path is answered with the same two lines and a final newline.
        HttpServer server = AppHost.serveHttp(path -> "203.0.113.7\nsecond line\n");
        try {
            assertEquals("203.0.113.7\nsecond line", NetworkUtils.httpGet(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/", null));
        } finally {
            // stop(0) shuts the server down at once and frees its port, even when the assertion
            // failed.
            server.stop(0);
        }
    }

}
