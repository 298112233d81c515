/*
 * Turns one NetworkConfig into the candidate hosts of its subnet, each a NetworkDevice prefilled
 * with the config's link details. The network-address entry and the phone's own address are posted
 * straight to the listener through the scanner's main-thread handler. When bit value 2 of
 * scanFlags is set, hosts whose MAC the ARP lookup resolves are posted the same way. The remaining
 * hosts are emitted on the io scheduler for the scan chain to probe: first those in
 * ArpTable.listArpAddresses, in subnet order, then the rest in random order.
 */
package me.lam.networkscanner.Main;

import org.apache.commons.net.util.SubnetUtils;

import rx.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class HostScanFunction implements rx.functions.Func1<NetworkConfig, Observable<NetworkDevice>> {

  final NetworkScannerImpl scanner;
  final NetworkScanner.ScanListener listener;

  HostScanFunction(NetworkScannerImpl scanner, NetworkScanner.ScanListener listener) {
    this.scanner = scanner;
    this.listener = listener;
  }

  @Override
  public Observable<NetworkDevice> call(NetworkConfig network) {
    return scanHosts(network);
  }



  public Observable<NetworkDevice> scanHosts(final NetworkConfig networkConfig) {
    final SubnetUtils calculator = new SubnetUtils(networkConfig.getCidrNotation());
    calculator.setInclusiveHostCount(true);
    final String[] ips = calculator.getInfo().getAllAddresses();
    // The loop stops one short, so the last address of the range is not visited: in the /24
    // example .0 to .254 are built and .255 is not.
    int count = ips.length - 1;
    final List<NetworkDevice> unknownDevices = new ArrayList<>();
    final List<NetworkDevice> knownDevices = new ArrayList<>();
    List<String> addresses = ArpTable.listArpAddresses();
    for (int i = 0; i < count; i++) {
      NetworkDevice device = new NetworkDevice();
      device.setCidr(networkConfig.getCidr());
      device.setSpeed(networkConfig.getSpeed());
      device.setHostName(ips[i].equals(networkConfig.getNetworkAddress()) ?
              networkConfig.getSsid() : null);
      device.setIntf(networkConfig.getIntf());
      device.setIp(ips[i]);
      device.setSsid(networkConfig.getSsid());
      device.setBssid(networkConfig.getBssid());
      // The all-zero MAC marks an unresolved host; the network address takes the BSSID as its MAC
      // and the phone's own address takes the config's MAC.
      device.setMacAddress(ips[i].equals(networkConfig.getNetworkAddress()) ?
              networkConfig.getBssid() : (ips[i].equals(networkConfig.getIp()) ?
              networkConfig.getMacAddress() : "00:00:00:00:00:00"));
      device.setNetmaskIp(networkConfig.getNetmask());
      device.setGatewayIp(networkConfig.getGateway());
      device.setNetworkIp(networkConfig.getNetworkAddress());
      // These two entries are reported directly, never through the returned stream, after vendor
      // and stored name are filled in.
      if (device.getIp().equals(device.getNetworkIp()) || networkConfig.getIp().equals(device.getIp())) {
        if ("00:00:00:00:00:00".equals(device.getMacAddress())) {
          device.setMacAddress(ArpTable.lookupMacAddress(device.getIp()));
        }
        device.setNicVendor(ArpTable.lookupVendor(scanner.context, device.getMacAddress()));
        device.setHostName(DeviceNameStore.getInstance().getName(scanner.context, device.getMacAddress()));
        scanner.mainHandler.post(new NotifyDeviceRunnable(this, device));
      } else {
        // With this flag set, devices with a known MAC address are reported right away
        if ((scanner.scanFlags & 2) == 2) {
          if ("00:00:00:00:00:00".equals(device.getMacAddress())) {
            device.setMacAddress(ArpTable.lookupMacAddress(device.getIp()));
          }
          // Only a resolved MAC posts the device and skips it with continue; otherwise it falls
          // through to the ARP-list split below.
          if (!"00:00:00:00:00:00".equals(device.getMacAddress())) {
            device.setNicVendor(ArpTable.lookupVendor(scanner.context, device.getMacAddress()));
            device.setHostName(DeviceNameStore.getInstance().getName(scanner.context, device.getMacAddress()));
            scanner.mainHandler.post(new NotifyResolvedDeviceRunnable(this, device));
            continue;
          }
        }
        if (addresses.contains(device.getIp())) {
          knownDevices.add(device);
        } else {
          unknownDevices.add(device);
        }
      }
    }
    // Seeding with nanoTime gives a different order on each scan.
    Collections.shuffle(unknownDevices, new Random(System.nanoTime()));
    // Place known devices at the beginning of the rest of the devices
    unknownDevices.addAll(0, knownDevices);
    return Observable.from(unknownDevices).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io());
  }
}
