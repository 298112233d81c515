/*
 * Collects the current Wi-Fi link details into one shared WlanDetails object and posts it on the
 * default EventBus after every read. A one-second interval started from an activity drives
 * readWlanSignal through WlanRefreshAction, while connectivity broadcasts start two background
 * threads that race to fill the cached public address. The cache and the details object are
 * written only inside blocks synchronized on the interned literal "LOCK", so the polling thread,
 * the broadcast handler and both fetch threads share one monitor. A fetched public address reaches
 * the details only on a later poll.
 */
package me.lam.networkscanner.Detail;

import rx.Observable;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import me.lam.base.BaseActivity;
import me.lam.base.NetworkUtils;
import me.lam.networkscanner.Main.ArpTable;
import me.lam.networkscanner.R;
import me.lam.networkscanner.VendorLookup;

import org.json.JSONException;
import org.json.JSONObject;

public final class WlanDetailProvider {

    /**
     * Also serves as the monitor for getInstance; the "LOCK" blocks use a different string and
     * never contend with it.
     */
    private static final String TAG = WlanDetailProvider.class.getSimpleName();
    /**
     * Created lazily on the first getInstance call; WlanRefreshAction reaches the provider through
     * it on each tick.
     */
    private static WlanDetailProvider mInstance;
    /**
     * A single mutable object is reused across reads and posted each time, so subscribers receive
     * the same instance with fields overwritten in place; a field a read does not touch keeps its
     * earlier value.
     */
    private final WlanDetails mWlanDetails = new WlanDetails();
    /**
     * Null until a fetch thread stores a valid answer, and set back to null whenever
     * fetchExternalIp starts.
     */
    private String mExternalIpAddress;

    private WlanDetailProvider() {

    }

    /**
     * Creation happens under the TAG monitor, so concurrent first calls cannot build two
     * instances.
     */
    public static WlanDetailProvider getInstance() {
        synchronized (TAG) {
            if (mInstance == null) {
                mInstance = new WlanDetailProvider();
            }
            return mInstance;
        }
    }

    /**
     * The chain ends in a WlanRefreshAction bound to activity. Each value it receives rereads the
     * details through the singleton.
     */
    public void startSignalPolling(BaseActivity activity) {
        // Emits 0, 1, 2… once a second until the activity is destroyed; observing on the io
        // scheduler keeps each read off the main thread.
        Observable.interval(1L, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.schedulers.Schedulers.io())
                .compose(activity.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .subscribe(new WlanRefreshAction(this, activity));
    }

    /**
     * Only a connectivity-change broadcast that arrives while a network is connected triggers a
     * refetch; any other action is ignored.
     */
    public void handleBroadcast(Context context, Intent intent) {
        synchronized ("LOCK") {
            logDebug("receiveBroadcast -- intent:" + intent);
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (NetworkUtils.isConnected(context)) {
                    // fetchExternalIp enters the same "LOCK" monitor again, which works because
                    // Java monitors are reentrant.
                    fetchExternalIp();
                }
            }
        }
    }

    /**
     * Returns the live shared object, not a snapshot, so its fields can change during any later
     * readWlanSignal.
     */
    public WlanDetails getWlanDetails() {
        return mWlanDetails;
    }

