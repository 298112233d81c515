/*
 * Answers connectivity questions from the ConnectivityManager's active network and fetches a URL's
 * body as text. isConnected and isWifiAvailable both go through getActiveNetworkInfo, so a missing
 * service and no active network both read as not connected. httpGet opens its own connection on
 * each call and shares no state; the finally blocks close the reader and disconnect even when
 * reading throws.
 */
package me.lam.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // The null check covers the case where no network is active; isConnected then tells a
        // network that is only connecting or already dropped from one that carries traffic.
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is Wi-Fi and connected.
     */
    public static boolean isWifiAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI
                && info.isConnected();
    }

    /**
     * The body of a GET as text, its lines joined by newlines. headers may be null.
     */
    public static String httpGet(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Both timeouts are 10 s, so a stalled connect or read ends in a
            // SocketTimeoutException, an IOException, for the caller instead of blocking.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // getInputStream sends the request, and an error status of 400 or more makes it throw
            // an IOException, so no error page is returned as a body.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), "UTF-8"));
            try {
                StringBuilder body = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // A newline goes only between lines, so a body of "a\nb\n" comes back as
                    // "a\nb". readLine also drops any carriage return before a newline.
                    body.append(body.length() == 0 ? "" : "\n").append(line);
                }
                return body.toString();
            } finally {
                reader.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; both callers treat null as not
        // connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

}
