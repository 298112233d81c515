/*
 * Runs the app end to end on a 360×640 dp xhdpi screen. It connects Wi-Fi, opens MainActivity
 * through its launcher intent and grants its permissions. It then waits for the pull-to-refresh
 * scan to start and then stop, prints each row on screen and saves the window as a PNG. Native
 * graphics mode lets the final draw produce real pixels.
 */
package me.lam.networkscanner.Main;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import me.lam.networkscanner.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start, not a test (the normal run leaves it out): launches the app through its
 * launcher intent inside stubs/standin-network.sh, grants what it asks for as a user would, waits
 * for the scan to end, prints the list as it shows it and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @After
    public void close() {
        // JUnit runs this after start whether it passes or fails, so closeAll is reached either
        // way.
        AppHost.closeAll();
    }

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Wi-Fi is connected before launch, so it is in place when the activity starts.
        AppHost.connectWifi(application);
        final MainActivity activity = AppHost.launch(MainActivity.class, application
                .getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        System.out.println("The app asks for its permissions; the user grants them.");
        AppHost.answerPermissions(activity, true);
        // The second wait begins only after the first. If the scan never started, "not refreshing"
        // would hold at once, which is why the result below needs both flags.
        boolean started = AppHost.waitUntil(() -> activity.mSwipeRefreshLayout.isRefreshing(), 10);
        boolean finished = AppHost.waitUntil(() -> !activity.mSwipeRefreshLayout.isRefreshing(), 120);
        AppHost.idle(1000);

        System.out.println("Scan " + (started && finished ? "finished" : "did not finish")
                + "; the list shows:");
        RecyclerView list = activity.mRecyclerView;
        // Child views are only the rows laid out on screen, not every item the adapter holds.
        for (int i = 0; i < list.getChildCount(); i++) {
            NetworkDeviceAdapter.NetworkDeviceViewHolder row =
                    (NetworkDeviceAdapter.NetworkDeviceViewHolder) list.getChildViewHolder(
                            list.getChildAt(i));
            // Columns are left-aligned and padded to 16, 28 and 17 characters, and the last column
            // is unpadded.
            System.out.printf("  %-16s | %-28s | %-17s | %s%n", row.leftTopView.getText(),
                    row.rightTopView.getText(), row.leftBottomView.getText(),
                    row.rightBottomView.getText());
        }
        if (activity.mMessageView.getVisibility() == View.VISIBLE) {
            System.out.println("  " + activity.mMessageView.getText());
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the whole window is captured, not just the
        // list.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path resolves against the working directory, and the absolute form printed below
        // shows where the file landed.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

}
