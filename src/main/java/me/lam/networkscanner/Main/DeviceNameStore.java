package me.lam.networkscanner.Main;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the name a user gave a device, by its MAC address, in SharedPreferences.
 */
public final class DeviceNameStore {

    private static final String PREFERENCES = "device_names";
    private static final DeviceNameStore INSTANCE = new DeviceNameStore();

    private DeviceNameStore() {
    }

    public static DeviceNameStore getInstance() {
        return INSTANCE;
    }

    public void saveName(Context context, String macAddress, CharSequence name) {
        getPreferences(context).edit().putString(macAddress, name.toString()).apply();
    }

    /**
     * Null when no name is kept for this MAC address.
     */
    public String getName(Context context, String macAddress) {
        return getPreferences(context).getString(macAddress, null);
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

}
