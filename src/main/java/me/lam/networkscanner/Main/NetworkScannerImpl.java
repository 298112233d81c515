/*
 * Runs one scan as an RxJava chain and tracks it through its Subscription. Hosts come from
 * HostScanFunction on io threads and pass through DeviceProbeFunction with concatMapEager, which
 * subscribes to the per-device work eagerly but emits results in host order. Results reach the
 * listener on the main thread, and the chain ends when the activity is destroyed.
 */
package me.lam.networkscanner.Main;

import rx.Observable;

import android.os.Handler;
import android.os.Looper;

import me.lam.base.BaseActivity;

/**
 * Finds {@link NetworkDevice}s in a local network.
 */
public final class NetworkScannerImpl implements NetworkScanner{

    private static final String LOG_TAG = NetworkScannerImpl.class.getSimpleName();

    static final int[] PORTS = new int[] { 139, 445, 22, 80 };

    volatile int hostsScanned;
    final BaseActivity context;
    final Handler mainHandler;
    PingProber pinger;
    /**
     * HostScanFunction tests bit value 2, which 62 has set.
     */
    int scanFlags = 62;
    private rx.Subscription subscription;

    public NetworkScannerImpl(BaseActivity context) {
        this.context = context;
        // Posts from HostScanFunction reach the listener on the main thread through this handler.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.pinger = new PingProber();
    }


    @Override
    public void start(final ScanListener listener) {
        hostsScanned = 0;
        // new NetworkConfig(context) runs on the calling thread, as the argument to just, before
        // subscribeOn takes effect.
        this.subscription =
                Observable.just(new NetworkConfig(context))
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.schedulers.Schedulers.io())
                        .concatMap(new HostScanFunction(this, listener))
                        .observeOn(rx.schedulers.Schedulers.io())
                        .concatMapEager(new DeviceProbeFunction(this))
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .compose(context.bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                        .doOnCompleted(new ScanCompleteAction(this, listener))
                        .subscribe(new DeviceFoundAction(this, listener));
    }

    @Override
    public void stop() {
        // Drops device notifications that were posted but have not yet run.
        mainHandler.removeCallbacksAndMessages(null);
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public boolean isScanning() {
        return subscription != null && !subscription.isUnsubscribed();
    }


}
