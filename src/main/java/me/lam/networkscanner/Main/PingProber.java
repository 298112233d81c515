/*
 * Measures round-trip time to one host and derives a timeout from it. updateTimeout calls
 * measureLatency on the host set by setHost and scales the result. getTimeoutMs reads the timeout,
 * which starts at 800 ms.
 */
package me.lam.networkscanner.Main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PingProber {

    private static final String LOG_TAG = PingProber.class.getSimpleName();

    private String host = null;
    private int timeoutMs = 800;

    private final Pattern rttPattern = Pattern.compile("^rtt min\\/avg\\/max\\/mdev = [0-9\\.]+\\/[0-9\\.]+\\/([0-9\\.]+)\\/[0-9\\.]+ ms.*");

    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return this.host;
    }

    public int getTimeoutMs() {
        return this.timeoutMs;
    }

    /**
     * Over 100 ms the latency is multiplied by 5, otherwise by 10, and the result is capped at
     * 5000: 30 gives 300, 200 gives 1000, 1200 gives 5000. A result of 0 leaves the timeout
     * unchanged.
     */
    public void updateTimeout() {
        int ping = measureLatency(host);
        if (ping > 0) {
            if(ping > 100) {
                this.timeoutMs = ping * 5;
            } else {
                this.timeoutMs = ping * 10;
            }
            if (this.timeoutMs > 5000) {
                this.timeoutMs = 5000;
            }
        }
    }

    /**
     * Runs three pings and returns the max RTT from the summary line, truncated to whole ms: "rtt
     * min/avg/max/mdev = 1.2/3.4/5.6/0.7 ms" gives 5. Output without that line returns the current
     * timeout. Only an exception falls back to isReachable, which returns its elapsed ms. A
     * returned timeout feeds back into updateTimeout, so 800 becomes 4000.
     */
    private int measureLatency(String host) {
        BufferedReader br = null;
        try {
            final Process process = Runtime.getRuntime().exec("/system/bin/ping -A -q -n -w 3 -W 2 -c 3 " + host);
            br = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 512);
            String line;
            while ((line = br.readLine()) != null) {
                final Matcher m = rttPattern.matcher(line);
                if (m.matches()) {
                    br.close();
                    return (int) Float.parseFloat(m.group(1));
                }
            }
            br.close();
            return this.timeoutMs;
        } catch (Exception e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Fall back to a reachability check when ping failed
        try {
            final long start = System.nanoTime();
            if (InetAddress.getByName(host).isReachable(5000)) {
                return (int) ((System.nanoTime() - start) / 1000000);
            }
        } catch (Exception e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return this.timeoutMs;
    }

}
