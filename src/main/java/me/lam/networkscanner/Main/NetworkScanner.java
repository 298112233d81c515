package me.lam.networkscanner.Main;

/**
 * Finds {@link NetworkDevice}s.
 */
public interface NetworkScanner {

  void stop();

  /**
   * NetworkScanPresenter calls this only while isScanning is false, passing itself as listener.
   */
  void start(ScanListener listener);

  boolean isScanning();

  /**
   * Can be given to {@link NetworkScanner#start(ScanListener)} to wait for scanning to be finished
   */
  interface ScanListener {
    /**
     * Each time a device is found
     */
    void onDeviceFound(NetworkDevice device);

    /**
     * When we have finished scanning
     */
    void onScanFinished();
  }
}
