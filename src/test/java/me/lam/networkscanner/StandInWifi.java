package me.lam.networkscanner;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The host's part: Robolectric's WifiManager and ConnectivityManager report Wi-Fi connected to
 * the stand-in network of stubs/standin-network.sh.
 */
public final class StandInWifi {

    public static final String SSID = "StandInNet";
    public static final String BSSID = "f0:9f:c2:00:00:01";
    public static final String MAC = "d0:d0:03:00:00:02";

    public static void connect(Context context) {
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
        setActiveNetwork(context, NetworkInfo.DetailedState.CONNECTED);
    }

    public static void setActiveNetwork(Context context, NetworkInfo.DetailedState state) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivityManager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(state,
                ConnectivityManager.TYPE_WIFI, 0, true,
                state == NetworkInfo.DetailedState.CONNECTED));
    }

    /**
     * 198.51.100.host as DhcpInfo keeps it: the first octet in the low byte.
     */
    private static int address(int host) {
        return 198 | 51 << 8 | 100 << 16 | host << 24;
    }

}
