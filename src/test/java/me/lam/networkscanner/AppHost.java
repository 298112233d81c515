package me.lam.networkscanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host's part, for the start and the tests: Robolectric's WifiManager and ConnectivityManager
 * report Wi-Fi connected to the stand-in network of stubs/standin-network.sh, the user answers the
 * permission request, and the main looper runs while the app's threads work.
 */
public final class AppHost {

    public static final String SSID = "StandInNet";
    public static final String BSSID = "f0:9f:c2:00:00:01";
    public static final String MAC = "d0:d0:03:00:00:02";
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /**
     * Reports Wi-Fi connected; refuses outside the stand-in network, where a scan would probe a
     * real subnet.
     */
    public static void connectWifi(Context context) throws Exception {
        NetworkInterface wlan0 = NetworkInterface.getByName("wlan0");
        List<InetAddress> addresses = wlan0 == null ? Collections.<InetAddress>emptyList()
                : Collections.list(wlan0.getInetAddresses());
        if (!addresses.contains(InetAddress.getByName("198.51.100.2"))) {
            throw new IllegalStateException("Run inside stubs/standin-network.sh");
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.setWifiEnabled(true);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(SSID);
        shadowOf(wifiInfo).setBSSID(BSSID);
        shadowOf(wifiInfo).setMacAddress(MAC);
        shadowOf(wifiInfo).setRssi(-55);
        shadowOf(wifiInfo).setLinkSpeed(72);
        shadowOf(wifiInfo).setFrequency(2437);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        DhcpInfo dhcpInfo = new DhcpInfo();
        dhcpInfo.ipAddress = address(2);
        dhcpInfo.gateway = dhcpInfo.serverAddress = dhcpInfo.dns1 = address(1);
        dhcpInfo.netmask = 0x00ffffff;
        dhcpInfo.leaseDuration = 86400;
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        setActiveNetwork(context, ConnectivityManager.TYPE_WIFI, true);
    }

    public static void setActiveNetwork(Context context, int type, boolean connected) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return start(activityClass, intent).get();
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> activityClass,
                                                                  Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent);
        launched.add(controller);
        return controller.setup();
    }

    /**
     * Destroys what launch started, as the system would, so that no activity outlives its test.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : launched) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        launched.clear();
    }

    /**
     * Grants what R.array.permissions asks for, as a user did before.
     */
    public static void grantPermissions(Context context) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                context.getResources().getStringArray(R.array.permissions));
    }

    /**
     * An HTTP server on loopback that answers each GET with the body for its path.
     */
    public static HttpServer serveHttp(Function<String, String> bodyForPath) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = bodyForPath.apply(exchange.getRequestURI().getPath())
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /**
     * Answers the activity's last permission request as a user would: grants or denies them all.
     */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request =
                shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(activity.getResources().getStringArray(R.array.permissions)),
                Arrays.asList(request.requestedPermissions));
        assertEquals(91, request.requestCode);
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    request.requestedPermissions);
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED
                : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                results);
    }

    /**
     * Runs the main looper for about ms, while the app's other threads go on.
     */
    public static void idle(long ms) {
        for (long left = ms; left > 0; left -= 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until condition holds; false when seconds pass first.
     */
    public static boolean waitUntil(Callable<Boolean> condition, int seconds) throws Exception {
        long deadline = System.currentTimeMillis() + seconds * 1000L;
        do {
            idle(100);
            if (condition.call()) {
                return true;
            }
        } while (System.currentTimeMillis() < deadline);
        return false;
    }

    /**
     * 198.51.100.host as DhcpInfo keeps it: the first octet in the low byte.
     */
    private static int address(int host) {
        return 198 | 51 << 8 | 100 << 16 | host << 24;
    }

}
