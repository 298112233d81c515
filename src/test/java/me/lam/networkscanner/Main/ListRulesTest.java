/*
 * Exercises NetworkDeviceAdapter directly: insertDevice places each device by address, filterItems
 * narrows what getItemCount and getItem show, and later inserts obey the active filter until
 * clearItems drops it. shown() turns the visible items into "ip vendor" strings so whole lists can
 * be compared.
 */
package me.lam.networkscanner.Main;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.lam.networkscanner.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * NetworkDeviceAdapter's sorted insert and FilterableAdapter's filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    private final NetworkDeviceAdapter adapter =
            new NetworkDeviceAdapter(RuntimeEnvironment.getApplication());

    private static NetworkDevice device(String ip, String vendor) {
        NetworkDevice device = new NetworkDevice();
        device.setIp(ip);
        device.setNicVendor(vendor);
        return device;
    }

    /**
     * Goes through getItemCount and getItem, so it lists only the items the current filter lets
     * through.
     */
    private List<String> shown() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            NetworkDevice device = (NetworkDevice) adapter.getItem(i);
            shown.add(device.getIp() + " " + device.getNicVendor());
        }
        return shown;
    }

    @Test
    public void devicesAreInsertedInAddressOrderAnEqualOneInFront() {
        adapter.insertDevice(device("198.51.100.30", "c"));
        adapter.insertDevice(device("198.51.100.4", "a"));
        adapter.insertDevice(device("200.0.0.1", "e"));
        adapter.insertDevice(device("198.51.100.200", "d"));
        adapter.insertDevice(device("198.51.100.30", "b"));
        assertEquals(Arrays.asList("198.51.100.4 a", "198.51.100.30 b", "198.51.100.30 c",
                "198.51.100.200 d", "200.0.0.1 e"), shown());
    }

    @Test
    public void filterMatchesSubstringsAnyCaseAndClearingDropsIt() throws Exception {
        adapter.insertDevice(device("198.51.100.10", "Raspberry Pi Foundation"));
        adapter.insertDevice(device("198.51.100.20", "Google, Inc."));
        adapter.filterItems("rasPBerry");
        // The filter result is waited for rather than read at once, with a bound of 5.
        AppHost.waitUntil(() -> adapter.getItemCount() == 1, 5);
        assertEquals(Arrays.asList("198.51.100.10 Raspberry Pi Foundation"), shown());
        // While filtered, a new item shows when its text holds the query, in its place.
        adapter.insertDevice(device("198.51.100.5", "Raspberry"));
        // "Philips" does not hold the query, so it is not shown.
        adapter.insertDevice(device("198.51.100.6", "Philips"));
        assertEquals(Arrays.asList("198.51.100.5 Raspberry",
                "198.51.100.10 Raspberry Pi Foundation"), shown());
        adapter.insertItem(4, device("198.51.100.40", "Raspberry"));
        assertEquals(Arrays.asList("198.51.100.5 Raspberry",
                "198.51.100.10 Raspberry Pi Foundation", "198.51.100.40 Raspberry"), shown());

        // Clearing the items also drops the query, so the new Philips device shows.
        adapter.clearItems();
        adapter.insertDevice(device("198.51.100.30", "Philips"));
        assertEquals(Arrays.asList("198.51.100.30 Philips"), shown());
    }

}
