package me.lam.networkscanner.Main;

/**
 * Handed to the scan chain in NetworkScannerImpl.start; a() forwards to onScanFinished.
 */
class ScanCompleteAction implements a.c.a_2 {

  final NetworkScannerImpl scanner;
  final NetworkScanner.ScanListener listener;

  ScanCompleteAction(NetworkScannerImpl scanner,
                            NetworkScanner.ScanListener listener) {
    this.scanner = scanner;
    this.listener = listener;
  }

  @Override
  public void a() {
    listener.onScanFinished();
  }
}
