package me.lam.networkscanner.Main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import me.lam.networkscanner.StandInWifi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The README's start (not a test: the normal run leaves it out): launches the app under
 * Robolectric inside stubs/standin-network.sh, grants what it asks for as a user would, waits for
 * the scan to end, prints the list as it shows it and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        StandInWifi.connect(application);
        Intent launcher = application.getPackageManager()
                .getLaunchIntentForPackage(application.getPackageName());
        MainActivity activity =
                Robolectric.buildActivity(MainActivity.class, launcher).setup().get();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("The app asks for " + Arrays.toString(request.requestedPermissions)
                + " (request " + request.requestCode + "); the user grants them.");
        shadowOf(application).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        boolean started = false;
        long deadline = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            boolean refreshing = activity.mSwipeRefreshLayout.isRefreshing();
            if (started && !refreshing) {
                break;
            }
            started |= refreshing;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        System.out.println("Scan " + (started ? "finished" : "did not start")
                + "; the list shows:");
        RecyclerView list = activity.mRecyclerView;
        for (int i = 0; i < list.getChildCount(); i++) {
            NetworkDeviceAdapter.NetworkDeviceViewHolder row =
                    (NetworkDeviceAdapter.NetworkDeviceViewHolder) list.getChildViewHolder(
                            list.getChildAt(i));
            System.out.printf("  %-16s | %-28s | %-17s | %s%n", row.leftTopView.getText(),
                    row.rightTopView.getText(), row.leftBottomView.getText(),
                    row.rightBottomView.getText());
        }
        if (activity.mMessageView.getVisibility() == View.VISIBLE) {
            System.out.println("  " + activity.mMessageView.getText());
        }

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

}
