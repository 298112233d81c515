package me.lam.networkscanner.Main;

/**
 * Handed to the scan chain in NetworkScannerImpl.start; forwards each emitted device to the
 * listener.
 */
class DeviceFoundAction implements a.c.b<NetworkDevice> {

  final NetworkScannerImpl scanner;
  final NetworkScanner.ScanListener listener;

  DeviceFoundAction(NetworkScannerImpl scanner, NetworkScanner.ScanListener listener) {
    this.scanner = scanner;
    this.listener = listener;
  }

  @Override
  public void a(NetworkDevice device) {
    listener.onDeviceFound(device);
  }
}
