/*
 * Holds one snapshot of Wi-Fi details as strings plus two plain numbers. The ViewId annotation is
 * kept at runtime and ties each string field to a TextView id, so the fields can be matched to
 * views by reflection. setStatusMessage turns the object into a status line by putting the message
 * in the SSID slot and clearing everything else.
 */
package me.lam.networkscanner.Detail;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import me.lam.networkscanner.R;

/**
 * The Wi-Fi details that WlanDetailProvider fills and posts. Each shown field names the TextView
 * that shows it; rssi -127 and channelNumber -1 mean unknown.
 */
public final class WlanDetails {

    /**
     * RUNTIME retention is what lets reflection read the ids; with the default CLASS retention,
     * getAnnotation on a field would return null.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ViewId {
        int id();
    }

    @ViewId(id = R.id.wlanSignalSsidTextView)
    String ssid;
    @ViewId(id = R.id.wlanSignalBssidTextView)
    String bssid;
    @ViewId(id = R.id.wlanSignalMacTextView)
    String macAddress;
    @ViewId(id = R.id.wlanSignalManufacturerTextView)
    String vendor;
    @ViewId(id = R.id.wlanSignalWifiSpeedTextView)
    String linkSpeed;
    @ViewId(id = R.id.wlanSignalWifiStrengthTextView)
    String signalStrength;
    @ViewId(id = R.id.wlanSignalEncryptionTextView)
    String security;
    @ViewId(id = R.id.wlanSignalFrequencyTextView)
    String frequency;
    @ViewId(id = R.id.wlanSignalChannelTextView)
    String channel;
    @ViewId(id = R.id.wlanSignalIpTextView)
    String ipAddress;
    @ViewId(id = R.id.wlanSignalNetmaskTextView)
    String netmask;
    @ViewId(id = R.id.wlanSignalGatewayTextView)
    String gateway;
    @ViewId(id = R.id.wlanSignalDhcpServerTextView)
    String dhcpServer;
    @ViewId(id = R.id.wlanSignalDns1TextView)
    String dns1;
    @ViewId(id = R.id.wlanSignalDns2TextView)
    String dns2;
    @ViewId(id = R.id.wlanSignalDhcpLeaseTextView)
    String leaseDuration;
    @ViewId(id = R.id.wlanSignalExternalIpTextView)
    String externalIpAddress;
    @ViewId(id = R.id.wlanSignalHiddenTextView)
    String visibility;
    /**
     * rssi and channelNumber carry no ViewId, so nothing that walks the annotated fields reaches
     * them; they hold raw numbers rather than display text.
     */
    int rssi = -127;
    int channelNumber = -1;

    /**
     * The message (HTML) takes the SSID field; every other shown field and the signal go back to
     * unknown.
     */
    void setStatusMessage(String message) {
        ssid = message;
        // The chained assignment nulls all seventeen other string fields, leaving ssid as the only
        // one with text. A string field added to this class must be added to this chain too, or
        // its old value would survive a status message.
        bssid = macAddress = vendor = linkSpeed = signalStrength = security = frequency = channel
                = ipAddress = netmask = gateway = dhcpServer = dns1 = dns2 = leaseDuration
                = externalIpAddress = visibility = null;
        rssi = -127;
        channelNumber = -1;
    }

}
