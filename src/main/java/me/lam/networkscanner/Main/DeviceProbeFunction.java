/*
 * Turns each candidate device into a lazy probe: defer means the work runs only on subscription,
 * and on an io thread, so many probes can run at once. Each probe counts itself in the scanner's
 * hostsScanned under the scanner's lock, gets its timeout from the shared pinger for its gateway,
 * and then tests the host. A host that answers is filled with its MAC, vendor and any saved name
 * before it is emitted.
 */
package me.lam.networkscanner.Main;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Probes one address on the io scheduler: it emits the device when the host answers a ping or a
 * TCP connect to one of NetworkScannerImpl.PORTS within the prober's timeout, and nothing when it
 * stays silent.
 */
class DeviceProbeFunction implements Func1<NetworkDevice, Observable<NetworkDevice>> {

    final NetworkScannerImpl scanner;

    DeviceProbeFunction(NetworkScannerImpl scanner) {
        this.scanner = scanner;
    }

    @Override
    public Observable<NetworkDevice> call(final NetworkDevice device) {
        return Observable.defer(new Func0<Observable<NetworkDevice>>() {
            @Override
            public Observable<NetworkDevice> call() {
                // The count covers every tried address, live or not, and is bumped before probing.
                // Locking on the scanner keeps concurrent io threads from losing increments.
                synchronized (scanner) {
                    scanner.hostsScanned++;
                }
                if (!isReachable(device.getIp(), getTimeout(device.getGatewayIp()))) {
                    return Observable.empty();
                }
                // The ARP table is read only after the host has answered, because that exchange is
                // what puts its entry there.
                device.setMacAddress(ArpTable.lookupMacAddress(device.getIp()));
                device.setNicVendor(ArpTable.lookupVendor(scanner.context, device.getMacAddress()));
                device.setHostName(DeviceNameStore.getInstance().getName(scanner.context,
                        device.getMacAddress()));
                return Observable.just(device);
            }
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * The latency is measured once per gateway, not per device.
     */
    private int getTimeout(String gateway) {
        // The pinger is shared by all probes. Holding its lock lets the first probe for a new
        // gateway measure the latency while the others wait, and they then reuse that timeout.
        synchronized (scanner.pinger) {
            if (!gateway.equals(scanner.pinger.getHost())) {
                scanner.pinger.setHost(gateway);
                scanner.pinger.updateTimeout();
            }
            return scanner.pinger.getTimeoutMs();
        }
    }

    /**
     * The first success wins: isReachable first, then each port in order, each try with the full
     * timeout. A silent host therefore costs up to 1 + PORTS.length timeouts.
     */
    static boolean isReachable(String ip, int timeoutMs) {
        try {
            if (InetAddress.getByName(ip).isReachable(timeoutMs)) {
                return true;
            }
        } catch (IOException ignored) {
        }
        for (int port : NetworkScannerImpl.PORTS) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(ip, port), timeoutMs);
                return true;
            } catch (IOException ignored) {
            } finally {
                try {
                    // The socket is closed whether the connect succeeded or failed, and a failure
                    // to close is ignored.
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        return false;
    }

}
