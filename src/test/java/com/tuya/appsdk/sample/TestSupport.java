package com.tuya.appsdk.sample;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import standin.CloudServer;
import standin.FrameServer;

/** Starts the stand-in cloud server and photo frame for a test, and waits for the app's answers. */
public class TestSupport {
    public static final String FRAME_MAC = "A1B2C3D4E5F6";
    public static CloudServer cloud;
    public static FrameServer frame;

    /** Binds both or neither; waits while another test run on this machine holds the ports. */
    public static void startServers() throws IOException {
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            cloud = new CloudServer(9191);
            frame = new FrameServer(FRAME_MAC);
            try {
                cloud.start();
                try {
                    frame.start();
                    return;
                } catch (BindException e) {
                    cloud.stop();
                    throw e;
                }
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                pause(50);
            }
        }
    }

    public static void stopServers() {
        cloud.stop();
        frame.stop();
    }

    /** Lets the main looper and the clock run in small steps until cond holds; fails after ~15 s. */
    public static void until(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pause(50);
        }
    }

    /** Whether the screen shows the string. */
    public static boolean shows(Activity activity, int stringId) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(stringId), View.FIND_VIEWS_WITH_TEXT);
        return found.size() == 1 && found.get(0).isShown();
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
