/*
 * Gives every subclass shared behaviour: a process-wide stack of live activities, a
 * runtime-permission gate, deferred view setup, optional banner and interstitial ads, swipe-back
 * closing, a lock-pattern check and helpers for alerts, progress HUDs and throttled Rx view
 * events. onCreate registers the activity with BaseApplication. onPostCreate checks permissions
 * and, once they are held, posts InitViewsRunnable, which binds views, sets up ads and swipe-back,
 * calls onActivityInit and sets ready. Each start call tags the intent with the package name and
 * records whether it is internal, and BaseApplication uses that to decide when the app has left or
 * returned, which can open the lock pattern screen. Request codes 90 (lock pattern) and 91
 * (permissions) are handled here.
 */
package me.lam.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class BaseActivity extends com.trello.rxlifecycle.components.support.RxAppCompatActivity
        implements Lifecycle {

    private static final String TAG = "BaseActivity";
    /**
     * Static and shared by every instance: onCreate appends and onDestroy removes, so the last
     * element is the most recently created activity that is still alive.
     */
    private static final ArrayList<Activity> activityStack = new ArrayList<>();
    /**
     * Registered only by InitViewsRunnable when ads are enabled, and unregistered in onDestroy
     * under the same condition.
     */
    final BroadcastReceiver networkReceiver = new NetworkReceiver(this);
    /**
     * Set by InitViewsRunnable from R.id.root and R.id.content; null until it has run.
     */
    View rootView;
    View contentView;
    /**
     * Kept from onPostCreate so the deferred onActivityInit receives the same bundle, null on a
     * fresh start.
     */
    Bundle savedState;
    com.google.android.gms.ads.AdView bannerAd;
    com.google.android.gms.ads.InterstitialAd interstitialAd;
    private WeakReference<Activity> weakActivity;
    /**
     * The first onResume only sets this flag; later resumes report to BaseApplication, so the
     * first appearance of an activity is never treated as a return to the app.
     */
    private boolean resumedOnce;
    /**
     * Rewritten by markPackageIntent on every start call, and read by BaseApplication to skip
     * pause and resume reports caused by navigation inside the app.
     */
    private boolean internalIntent;
    private com.kaopiz.kprogresshud.KProgressHUD progressHud;
    /**
     * showInterstitialAd acts only while this is true; HideInterstitialRunnable clears it after
     * showing the ad.
     */
    boolean interstitialPending;
    /**
     * Set by EnableSwipeBackRunnable. Until then, back on a swipeable activity with other
     * activities on the stack does nothing.
     */
    boolean swipeBackReady;
    /**
     * Set as the last step of InitViewsRunnable. isReady returns this flag.
     */
    boolean ready;

    /**
     * Empty hook for subclasses, run from InitViewsRunnable after views, ads and swipe-back are
     * set up.
     */
    protected void onActivityInit(Bundle state) {}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        logDebug(":onNewIntent, intent:" + intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        logDebug(":onSaveInstanceState, outState:" + outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        logDebug(":onRestoreInstanceState, savedInstanceState:" + savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Activities depend on BaseApplication callbacks, so any other Application class fails at
        // once.
        if (!(getApplication() instanceof BaseApplication)) {
            throw new RuntimeException();
        }

        // Popped again in onDestroy; getTopActivity and onBackPressed read this stack.
        activityStack.add(this);
        super.onCreate(savedInstanceState);

        weakActivity = new WeakReference<Activity>(this);

        // Only swipeable activities get the slide-in transition.
        if (isSwipeable()) {
            overridePendingTransition(R.anim.swipeable_pull_in_right,
                    R.anim.swipeable_push_out_left);
        }

        ((BaseApplication) getApplication()).setActivityListener(this);

        // Paired with SwipeBackHelper.onPostCreate and onDestroy below.
        com.jude.swipbackhelper.SwipeBackHelper.onCreate(this);

        logDebug(":onCreate, savedInstanceState:" + savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        savedState = savedInstanceState;

        com.jude.swipbackhelper.SwipeBackHelper.onPostCreate(this);

        // Either posts view setup at once or requests permissions with code 91, whose grant posts
        // it, so onActivityInit never runs before every listed permission is held.
        checkPermissions();

        logDebug(":onPostCreate, savedInstanceState:" + savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        logDebug(":onActivityResult, requestCode:" + requestCode
                + ", resultCode:" + resultCode + ", data:" + data);

        // Results are also forwarded to attached BaseFragment instances for which isVisible() is true.
        List<android.support.v4.app.Fragment> fragments = getSupportFragmentManager().getFragments();
        // Guarded because getFragments may return null when no fragment has been added.
        if (fragments != null) {
            for (android.support.v4.app.Fragment fragment : fragments) {
                if (fragment instanceof BaseFragment && fragment.isVisible()) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        // Code 90 is the lock pattern screen from showLockPattern. Any result other than
        // RESULT_OK, including backing out, finishes every activity on the stack.
        switch (requestCode) {
            case 90:
                if (resultCode != RESULT_OK) {
                    finishAllActivities();
                }
                break;

            default:
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        logDebug(":onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The application is told of resumes only after the first one, and the internal flag is
        // then reset for the next navigation.
        if (resumedOnce) {
            ((BaseApplication) getApplication()).onActivityResumed(this);
            internalIntent = false;
        } else {
            resumedOnce = true;
        }

        if (isAdEnabled()) {
            // bannerAd stays null when setupBannerAd ran without a network connection.
            if (bannerAd != null) {
                bannerAd.resume();
            }
            showInterstitialAd();
        }

        logDebug(":onResume");
    }

    @Override
    protected void onPause() {
        logDebug(":onPause");
        // A finishing activity is not reported to the application as a pause.
        if (!isFinishing()) {
            ((BaseApplication) getApplication()).onActivityPaused(this);
        }

        if (isAdEnabled() && bannerAd != null) {
            bannerAd.pause();
        }

        super.onPause();
    }

    @Override
    protected void onStop() {
        logDebug(":onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        logDebug(":onDestroy");

        activityStack.remove(this);

        com.jude.swipbackhelper.SwipeBackHelper.onDestroy(this);

        if (isAdEnabled()) {
            // isReady returns ready, which InitViewsRunnable sets after it has registered
            // the receiver under the same ad condition.
            if (isReady()) {
                // Only called after ready is set, since the receiver is registered before that
                // point.
                unregisterReceiver(networkReceiver);
            }

            if (bannerAd != null) {
                bannerAd.destroy();
            }
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        logDebug(":onBackPressed");

        // With a single activity left, the task moves to the background instead of finishing it.
        // Otherwise plain activities finish and swipeable ones slide out once swipeBackReady is
        // set.
        if (activityStack.size() == 1) {
            moveTaskToBack(true);

        } else if (!isSwipeable()) {
            finish();

        } else if (swipeBackReady) {
            com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this).scrollToFinishActivity();
        }
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.w(TAG, this + ":onTrimMemory, level=" + level);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                                 String[] permissions,
                                                 int[] grantResults) {
        logDebug(":onRequestPermissionsResult"
                + ", requestCode:" + requestCode
                + ", permissions:" + Arrays.toString(permissions)
                + ", grantResults:" + Arrays.toString(grantResults));

        switch (requestCode) {
            // Request 91 comes from checkPermissions. An empty result array counts as denied, and
            // any single denial finishes the activity.
            case 91:
                // For grantResults {GRANTED, DENIED} the loop ends with granted false, so the
                // activity shows a toast and finishes.
                boolean granted = grantResults.length != 0;
                for (int each : grantResults) {
                    granted &= each == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    postInitViews();
                } else {
                    Toast.makeText(this,
                            getString(R.string.permission_denied),
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public final void startActivity(Intent intent) {
        logDebug(":startActivity, intent:" + intent);

        // The extra is added before markPackageIntent runs, so its second test matches and
        // internalIntent becomes true for every intent started through these two methods.
        intent.putExtra("package-name", getPackageName());
        markPackageIntent(intent);
        super.startActivity(intent);
    }

    @Override
    public final void startActivityForResult(Intent intent, int request) {
        logDebug(":startActivity, intent:" + intent + ", request:" + request);

        intent.putExtra("package-name", getPackageName());
        markPackageIntent(intent);
        super.startActivityForResult(intent, request);
    }

    /**
     * Called from BaseApplication.onActivityPaused when the app goes to the background.
     */
    @Override
    public final void onApplicationPause() {
        // Only logs; BaseApplication calls it on the most recently registered activity.
        logDebug(":onApplicationPause");
    }

    @Override
    public final void onApplicationResume() {
        logDebug(":onApplicationResume");
        // The return to the app may open the lock pattern screen.
        showLockPattern();
    }

    public final boolean isReady() {
        return ready;
    }

    public final void showLockPattern() {
        if (isLockRequired()) {
            // Uses the overridden startActivityForResult, so the lock screen counts as internal
            // navigation; its result arrives as code 90 in onActivityResult.
            startActivityForResult(
                    new Intent(getApplicationContext(), LockableConfirmLockPatternActivity.class),
                    90);
        }
    }

    public final Activity getTopActivity() {
        // Returns null on an empty stack, otherwise the last element added.
        return activityStack.size() == 0 ?
                null : activityStack.get(activityStack.size() - 1);
    }

    public final void finishAllActivities() {
        // finish only schedules destruction, so onDestroy's removal from the stack does not run
        // during this loop.
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public final boolean isInternalIntent() {
        return internalIntent;
    }

    /**
     * Throws RuntimeException when no view has this id, or when home-as-up is requested and no
     * support action bar exists.
     */
    public final void initToolbar(int id, boolean displayHomeAsUpEnabled) {
        Toolbar toolbar = ButterKnife.findById(this, id);

        if (toolbar == null) {
            throw new RuntimeException();
        }

        setSupportActionBar(toolbar);

        if (displayHomeAsUpEnabled) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            if (actionBar == null) {
                throw new RuntimeException();
            }

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            // Navigation clicks are throttled to one per second and handled as back presses.
            bindToolbarNavClick(toolbar, new BackPressAction(this));
        }
    }

    public final void startActivityWithTransition(Intent intent) {
        // Goes through the overridden startActivity, so the intent is tagged, then applies the
        // slide-in-from-left transition and animates the current content.
        startActivity(intent);
        overridePendingTransition(R.anim.swipeable_pull_in_left, R.anim.swipeable_push_out_right);

        startContentAnimation();
    }

    public final void bindDebouncedTextChange(TextView textView,
                                              rx.functions.Action1<com.jakewharton.rxbinding.widget.TextViewTextChangeEvent> consumer) {
        // Emits only after the text has been still for 200 ms, so typing "abc" quickly gives one
        // event for "abc"; the subscription ends on DESTROY.
        com.jakewharton.rxbinding.widget.RxTextView.textChangeEvents(textView)
                .debounce(200, TimeUnit.MILLISECONDS)
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public final void bindClick(View view, rx.functions.Action1<Void> consumer) {
        // The first click passes and the rest are dropped for one second: clicks at 0 s, 0.4 s and
        // 1.2 s deliver the ones at 0 s and 1.2 s.
        com.jakewharton.rxbinding.view.RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public final void bindToolbarNavClick(Toolbar view, rx.functions.Action1<Void> consumer) {
        com.jakewharton.rxbinding.support.v7.widget.RxToolbar.navigationClicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .compose(bindUntilEvent(com.trello.rxlifecycle.android.ActivityEvent.DESTROY))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    /**
     * Dismisses an open alert first. The HUD is reused while isShowing() is true, otherwise a new one is
     * built.
     */
    public final void showStatus(String title, String message, boolean cancellable) {
        // Dismissing the alert here, and the HUD in showAlert, keeps the HUD and the alert from
        // showing together.
        dismissAlert();

        if (progressHud != null && progressHud.isShowing()) {
            progressHud.setLabel(title).setDetailsLabel(message).setCancellable(cancellable);
        } else {
            progressHud = com.kaopiz.kprogresshud.KProgressHUD.create(this)
                    .setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(title)
                    .setDetailsLabel(message)
                    .setCancellable(cancellable)
                    .show();
        }
    }

    public final void dismissStatus() {
        if (progressHud != null) {
            // Cleared so that the next showStatus builds a new HUD.
            progressHud.dismiss();
            progressHud = null;
        }
    }

    public final void showMessage(String message) {
        // Shows an alert with a null title.
        showAlert(null, message);
    }

    public final void showAlert(String title, String message) {
        dismissStatus();

        // The alert is the dialog fragment added under TAG; an existing one gets new text instead
        // of a second dialog being stacked on it.
        if (hasAlertFragment()) {
            MessageDialogFragment fragment = (MessageDialogFragment) getSupportFragmentManager().findFragmentByTag(TAG);
            fragment.updateMessage(title, message);

        } else {
            MessageDialogFragment fragment = MessageDialogFragment.newInstance(title, message);
            // commitAllowingStateLoss does not throw when called after state is saved, but such a
            // dialog can be lost on restore.
            getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
    }

    public final void dismissAlert() {
        List<android.support.v4.app.Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return;
        }

        for (android.support.v4.app.Fragment fragment : fragments) {
            // Dismisses only the first dialog found with the tag.
            if (fragment instanceof android.support.v4.app.DialogFragment && TAG.equals(fragment.getTag())) {
                ((android.support.v4.app.DialogFragment) fragment).dismiss();
                return;
            }
        }
    }

    public final boolean hasAlertFragment() {
        List<android.support.v4.app.Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null) {
            return false;
        }

        for (android.support.v4.app.Fragment fragment : fragments) {
            if (fragment instanceof android.support.v4.app.DialogFragment && TAG.equals(fragment.getTag())) {
                return true;
            }
        }

        return false;
    }

    public final void postOnUi(final Runnable perform) {
        View view = getWindow().getDecorView();

        // Runs perform on the main thread after two queued hops: this decor-view post, then the
        // Handler post in DelayedPostRunnable.
        view.post(new DelayedPostRunnable(this, perform));
    }

    private void markPackageIntent(Intent intent) {
        ComponentName comp = intent.getComponent();
        // Reset on every call, so the flag describes only the most recent start call.
        internalIntent = false;
        // Internal when the explicit component is in this package, or when the package-name extra
        // equals this package.
        if ((comp != null && comp.getPackageName() != null
                && comp.getPackageName().equals(getPackageName()))
                || getPackageName().equals(intent.getStringExtra("package-name"))) {
            internalIntent = true;
        }
    }

    private void startContentAnimation() {
        View contentView = ButterKnife.findById(this, android.R.id.content);
        // The content animation starts 50 ms after the call.
        contentView.postDelayed(new StartAnimationRunnable(this, contentView), 50);
    }

    void setupSwipeBack() {
        // Swipe starts disabled and is enabled later by EnableSwipeBackRunnable. A swipe starts
        // within 20% of the edge, and the page below moves by a quarter of the screen width, such
        // as 270 px on a 1080 px screen.
        com.jude.swipbackhelper.SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(false)
                .setSwipeEdgePercent(0.2f)
                .setSwipeSensitivity(0.5f)
                .setClosePercent(0.5f)
                .setSwipeRelateEnable(true)
                .setSwipeRelateOffset(getResources().getDisplayMetrics().widthPixels / 4)
                .addListener(new SwipeBackListener(this));

        View contentView = ButterKnife.findById(this, android.R.id.content);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.swipeable_push_out_left);

        // The delay is the animation length minus 50 ms, for example 250 ms for a 300 ms
        // animation, so swipe-back turns on just before the entry animation ends.
        contentView.postDelayed(new EnableSwipeBackRunnable(this),
                animation.getDuration() - 50);
    }

    private void checkPermissions() {
        if (hasPermissions()) {
            postInitViews();
        } else {
            android.support.v4.app.ActivityCompat.requestPermissions(this,
                    getResources().getStringArray(R.array.permissions), 91);
        }
    }

    private boolean hasPermissions() {
        // Below API 23 permissions are granted at install, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        boolean granted = true;
        String[] permissions = getResources().getStringArray(R.array.permissions);
        for (String permission : permissions) {
            // AND-ed so that one missing permission makes the result false; an empty permissions
            // array gives true.
            granted &= android.support.v4.content.ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return granted;
    }

    private void postInitViews() {
        postOnUi(new InitViewsRunnable(this));
    }

    boolean isSwipeable() {
        // An activity is swipeable only if it implements Listener.
        return this instanceof Listener;
    }

    private boolean isLockRequired() {
        boolean patternSet = new LockPatternUtils(getApplicationContext()).isPatternSet();
        Activity currentActivity = getTopActivity();
        // Lock only when a pattern is set and the top of the stack is a Marker.
        return patternSet && currentActivity instanceof Marker;
    }

    private void logDebug(String message) {
        // Logging happens only when AdableNative reports a debug build.
        if (AdableNative.isDebug(this)) {
            Log.v(TAG, this + message);
        }
    }

    final boolean isAdEnabled() {
        // Ads need an Adable activity whose content view is a direct child of a RelativeLayout
        // root, which means InitViewsRunnable must have run; a debug build on a debug device turns
        // them off.
        return ((this instanceof Adable)
                && weakActivity.get() != null
                && rootView instanceof RelativeLayout
                && contentView != null && contentView.getParent() == rootView
                && !(AdableNative.isDebug(this) && AdableNative.isDebugDevice(this)));
    }

    final void setupBannerAd() {
        // Without a connection nothing is created or loaded, so bannerAd can remain null and
        // callers check for it.
        if (NetworkUtils.isConnected(this)) {
            // The view is created once and reused on later calls; its id is what
            // AdLayoutListener's ABOVE rule refers to.
            if (bannerAd == null) {
                bannerAd = new com.google.android.gms.ads.AdView(this);
                bannerAd.setId(R.id.ad_view);
                bannerAd.setAdUnitId(AdableNative.getBannerAdUnitId(this));
                bannerAd.setAdSize(AdSize.SMART_BANNER);
            }

            AdRequest adRequest = new AdRequest.Builder().build();

            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdLayoutListener(this));
        }
    }

    final void removeBannerAd() {
        if (rootView != null && rootView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootView;
            if (viewGroup.indexOfChild(bannerAd) != -1 && bannerAd != null) {
                viewGroup.removeView(bannerAd);
            }
        }
    }

    final void setupInterstitialAd() {
        // Created and loaded once. HideInterstitialRunnable sets it back to null after showing, so
        // the next call loads a new one.
        if (interstitialAd == null) {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            interstitialAd.setAdUnitId(AdableNative.getInterstitialAdUnitId(this));

            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Acts one second later, and only when the ad exists, isLoaded() is true and interstitialPending is
     * set.
     */
    private void showInterstitialAd() {
        // The ad is shown one second after the resume.
        if (interstitialAd != null && interstitialAd.isLoaded() && interstitialPending) {
            new Handler().postDelayed(new HideInterstitialRunnable(this), 1000);
        }
    }
}
