/*
 * Reads the Linux ARP cache at /proc/net/arp to list neighbour IPv4 addresses and to map one
 * address to its hardware address, and hands vendor lookups to VendorLookup. Each method opens,
 * reads and closes the file itself. An IOException stops reading and is swallowed, so an
 * unreadable file gives an empty list or the default MAC string.
 */
package me.lam.networkscanner.Main;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.lam.networkscanner.VendorLookup;

public final class ArpTable {

    private static final String TAG = ArpTable.class.getSimpleName();
    /**
     * Matches a dotted quad whose four parts are each 0–255, so the column header line of the file
     * yields no match and is skipped.
     */
    private static final Pattern IP_PATTERN = Pattern.compile(
            "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");

    static public List<String> listArpAddresses() {

        List<String> ips = new ArrayList<>();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(
                    new FileReader("/proc/net/arp"),8192);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                Matcher matcher = IP_PATTERN.matcher(line);
                // find() takes the first address anywhere in the line, which for an ARP row is its
                // leading IP column.
                if (matcher.find()) {
                    ips.add(matcher.group());
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ips;
    }

    static public String lookupMacAddress(
            final String ip) {

        // Returned unchanged when ip is null, the file can't be read, or no row matches.
        String macAddress = "00:00:00:00:00:00";
        BufferedReader bufferedReader = null;
        try {
            Pattern pattern = null;
            if (ip != null) {
                String escapeIp = ip.replace(".", "\\.");
                // The row must start with the address, then have hardware type 0x1, flags 0x2, a
                // hex-and-colon MAC (captured as group 1), a mask of "*" and a device name. Rows
                // with other flags keep the default.
                String pattern_str = String.format(
                        "^%s\\s+0x1\\s+0x2\\s+([:0-9a-fA-F]+)\\s+\\*\\s+\\w+$",
                        escapeIp);
                pattern = Pattern.compile(pattern_str);
                bufferedReader = new BufferedReader(
                        new FileReader("/proc/net/arp"),8192);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    Matcher matcher = pattern.matcher(line);
                    // matches() needs the whole line to fit, and the first fitting row wins.
                    if (matcher.matches()) {
                        macAddress = matcher.group(1);
                        break;
                    }
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ignored) {
                }
            }
        }

        return macAddress;
    }

    static public String lookupVendor(
            final Context context,
            final String macAddr) {

        return VendorLookup.getInstance(context).getVendor(macAddr);
    }

}
