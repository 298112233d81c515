/*
 * Posted by HostScanFunction for a device whose MAC the ARP lookup resolved; it delivers the
 * device to the listener on the main thread.
 */
package me.lam.networkscanner.Main;

class NotifyResolvedDeviceRunnable implements Runnable {

  final HostScanFunction owner;
  final NetworkDevice device;

  NotifyResolvedDeviceRunnable(HostScanFunction owner, NetworkDevice device) {
    this.owner = owner;
    this.device = device;
  }

  @Override
  public void run() {
    owner.listener.onDeviceFound(device);
  }
}
