/*
 * Drives BaseActivity under Robolectric in two scenarios: the lock-pattern check on return and the
 * banner and interstitial ads. Each test first grants the app's permissions and afterwards
 * destroys every activity AppHost started. The pattern test writes the SHA-1 straight into the
 * preferences LockPatternUtils reads. It then shows that only a Marker activity is challenged,
 * that cancelling finishes every open activity, and that the confirm screen accepts only the exact
 * pattern. The ad test toggles the reported network and checks where the banner sits.
 */
package me.lam.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.List;

import me.lam.networkscanner.AppHost;
import me.lam.networkscanner.Main.MainActivity;
import me.zhanghai.android.patternlock.PatternUtils;
import me.zhanghai.android.patternlock.PatternView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * Jobs 14 and 15 of the base library, for activities and adapters that opt in (none of the app's).
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Every helper works on this one Application, so the preferences and permissions it changes
     * are the ones the activities under test see.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** An activity that asks for the lock pattern on return. */
    public static class LockedActivity extends BaseActivity implements Marker {
    }

    /** An activity with ads: its root is a RelativeLayout holding the content view. */
    public static class AdActivity extends BaseActivity implements Adable {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(me.lam.networkscanner.R.layout.activity_main);
        }
    }

    /** An adapter whose first row carries a banner. */
    static class AdRows extends FilterableAdapter<String, RecyclerView.ViewHolder>
            implements AdEnabledAdapter {
        AdRows(Activity activity) {
            // Two items. With the ad row, position 0 gets view type 0 and the next position type
            // 1, as the ad test asserts.
            super(activity, Arrays.asList("a", "b"));
        }

        @Override
        public RecyclerView.ViewHolder createHolder(View itemView) {
            return new RecyclerView.ViewHolder(itemView) { };
        }

        @Override
        public int getLayoutResId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder) {
        }
    }

    @Before
    public void grant() {
        AppHost.grantPermissions(app);
    }

    @After
    public void close() {
        // Destroying every launched activity here keeps a finishing activity, or one holding
        // receivers, from carrying into the next test.
        AppHost.closeAll();
    }

    @Test
    public void returningWithAPatternSetAsksForItAndAnythingButOkFinishesAll() {
        List<PatternView.Cell> pattern = Arrays.asList(PatternView.Cell.of(0, 0),
                PatternView.Cell.of(1, 1), PatternView.Cell.of(2, 2), PatternView.Cell.of(2, 1));
        // A fresh application has no pattern, so the check starts false and the write below is
        // what sets one.
        assertFalse(new LockPatternUtils(app).isPatternSet());
        // The file and key match the ones LockPatternUtils reads; commit writes synchronously, so
        // the next read already sees the hash.
        app.getSharedPreferences("lock_pattern", 0).edit()
                .putString("pattern_sha1", PatternUtils.patternToSha1String(pattern)).commit();
        assertTrue(new LockPatternUtils(app).isPatternSet());

        // The app's own activities are no Marker: nothing is asked.
        ActivityController<MainActivity> main =
                AppHost.start(MainActivity.class, new Intent(app, MainActivity.class));
        AppHost.idle(100);
        // Pausing and then resuming plays a return to the activity.
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        ActivityController<LockedActivity> locked =
                AppHost.start(LockedActivity.class, new Intent(app, LockedActivity.class));
        AppHost.idle(100);
        locked.pause().resume();
        ShadowActivity.IntentForResult asked =
                shadowOf(locked.get()).getNextStartedActivityForResult();
        assertEquals(LockableConfirmLockPatternActivity.class.getName(),
                asked.intent.getComponent().getClassName());
        // The request code under which the confirm screen's result comes back.
        assertEquals(90, asked.requestCode);
        // A CANCELED result finishes not only this activity but also MainActivity, which is still
        // open from the earlier step.
        shadowOf(locked.get()).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(locked.get().isFinishing());
        assertTrue(main.get().isFinishing());

        // The confirm screen is launched from the very intent the locked activity sent.
        LockableConfirmLockPatternActivity confirm = AppHost.launch(
                LockableConfirmLockPatternActivity.class, asked.intent);
        // Three of the four cells hash differently from the kept SHA-1, so the screen stays open.
        confirm.onPatternDetected(pattern.subList(0, 3));
        assertFalse(confirm.isFinishing());
        // The full four-cell pattern matches the kept hash, so the screen sets RESULT_OK and
        // finishes.
        confirm.onPatternDetected(pattern);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void adsShowABannerWhileConnectedAndLoadAnInterstitial() {
        // A connected mobile network is enough for the ads; Wi-Fi is not needed.
        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_MOBILE, true);
        AdActivity activity = AppHost.launch(AdActivity.class, new Intent(app, AdActivity.class));
        // Idling runs the main looper so that work posted during ad setup completes before the
        // checks.
        AppHost.idle(200);
        RelativeLayout root = (RelativeLayout) activity.rootView;
        // The banner is a direct child of the root, and the content view's ABOVE rule holds
        // ad_view, so the content is laid out above the banner.
        assertEquals(root, activity.bannerAd.getParent());
        assertEquals(R.id.ad_view, ((RelativeLayout.LayoutParams) activity.contentView
                .getLayoutParams()).getRules()[RelativeLayout.ABOVE]);
        assertTrue(activity.interstitialAd.isLoaded());

        // Changing the reported network alone changes nothing on screen. The CONNECTIVITY_ACTION
        // broadcast reaches NetworkReceiver, which sees no connection and removes the banner.
        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_MOBILE, false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle(200);
        // indexOfChild gives -1 once the banner is no longer a child of the root.
        assertEquals(-1, root.indexOfChild(activity.bannerAd));

        AppHost.setActiveNetwork(app, ConnectivityManager.TYPE_MOBILE, true);
        AdRows adapter = new AdRows(activity);
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        // View type 0 is the ad row. Its item view is a RelativeLayout whose second child, at
        // index 1, is the AdView after the looper has run.
        RelativeLayout row = (RelativeLayout) adapter
                .onCreateViewHolder(new FrameLayout(activity), 0).itemView;
        AppHost.idle(200);
        assertTrue(row.getChildAt(1) instanceof AdView);
    }

}
