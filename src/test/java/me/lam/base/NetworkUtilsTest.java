package me.lam.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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
        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_WIFI, false);
        assertFalse(NetworkUtils.isConnected(app));
        assertFalse(NetworkUtils.isWifiAvailable(app));
        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_WIFI, true);
        assertTrue(NetworkUtils.isWifiAvailable(app));
    }

    @Test
    public void httpGetGivesTheBodyWithoutItsLastNewline() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "203.0.113.7\nsecond line\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertEquals("203.0.113.7\nsecond line", NetworkUtils.httpGet(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/", null));
        } finally {
            server.stop(0);
        }
    }

}
