/*
 * Final subscriber of NetworkScannerImpl's scan chain, run on the main thread; it hands each
 * probed device to the listener's onDeviceFound.
 */
package me.lam.networkscanner.Main;

class DeviceFoundAction implements rx.functions.Action1<NetworkDevice> {

  final NetworkScannerImpl scanner;
  final NetworkScanner.ScanListener listener;

  DeviceFoundAction(NetworkScannerImpl scanner, NetworkScanner.ScanListener listener) {
    this.scanner = scanner;
    this.listener = listener;
  }

  @Override
  public void call(NetworkDevice device) {
    listener.onDeviceFound(device);
  }
}