    /**
     * Holding "LOCK" for the whole read stops the fetch threads from swapping mExternalIpAddress
     * midway; when Wi-Fi is off, no network is active, or the active one is not Wi-Fi, only a
     * status message is set before the post.
     */
    void readWlanSignal(Context context) {
        synchronized ("LOCK") {
            logDebug("doReadWlanSignal");
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // The checks run in a fixed order (Wi-Fi enabled, then an active network, then that
            // network being Wi-Fi), and each failure sets its own status text.
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                        // An empty vendor result is shown as the unknown string.
                        String strVendor =
                                VendorLookup.getInstance(context).getVendor(wifiInfo.getBSSID());

                        // The raw rssi int is kept alongside the formatted signalStrength text.
                        mWlanDetails.rssi = wifiInfo.getRssi();
                        mWlanDetails.bssid = wifiInfo.getBSSID();
                        mWlanDetails.macAddress = wifiInfo.getMacAddress();
                        mWlanDetails.linkSpeed = wifiInfo.getLinkSpeed() + " Mbps";
                        mWlanDetails.signalStrength = wifiInfo.getRssi() + " " + context.getString(R.string.unit_dbm);
                        mWlanDetails.visibility = context.getString(wifiInfo.getHiddenSSID() ? R.string.network_is_hidden : R.string.network_is_visible);
                        mWlanDetails.vendor = TextUtils.isEmpty(strVendor) ? context.getString(R.string.unknown) : strVendor;

                        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                        // DHCP addresses arrive as ints with the first octet in the lowest byte
                        // (see intToInetAddress); the lease duration in seconds is rendered as
                        // HH:MM:SS.
                        if (dhcpInfo != null) {
                            mWlanDetails.ipAddress = intToInetAddress(dhcpInfo.ipAddress).getHostAddress();
                            mWlanDetails.netmask = intToInetAddress(dhcpInfo.netmask).getHostAddress();
                            mWlanDetails.gateway = intToInetAddress(dhcpInfo.gateway).getHostAddress();
                            mWlanDetails.dhcpServer = intToInetAddress(dhcpInfo.serverAddress).getHostAddress();
                            mWlanDetails.dns1 = intToInetAddress(dhcpInfo.dns1).getHostAddress();
                            mWlanDetails.dns2 = intToInetAddress(dhcpInfo.dns2).getHostAddress();
                            mWlanDetails.leaseDuration = formatDuration(dhcpInfo.leaseDuration) + context.getString(R.string.hh_mm_ss);
                        }

                        // A zeroed MAC address is replaced by the one from the ARP table
                        if ("00:00:00:00:00:00".equals(mWlanDetails.macAddress)) {
                            // Must run after the DHCP block, because the lookup key is the
                            // ipAddress filled in just above (or the previous one if DhcpInfo was
                            // null).
                            mWlanDetails.macAddress = ArpTable.lookupMacAddress(mWlanDetails.ipAddress);
                        }

                        // Example: "\"Home\"" becomes Home, while an unquoted name is kept as is.
                        // The length check keeps a lone quote character, which both starts and
                        // ends with a quote, out of substring(1, 0).
                        String ssid = wifiInfo.getSSID();
                        if (!TextUtils.isEmpty(ssid) && ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1) {
                            mWlanDetails.ssid = ssid.substring(1, ssid.length() - 1);
                        } else {
                            mWlanDetails.ssid = ssid;
                        }

                        WifiConfiguration wifiConfig = null;
                        // Security comes from the saved configuration whose status is CURRENT; if
                        // none matches, the earlier security value stays.
                        List<WifiConfiguration> networks = wifiManager.getConfiguredNetworks();
                        if (networks != null) {
                            for (WifiConfiguration network : networks) {
                                if (network.status == WifiConfiguration.Status.CURRENT) {
                                    wifiConfig = network;
                                    break;
                                }
                            }
                        }
                        if (wifiConfig != null) {
                            mWlanDetails.security = getSecurityType(wifiConfig);
                        }

                        // WifiInfo only reports a frequency from Lollipop on, so earlier versions
                        // take it from the scan result with the connected BSSID. In both branches
                        // a frequency of -1 is shown as unknown.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            boolean displayed = false;
                            List<ScanResult> scanResults = wifiManager.getScanResults();
                            for (ScanResult result : scanResults) {
                                if (result.BSSID.equals(wifiInfo.getBSSID())) {
                                    int freq = result.frequency;
                                    if (freq == -1) {
                                        mWlanDetails.frequency = context.getString(R.string.unknown);
                                        mWlanDetails.channel = context.getString(R.string.unknown);
                                        mWlanDetails.channelNumber = -1;
                                        displayed = true;
                                    } else {
                                        int channel = frequencyToChannel(freq);
                                        mWlanDetails.frequency = freq + " " + context.getString(R.string.unit_mhz);
                                        mWlanDetails.channel = String.valueOf(channel);
                                        mWlanDetails.channelNumber = channel;
                                        displayed = true;
                                    }
                                    break;
                                }
                            }
                            // When no scan result matched, frequency and channel are cleared to
                            // null rather than set to the unknown string.
                            if (!displayed) {
                                mWlanDetails.frequency = null;
                                mWlanDetails.channel = null;
                                mWlanDetails.channelNumber = -1;
                            }
                        } else {
                            int freq = wifiInfo.getFrequency();
                            if (freq == -1) {
                                mWlanDetails.frequency = context.getString(R.string.unknown);
                                mWlanDetails.channel = context.getString(R.string.unknown);
                                mWlanDetails.channelNumber = -1;
                            } else {
                                int channel = frequencyToChannel(freq);
                                mWlanDetails.frequency = freq + " " + context.getString(R.string.unit_mhz);
                                mWlanDetails.channel = String.valueOf(channel);
                                mWlanDetails.channelNumber = channel;
                            }
                        }

                        // Runs last, so the external address reflects the active network as seen
                        // at the end of this read.
                        updateExternalIpDisplay(context, connectivityManager);
                    } else {
                        // Integer.toHexString of an ARGB colour such as 0xFFFF4081 gives
                        // "ffff4081"; substring(2) drops the alpha byte, leaving the six digits
                        // "ff4081" that the font tag takes.
                        mWlanDetails.setStatusMessage("<font color='#" + Integer.toHexString(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent)).substring(2) + "'>" + context.getString(R.string.wifi_is_not_connected) + "</font>");
                    }
                } else {
                    mWlanDetails.setStatusMessage("<font color='#" + Integer.toHexString(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent)).substring(2) + "'>" + context.getString(R.string.wifi_is_not_connected) + "</font>");
                }
            } else {
                mWlanDetails.setStatusMessage("<font color='#" + Integer.toHexString(android.support.v4.content.ContextCompat.getColor(context, R.color.colorAccent)).substring(2) + "'>" + context.getString(R.string.wifi_is_off) + "</font>");
            }
            // Posted after every branch and still inside the lock, so subscribers get either a
            // finished read or a status message.
            org.greenrobot.eventbus.EventBus.getDefault().post(mWlanDetails);
        }
    }

    /**
     * When connected but nothing is cached yet, the previous externalIpAddress is left as it was;
     * when disconnected it is cleared.
     */
    private void updateExternalIpDisplay(Context context, ConnectivityManager connectivityManager) {
        if (NetworkUtils.isConnected(context)) {
            if (!TextUtils.isEmpty(mExternalIpAddress)) {
                // The external address is shown only while Wi-Fi is the active network
                mWlanDetails.externalIpAddress = (connectivityManager.getActiveNetworkInfo() != null &&
                        connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) ? mExternalIpAddress : null;
            }

        } else {
            mWlanDetails.externalIpAddress = null;
        }
    }

    /**
     * Example: 3725 seconds gives seconds 5, totalMinutes 62, minutes 2 and hours 1, rendered
     * "01:02:05". Each field is padded to two digits in the default locale's number format.
     */
    private String formatDuration(int duration) {
        int seconds = duration % 60;
        long totalMinutes = (duration - seconds) / 60;

        long minutes = totalMinutes % 60;
        long hours = (totalMinutes - minutes) / 60;

        NumberFormat numberFormat = DecimalFormat.getInstance(Locale.getDefault());
        numberFormat.setMaximumIntegerDigits(2);
        numberFormat.setMinimumIntegerDigits(2);

        String strHours = numberFormat.format(hours);
        String strMinutes = numberFormat.format(minutes);
        String strSeconds = numberFormat.format(seconds);

        return strHours + ":" + strMinutes + ":" + strSeconds;
    }

    /**
     * The first match wins. Key management NONE means WEP when WEP40 or WEP104 is allowed without
     * CCMP, and Open otherwise. After that, RSN gives WPA2 even if EAP is also allowed, then
     * WPA-EAP, IEEE8021X and WPA are tried, and anything left falls back to Open.
     */
    private String getSecurityType(WifiConfiguration wifiConfig) {
        String security;
        if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE)) {
            if (!wifiConfig.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.CCMP) &&
                    (wifiConfig.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP40) ||
                    wifiConfig.allowedGroupCiphers.get(WifiConfiguration.GroupCipher.WEP104))) {
                security = "WEP";
            } else {
                security = "Open";
            }
        } else if (wifiConfig.allowedProtocols.get(WifiConfiguration.Protocol.RSN)) {
            security = "WPA2";
        } else if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)) {
            security = "WPA-EAP";
        } else if (wifiConfig.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
            security = "IEEE8021X";
        } else if (wifiConfig.allowedProtocols.get(WifiConfiguration.Protocol.WPA)) {
            security = "WPA";
        } else {
            logDebug("Unknown security type from WifiConfiguration, falling back on open.");
            security = "Open";
        }
        return security;
    }

    /**
     * Clearing the cache first lets the !isValidIp(mExternalIpAddress) test in each thread accept
     * a fresh answer. Once started, the threads run outside this lock and take it again only to
     * store a result.
     */
    private void fetchExternalIp() {
        synchronized ("LOCK") {
            logDebug("startFetchIpAddress");
            mExternalIpAddress = null;

            Thread threadIpInfo = new IpInfoThread();
            Thread threadAmazonAws = new AmazonIpThread();

            threadIpInfo.setName(IpInfoThread.class.getSimpleName());
            threadAmazonAws.setName(AmazonIpThread.class.getSimpleName());

            // Both threads race for the public IP; the first valid answer wins
            threadIpInfo.start();
            threadAmazonAws.start();
        }
    }

    /**
     * Unpacks the low byte first, so 0x0101A8C0 becomes 192.168.1.1. getByAddress only rejects
     * arrays of illegal length, and this array always has four bytes, which is why the catch
     * throws AssertionError.
     */
    private InetAddress intToInetAddress(int hostAddress) {
        byte[] addressBytes = {(byte) (0xff & hostAddress),
                (byte) (0xff & (hostAddress >> 8)),
                (byte) (0xff & (hostAddress >> 16)),
                (byte) (0xff & (hostAddress >> 24))};

        try {
            return InetAddress.getByAddress(addressBytes);
        } catch (UnknownHostException e) {
            throw new AssertionError();
        }
    }

    /**
     * Maps a centre frequency in MHz to its channel number, for example 2437 to 6 and 5745 to 149;
     * 0 maps to 0, and any frequency not listed returns -1.
     */
    private int frequencyToChannel(int frequency) {
        switch (frequency) {
            case 2412:
                return 1;
            case 2417:
                return 2;
            case 2422:
                return 3;
            case 2427:
                return 4;
            case 2432:
                return 5;
            case 2437:
                return 6;
            case 2442:
                return 7;
            case 2447:
                return 8;
            case 2452:
                return 9;
            case 2457:
                return 10;
            case 2462:
                return 11;
            case 2467:
                return 12;
            case 2472:
                return 13;
            case 2484:
                return 14;
            case 5745:
                return 149;
            case 5765:
                return 153;
            case 5785:
                return 157;
            case 5805:
                return 161;
            case 5825:
                return 165;
            case 0:
                return 0;
        }
        return -1;
    }

    /**
     * A body that does not parse as a JSON object, such as an array or plain text, returns false.
     */
    private boolean isJson(String data) {
        try {
            new JSONObject(data);
        } catch (JSONException ex) {
            logDebug(ex.getLocalizedMessage());
            return false;
        }
        return true;
    }

    private boolean isValidIp(String ip) {
        Pattern IPV4_PATTERN = Pattern.compile("(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])");
        Pattern IPV6_PATTERN = Pattern.compile("([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}");
        return !TextUtils.isEmpty(ip) && !"127.0.0.1".equals(ip) && (IPV4_PATTERN.matcher(ip).matches() || IPV6_PATTERN.matcher(ip).matches());
    }

    private void logDebug(String content) {
    }

    /**
     * Takes the plain-text body of an address echo service as the address. Any exception, such as
     * a failed request, ends the thread without touching the cache.
     */
    private final class AmazonIpThread extends Thread {
        @Override
        public void run() {
            String threadName = getName();
            try {
                logDebug(threadName + " -- start...");
                String url = "http://checkip.amazonaws.com";
                logDebug(threadName + " -- url:" + url);
                String response = NetworkUtils.httpGet(url, null);
                logDebug(threadName + " -- response:" + response);
                synchronized ("LOCK") {
                    // The check and the store happen together under the lock, so only the first
                    // valid answer from the two threads is kept.
                    if (isValidIp(response) && !isValidIp(mExternalIpAddress)) {
                        mExternalIpAddress = response;
                        "LOCK".notify();
                        logDebug(threadName + " -- notify... mExternalIpAddress=" + mExternalIpAddress);
                    }
                }
            } catch (Exception ex) {
                logDebug(ex.getLocalizedMessage());
            }
            logDebug(threadName + " -- done...");
        }
    }

    /**
     * Reads the "ip" field of a JSON reply. A missing field makes getString throw, and the outer
     * catch ends the thread with the cache unchanged.
     */
    private final class IpInfoThread extends Thread {
        @Override
        public void run() {
            String threadName = getName();
            try {
                logDebug(threadName + " -- start...");
                String url = "http://ipinfo.io/json";
                logDebug(threadName + " -- url:" + url);
                String response = NetworkUtils.httpGet(url, null);
                logDebug(threadName + " -- response:" + response);
                if (!TextUtils.isEmpty(response) && isJson(response)) {
                    String ipAddress = new JSONObject(response).getString("ip");
                    synchronized ("LOCK") {
                        // The same first-valid-answer-wins check as in AmazonIpThread, taken under
                        // the shared lock.
                        if (isValidIp(ipAddress) && !isValidIp(mExternalIpAddress)) {
                            mExternalIpAddress = ipAddress;
                            "LOCK".notify();
                            logDebug(threadName + " -- notify... mExternalIpAddress=" + mExternalIpAddress);
                        }
                    }
                }


            } catch (Exception ex) {
                logDebug(ex.getLocalizedMessage());
            }
            logDebug(threadName + " -- done...");
        }
    }
}
