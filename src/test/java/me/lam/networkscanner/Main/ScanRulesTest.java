/*
 * Checks the scan's building blocks: ARP table parsing and MAC lookup, address conversion, the
 * network read from a Wi-Fi connection, PingProber's timeout, and DeviceProbeFunction against one
 * answering and one silent host.
 */
package me.lam.networkscanner.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

import me.lam.networkscanner.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the scan rests on, on the stand-in network: ARP lines, address arithmetic, the
 * prober's timeout and the probe itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void arpTableGivesCompleteEntriesOnlyAndSkipsTheHeader() throws Exception {
        // Talking to .10 and probing .99 come before the table is read, and the assertions below
        // expect both addresses in it.
        new Socket().connect(new InetSocketAddress("198.51.100.10", 80), 2000);
        assertFalse(DeviceProbeFunction.isReachable("198.51.100.99", 300));
        List<String> addresses = ArpTable.listArpAddresses();
        assertTrue(addresses.contains("198.51.100.10"));
        assertTrue(addresses.contains("198.51.100.99"));
        for (String address : addresses) {
            // Each entry must be a bare dotted address, so a header line taken as an entry would
            // fail here.
            assertTrue(address, address.matches("[0-9.]+"));
        }
        assertEquals("b8:27:eb:00:00:10", ArpTable.lookupMacAddress("198.51.100.10"));
        // .99 stands in the table unresolved (flags 0x0); .1 is a prefix of .10 only.
        assertEquals("00:00:00:00:00:00", ArpTable.lookupMacAddress("198.51.100.99"));
        assertFalse("b8:27:eb:00:00:10".equals(ArpTable.lookupMacAddress("198.51.100.1")));
        assertEquals("00:00:00:00:00:00", ArpTable.lookupMacAddress(null));
    }

    @Test
    public void networkConfigAddressArithmetic() throws Exception {
        // 198·2^24 + 51·2^16 + 100·2^8 + 10 = 3325256714.
        assertEquals(3325256714L, NetworkConfig.ipToLong("198.51.100.10"));
        assertEquals("198.51.100.10", NetworkConfig.longToIp(3325256714L));
        // Bits above 32 are dropped, so adding 2^32 maps back to the same address.
        assertEquals("198.51.100.10", NetworkConfig.longToIp(3325256714L + (1L << 32)));
        // The int keeps the first octet in its lowest byte: 0xC6 = 198, 0x33 = 51, 0x64 = 100,
        // 0x0A = 10.
        assertEquals("198.51.100.10", NetworkConfig.intToIp(0x0A6433C6));
        // The config is built after connectWifi, and the values asserted below come from that
        // connection.
        AppHost.connectWifi(app);
        NetworkConfig config = new NetworkConfig(app);
        assertEquals("wlan0", config.getIntf());
        assertEquals("198.51.100.2", config.getIp());
        assertEquals("198.51.100.0/24", config.getCidrNotation());
        assertEquals("255.255.255.0", config.getNetmask());
        assertEquals("198.51.100.1", config.getGateway());
    }

    @Test
    public void pingProberTimeoutFollowsTheLatency() {
        PingProber prober = new PingProber();
        prober.setHost("127.0.0.1");
        // The 800 from this update is the starting value the next update works from.
        prober.updateTimeout();
        assertEquals(800, prober.getTimeoutMs());
        // No answer: the current timeout counts as the latency, five times over.
        prober.setHost("198.51.100.99");
        prober.updateTimeout();
        // 800 × 5 = 4000, so the two updates must run in this order.
        assertEquals(4000, prober.getTimeoutMs());
    }

    @Test
    public void probeEmitsAnAnsweringHostWithItsMacVendorAndNameAndNothingForASilentOne() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class)).get();
        // The name is saved under the MAC the probe finds for .20 before probing, so the device
        // comes back with hostName 'Tablet'.
        DeviceNameStore.getInstance().saveName(app, "3c:5a:b4:00:00:20", "Tablet");
        NetworkScannerImpl scanner = new NetworkScannerImpl(activity);
        // toList().toBlocking().single() waits for the probe to complete and gathers everything it
        // emitted into one list.
        List<NetworkDevice> found = new DeviceProbeFunction(scanner).call(device("198.51.100.20"))
                .toList().toBlocking().single();
        assertEquals(1, found.size());
        assertEquals("3c:5a:b4:00:00:20", found.get(0).getMacAddress());
        assertEquals("Google, Inc.", found.get(0).getNicVendor());
        assertTrue(found.get(0).toString().contains("hostName='Tablet'"));
        assertEquals(Collections.emptyList(), new DeviceProbeFunction(scanner)
                .call(device("198.51.100.98")).toList().toBlocking().single());
        // The silent host counts as scanned too.
        assertEquals(2, scanner.hostsScanned);
        // The pinger ends on the gateway set in device(), not on a probed host.
        assertEquals("198.51.100.1", scanner.pinger.getHost());
    }

    private static NetworkDevice device(String ip) {
        NetworkDevice device = new NetworkDevice();
        device.setIp(ip);
        device.setGatewayIp("198.51.100.1");
        // Starts with the all-zero MAC, and the probe test expects the answering host's MAC in its
        // place.
        device.setMacAddress("00:00:00:00:00:00");
        return device;
    }

}
