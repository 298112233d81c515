/*
 * Posted by HostScanFunction to deliver the network-address or own-address device to the listener
 * on the main thread.
 */
package me.lam.networkscanner.Main;

class NotifyDeviceRunnable implements Runnable {

  final HostScanFunction owner;
  final NetworkDevice device;

  NotifyDeviceRunnable(HostScanFunction owner, NetworkDevice device) {
    this.owner = owner;
    this.device = device;
  }

  @Override
  public void run() {
    owner.listener.onDeviceFound(device);
  }
}
