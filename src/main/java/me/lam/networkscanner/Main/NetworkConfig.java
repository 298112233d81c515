/*
 * Gathers the phone's own network parameters once, in the constructor. refresh picks an interface
 * and its IPv4 address, finds the prefix length from shell commands, then reads SSID, BSSID, MAC,
 * link speed, gateway and netmask from WifiManager. A step that fails leaves the field defaults in
 * place. getNetworkAddress and getCidrNotation derive the subnet from ip and cidr on each call,
 * and HostScanFunction reads the results through the getters. The static helpers convert between
 * dotted strings and numeric addresses, each in the byte order noted on it.
 */
package me.lam.networkscanner.Main;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Describe network device's primary network parameters
 */
public final class NetworkConfig {

    private static final String LOG_TAG = NetworkConfig.class.getSimpleName();

    private Context context;
    private String  intf = "eth0";

    private String  ip = "0.0.0.0";
    /**
     * cidr stays 24 when resolveCidr finds nothing, so getNetworkAddress then treats ip as a /24.
     */
    private int     cidr = 24;
    private int     speed = 0;
    private String  ssid = null;
    private String  bssid = null;
    private String  macAddress = "00:00:00:00:00:00";
    private String  netmask = "255.255.255.255";
    private String  gateway = "0.0.0.0";
    private WifiInfo wifiInfo;

    public NetworkConfig(Context c) {
        this.context = c;

        refresh();
    }

    /**
     * Order matters: resolveCidr needs the intf chosen by detectInterface, and it runs before
     * loadWifiInfo has replaced the netmask default.
     */
    private void refresh() {
        detectInterface();
        resolveCidr();
        loadWifiInfo();
    }

