/*
 * Builds, on first use, a map from the six-hex-digit OUI prefix to the organisation name by
 * reading oui.csv from the app's assets, and then answers lookups from memory. getInstance is
 * synchronized, so the file is parsed once per process. The constructor does not keep the
 * application context after loading. Lookups accept MAC addresses in either case, separated by
 * colons or dashes.
 */
package me.lam.networkscanner;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Finds the organisation that owns a MAC address's first three bytes in the IEEE OUI registry
 * (assets/oui.csv, read once: Registry,Assignment,Organization Name,Organization Address).
 */
public final class VendorLookup {

    /**
     * Six hex pairs joined by ':' or '-'; the separators need not match one another, so
     * "aa:bb-cc:dd:ee:ff" passes.
     */
    private static final Pattern MAC_PATTERN =
            Pattern.compile("[0-9A-Fa-f]{2}([:-][0-9A-Fa-f]{2}){5}");
    private static VendorLookup mInstance;
    private final Map<String, String> vendors = new HashMap<>();

    private VendorLookup(Context context) {
        // An IOException while opening or reading is swallowed, leaving the map empty or partly
        // filled, so getVendor then returns null instead of failing.
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("oui.csv"), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] fields = splitCsv(line);
                    // Lines with fewer than three fields, or with an Assignment that is not six
                    // characters long, are skipped; this also drops the header, whose second field
                    // is "Assignment". A repeated prefix keeps the last organisation read.
                    if (fields.length > 2 && fields[1].length() == 6) {
                        vendors.put(fields[1].toUpperCase(), fields[2]);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException ignored) {
        }
    }

    public static synchronized VendorLookup getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VendorLookup(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Null for a null, malformed or unlisted MAC address.
     */
    public String getVendor(String macAddress) {
        if (macAddress == null || !MAC_PATTERN.matcher(macAddress).matches()) {
            return null;
        }
        // Example: "00-1a-2B:44:55:66" loses its separators to "001a2B445566", and its first six
        // characters, upper-cased, give the key "001A2B".
        return vendors.get(macAddress.replaceAll("[:-]", "").substring(0, 6).toUpperCase());
    }

    /**
     * The first three fields of a CSV line; a quoted field may hold commas.
     */
    private static String[] splitCsv(String line) {
        String[] fields = new String[3];
        int count = 0;
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        // The loop stops once the third field ends, so the address column, with its commas, is
        // never scanned. Quote characters only toggle the quoted state and are not kept in the
        // field.
        for (int i = 0; i < line.length() && count < 3; i++) {
            char c = line.charAt(i);
            if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                fields[count++] = field.toString().trim();
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        // Adds the field still open when the line ends. A line with no comma therefore yields one
        // field, which the length check rejects.
        if (count < 3) {
            fields[count++] = field.toString().trim();
        }
        // The array is trimmed to the number of fields found, so its length tells how many there
        // were.
        String[] result = new String[count];
        System.arraycopy(fields, 0, result, 0, count);
        return result;
    }

}
