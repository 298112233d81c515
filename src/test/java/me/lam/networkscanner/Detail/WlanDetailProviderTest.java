/*
 * Checks how WlanDetailProvider turns the Wi-Fi manager's connection info, DHCP info and
 * configured networks into the display strings of WlanDetails. Each test changes a value through
 * Robolectric's shadow of the Wi-Fi manager and then calls read(), which has the provider read
 * again so the new value shows up in the returned details.
 */
package me.lam.networkscanner.Detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import me.lam.networkscanner.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WlanDetailProvider's rules: frequency to channel, lease duration, security, status message.
 */
@RunWith(RobolectricTestRunner.class)
public class WlanDetailProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final WlanDetailProvider provider = WlanDetailProvider.getInstance();
    private WifiManager wifiManager;

    @Before
    public void connect() throws Exception {
        // Every test starts from a connected Wi-Fi, whose connection and DHCP info it then edits
        // through the shadow.
        AppHost.connectWifi(app);
        wifiManager = (WifiManager) app.getSystemService(Application.WIFI_SERVICE);
    }

    /**
     * readWlanSignal runs before getWlanDetails, so each call returns details built from the
     * shadow's current values.
     */
    private WlanDetails read() {
        provider.readWlanSignal(app);
        return provider.getWlanDetails();
    }

    @Test
    public void frequencyGivesTheChannel() {
        // On the 5 GHz band the channel is (frequency − 5000) / 5, so 5785 MHz gives (5785 − 5000)
        // / 5 = 157.
        shadowOf(wifiManager.getConnectionInfo()).setFrequency(5785);
        assertEquals("5785 MHz", read().frequency);
        assertEquals("157", read().channel);
        assertEquals(157, read().channelNumber);
        // A frequency of exactly 5000 MHz is expected to give no channel number, -1.
        shadowOf(wifiManager.getConnectionInfo()).setFrequency(5000);
        assertEquals(-1, read().channelNumber);
        // A negative frequency is expected to show "Unknown" in both the frequency and the channel
        // text.
        shadowOf(wifiManager.getConnectionInfo()).setFrequency(-1);
        assertEquals("Unknown", read().frequency);
        assertEquals("Unknown", read().channel);
    }

    @Test
    public void leaseIsShownAsHoursMinutesSeconds() {
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        // 3725 s is 3600 + 120 + 5, that is 1 h 2 min 5 s, hence "01:02:05".
        dhcpInfo.leaseDuration = 3725;
        // The edited DhcpInfo is handed back to the shadow so the provider's next read returns it.
        shadowOf(wifiManager).setDhcpInfo(dhcpInfo);
        assertEquals("01:02:05 (hh:mm:ss)", read().leaseDuration);
    }

    @Test
    public void securityComesFromTheCurrentNetworksKeysAndCiphers() {
        WifiConfiguration config = new WifiConfiguration();
        // Marked CURRENT, so this configuration is the one whose key management, ciphers and
        // protocols the security text comes from.
        config.status = WifiConfiguration.Status.CURRENT;
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        config.networkId = wifiManager.addNetwork(config);
        assertEquals("WEP", read().security);
        // With key management NONE, adding CCMP next to WEP104 is expected to change the text from
        // "WEP" to "Open".
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        wifiManager.updateNetwork(config);
        assertEquals("Open", read().security);
        // Key management is cleared first so only WPA_EAP is set.
        config.allowedKeyManagement.clear();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        wifiManager.updateNetwork(config);
        assertEquals("WPA-EAP", read().security);
        // Adding the RSN protocol to WPA_EAP is expected to read as "WPA2".
        config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wifiManager.updateNetwork(config);
        assertEquals("WPA2", read().security);
    }

    @Test
    public void withoutWifiTheSsidFieldCarriesTheStatusAndTheRestIsUnknown() {
        // A first read happens while on Wi-Fi; the active network then switches to mobile before
        // the second read.
        read();
        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_MOBILE, true);
        WlanDetails details = read();
        // The status goes into the SSID field as HTML font markup, while BSSID and IP go null, the
        // signal to -127 and the channel number to -1.
        assertEquals("<font color='#ff4081'>Wi-Fi is not connected</font>", details.ssid);
        assertNull(details.bssid);
        assertNull(details.ipAddress);
        assertEquals(-127, details.rssi);
        assertEquals(-1, details.channelNumber);
    }

}
