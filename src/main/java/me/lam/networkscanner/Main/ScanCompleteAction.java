package me.lam.networkscanner.Main;

/**
 * Handed to the scan chain in NetworkScannerImpl.start; call() forwards to onScanFinished.
 */
class ScanCompleteAction implements rx.functions.Action0 {

  final NetworkScannerImpl scanner;
  final NetworkScanner.ScanListener listener;

  ScanCompleteAction(NetworkScannerImpl scanner,
                            NetworkScanner.ScanListener listener) {
    this.scanner = scanner;
    this.listener = listener;
  }

  @Override
  public void call() {
    listener.onScanFinished();
  }
}
