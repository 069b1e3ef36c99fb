/*
 * Command-line entry that starts a cloud server on port 9191 and a frame server for one MAC, runs
 * this class's single test through JUnit, prints failure traces and exits with 0 or 1. The test
 * launches the app's launcher activity, lets the main looper and real timers run for about three
 * seconds, then walks every window root. Each window's title and shown texts are printed, and the
 * window is drawn at its gravity position onto one screen-sized bitmap, dimming what lies below
 * when it asks for that. The bitmap goes to the path in the start.png property, or start.png.
 */
package com.tuya.appsdk.sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.List;

import standin.CloudServer;
import standin.FrameServer;

/**
 * The start command (README), not a test: starts the stand-in servers on loopback, starts the app as its
 * host does (the manifest's application, then its launcher activity), lets the screen settle, prints the
 * visible texts of every window and saves the screen as a PNG (system property start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        // Set before the servers start and before JUnit brings up Robolectric, so the app's cloud
        // and frame lookups go to loopback.
        System.setProperty("cloud.server.url", "http://127.0.0.1");
        System.setProperty("frame.discovery.host", "127.0.0.1");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        CloudServer cloud = new CloudServer(9191);
        FrameServer frame = new FrameServer("A1B2C3D4E5F6");
        cloud.start();
        frame.start();
        // Runs in this JVM, so the servers started above stay reachable from the app under
        // Robolectric.
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        frame.stop();
        cloud.stop();
        // The exit code follows the JUnit result: 0 on success, 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is read through the package manager, not named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
        for (int i = 0; i < 30; i++) { // timers run on their own threads: give them real time
            // 30 rounds of 100 ms real sleep, each followed by draining the main looper, about 3 s
            // in all.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        Bitmap screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // The window manager's private list of root views, one per window in the order added, so
        // later windows such as dialogs are drawn on top.
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            System.out.println("== window: " + lp.getTitle());
            printTexts(root);
            // A dimming window darkens what is drawn so far by its dimAmount, e.g. 0.5 gives alpha
            // (int) 127.5 = 127.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
            }
            Rect at = new Rect();
            // Places the window's size inside the screen by its gravity and x/y offsets; the
            // canvas is moved there before drawing.
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, dm.widthPixels, dm.heightPixels), lp.x, lp.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        String png = System.getProperty("start.png", "start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved to " + png);
    }

    /**
     * Depth-first print of shown TextViews, using the hint when the text is empty; a hidden view
     * skips its whole subtree.
     */
    private static void printTexts(View v) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) System.out.println("  " + s);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