    /**
     * Takes the first interface with a non-loopback IPv4 address. intf and ip are overwritten on
     * every pass, so if none qualifies they end as the last interface's name and 0.0.0.0. A
     * SocketException leaves the defaults.
     */
    private void detectInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface
                    .getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface currentInterface = interfaces.nextElement();
                intf = currentInterface.getName();
                ip = findIpv4Address(currentInterface);
                if (!"0.0.0.0".equals(ip)) {
                    break;
                }
            }
        } catch (SocketException e) {
        }
    }

    private String findIpv4Address(NetworkInterface nif) {
        if (nif != null) {
            Enumeration<InetAddress> nifAddresses = nif.getInetAddresses();
            InetAddress inetAddress;
            while (nifAddresses.hasMoreElements()) {
                inetAddress = nifAddresses.nextElement();
                if (!inetAddress.isLoopbackAddress()
                        && !(inetAddress instanceof Inet6Address)) {
                    return inetAddress.getHostAddress();
                }
            }
        }
        return "0.0.0.0";

    }

    /**
     * Called from refresh while netmask still holds its default, so the first branch is skipped
     * there. The prefix then comes from up to three command outputs, tried in order, and the first
     * match wins.
     */
    private void resolveCidr() {
        if (!"255.255.255.255".equals(netmask)) {
            cidr = netmaskToCidr(netmask);
            return;
        }
        try {
            String resolvedCidr = runAndMatch(
                    "/system/xbin/ip",
                    String.format(" -f inet addr show %s", intf),
                    String.format(
                            "\\s*inet [0-9\\.]+\\/([0-9]+) brd [0-9\\.]+ scope global %s$",
                            intf));
            if (resolvedCidr != null) {
                cidr = Integer.parseInt(resolvedCidr);
                return;
            }
            resolvedCidr = runAndMatch(
                    "/system/xbin/ip",
                    String.format(" -f inet addr show %s", intf),
                    String.format(
                            "\\s*inet [0-9\\.]+ peer [0-9\\.]+\\/([0-9]+) scope global %s$",
                            intf));
            if (resolvedCidr != null) {
                cidr = Integer.parseInt(resolvedCidr);
                return;
            }
            final String resolvedNetmask = runAndMatch("/system/bin/ifconfig",
                    " " + intf,
                    String.format("^%s: ip [0-9\\.]+ mask ([0-9\\.]+) flags.*",
                            intf));
            if (resolvedNetmask != null) {
                cidr = netmaskToCidr(resolvedNetmask);
            }
        } catch (NumberFormatException e) {
        }
    }

    /**
     * Runs cmd only if that file exists and returns group 1 of the first output line the regex
     * matches in full. It returns null when the file is missing, nothing matches or anything
     * throws.
     */
    private String runAndMatch(String cmd, String args, String regex) {
        String result = null;
        try {
            if (new File(cmd).exists()) {
                final Pattern pattern = Pattern
                        .compile(regex);
                final Process process = Runtime.getRuntime().exec(cmd + args);
                final BufferedReader br = new BufferedReader(
                        new InputStreamReader(process.getInputStream()), 8192);
                String line;
                while ((line = br.readLine()) != null) {
                    final Matcher matcher = pattern.matcher(line);
                    if (matcher.matches()) {
                        result = matcher.group(1);
                        break;
                    }
                }
                br.close();
                process.destroy();
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Returns false only when the Wi-Fi service is missing, and refresh ignores the result. The
     * DHCP gateway and netmask arrive as ints decoded by intToIp; the netmask read here does not
     * change cidr.
     */
    private boolean loadWifiInfo() {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            wifiInfo = wifiManager.getConnectionInfo();
            speed = wifiInfo.getLinkSpeed();
            ssid = wifiInfo.getSSID();
            bssid = wifiInfo.getBSSID();
            macAddress = wifiInfo.getMacAddress();
            gateway = intToIp(wifiManager.getDhcpInfo().gateway);
            netmask = intToIp(wifiManager.getDhcpInfo().netmask);
            return true;
        }
        return false;
    }

    public String getNetworkAddress() {
        final int shift = 32 - cidr;
        int ipInt = (int) ipToLong(ip);
        ipInt >>= shift;
        ipInt <<= shift;
        return longToIp(ipInt);
    }

    private int netmaskToCidr(String netmaskIp) {
        double cidr = -2;
        for (String octet : netmaskIp.split("\\.")) {
            cidr += 256.0 - Double.parseDouble(octet);
        }
        return 32 - (int) (Math.log(cidr) / Math.log(2));
    }

    public String getIntf() {
        return intf;
    }

    public String getIp() {
        return ip;
    }

    public int getCidr() {
        return cidr;
    }

    public int getSpeed() {
        return speed;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getNetmask() {
        return netmask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getCidrNotation() {
        return getNetworkAddress() + "/" + getCidr();
    }

    /**
     * Convert a ip address String into a long.
     *
     * @param ipAddress ip address
     * @return integer representation of the ip address
     */
    public static long ipToLong(String ipAddress) {
        long result = 0;
        String[] atoms = ipAddress.split("\\.");

        result += Integer.parseInt(atoms[0]) * 256L * 256 * 256;
        result += Integer.parseInt(atoms[1]) * 256 * 256;
        result += Integer.parseInt(atoms[2]) * 256;
        result += Integer.parseInt(atoms[3]);
        return result;
    }

    /**
     * Convert an encoded integer ip address into a string.
     *
     * @param ipAddress ip address
     * @return string representation of the ip address
     */
    public static String intToIp(int ipAddress) {
        String result = "";

        for (int i = 0; i < 4; i++) {
            // Reads the lowest byte first, as used for the DhcpInfo ints: 0x0101A8C0 gives
            // 192.168.1.1.
            result += ((ipAddress >> i * 8) & 0xff) + ".";
        }
        return result.substring(0, result.length() - 1);
    }

    public static String longToIp(long ipAddressLong) {
        String result = "";

        for (int i = 3; i > -1; i--) {
            result += ((ipAddressLong >> i * 8) & 0xff) + ".";
        }

        return result.substring(0, result.length() - 1);
    }

    @Override
    public String toString() {
        return "NetworkInfo{" +
                "intf='" + intf + '\'' +
                ", ip='" + ip + '\'' +
                ", cidr=" + cidr +
                ", speed=" + speed +
                ", ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", netmaskIp='" + netmask + '\'' +
                ", gatewayIp='" + gateway + '\'' +
                ", networkIp='" + getNetworkAddress() + '\'' +
                ", cidrNotation='" + getCidrNotation() + '\'' +
                '}';
    }
}
