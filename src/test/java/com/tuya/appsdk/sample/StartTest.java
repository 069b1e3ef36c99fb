/*
 * Checks the first start under Robolectric. FirstActivity shows a policy dialog and, on refusal, a
 * second asking dialog; the answer is saved under IS_FIRST_POLICY. On acceptance it starts
 * PermissionsActivity for FirstActivity.PERMISSIONS; on a double refusal it goes straight to
 * ControlPhotoActivity. freshInstall strips those permissions from the requested list before each
 * test so they start ungranted. Activity starts are only recorded, so next pulls each one, and
 * answerPermissions builds PermissionsActivity from the recorded intent, answers its request and
 * feeds the result back.
 */
package com.tuya.appsdk.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.tuya.appsdk.sample.view.AreaAddWindowPermission;
import com.tuya.appsdk.sample.view.AreaAddWindowPermissionSecond;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** First start: the privacy dialogs, the permission request, then the frame screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Dialog shown(Class<? extends Dialog> type) {
        // Only the newest dialog counts, and it must be both of the type and showing.
        TestSupport.until(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Robolectric grants the app all it requests; on a fresh install these are not granted. */
    @Before
    public void freshInstall() {
        // Removing the permissions from requestedPermissions stops Robolectric granting them; the
        // flags array runs parallel to the old list, so it is cleared to avoid a mismatch.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        requested.removeAll(Arrays.asList(FirstActivity.PERMISSIONS));
        info.requestedPermissions = requested.toArray(new String[0]);
        info.requestedPermissionsFlags = null;
    }

    /** The next screen started (Robolectric records plain starts here too, with request code -1). */
    private static ShadowActivity.IntentForResult next(Activity activity) {
        // Waits for a start, then takes it off the queue so the next call sees the following one.
        TestSupport.until("next screen", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** Runs PermissionsActivity as FirstActivity started it; the user grants the given ones. */
    private static void answerPermissions(FirstActivity first, String... granted) {
        ShadowActivity.IntentForResult ask = next(first);
        // FirstActivity must have started PermissionsActivity, and that screen must ask for
        // exactly FirstActivity.PERMISSIONS.
        assertEquals(PermissionsActivity.class.getName(), ask.intent.getComponent().getClassName());
        PermissionsActivity screen = Robolectric.buildActivity(PermissionsActivity.class, ask.intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertArrayEquals(FirstActivity.PERMISSIONS, request.requestedPermissions);
        // The system's permission dialog, which Robolectric only records.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(screen).intent.getAction());

        // Grants in the shadow application too, so a later permission check agrees with the
        // results array.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // Results follow request order: granted for each requested permission found in granted,
        // denied otherwise; e.g. all but CAMERA gives DENIED at index 0.
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = Arrays.asList(granted).contains(request.requestedPermissions[i])
                    ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Delivered by hand since no system dialog runs; the screen must finish in response.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertTrue(screen.isFinishing());
        // PermissionsActivity's result code and data go back to FirstActivity as the answer to the
        // recorded start.
        shadowOf(first).receiveResult(ask.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void assertOpensFrameScreen(FirstActivity first) {
        // FirstActivity must start the frame screen and finish.
        assertEquals(ControlPhotoActivity.class.getName(), next(first).intent.getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void freshInstallAsksPolicyTwiceThenPermissionsThenOpensFrameScreen() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();

        Dialog policy = shown(AreaAddWindowPermission.class);
        // The first dialog's title must match the expected text.
        assertEquals("首次阅读", text(policy, R.id.tvTitle));
        // Cancelling the first dialog leads on to the second, which replaces it.
        policy.findViewById(R.id.cancel_btn).performClick();

        Dialog again = shown(AreaAddWindowPermissionSecond.class);
        assertFalse(policy.isShowing());
        assertEquals("二次询问", text(again, R.id.tvTitle));
        again.findViewById(R.id.confirm_btn).performClick();
        // Accepting in the second dialog saves 1 under IS_FIRST_POLICY.
        assertEquals(1, (int) DemoApplication.getInstance().getIntegerBySharedPreferences("IS_FIRST_POLICY"));

        answerPermissions(first, FirstActivity.PERMISSIONS);
        assertOpensFrameScreen(first);
    }

    @Test
    public void refusingTwiceGoesOnWithoutAskingForPermissions() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        shown(AreaAddWindowPermission.class).findViewById(R.id.cancel_btn).performClick();
        shown(AreaAddWindowPermissionSecond.class).findViewById(R.id.cancel_btn).performClick();

        assertOpensFrameScreen(first);
        // Nothing else is queued after the frame screen, so permissions were never asked, and the
        // policy flag is saved as 0.
        assertNull(shadowOf(first).getNextStartedActivityForResult());
        assertEquals(0, (int) DemoApplication.getInstance().getIntegerBySharedPreferences("IS_FIRST_POLICY"));
    }

    @Test
    public void acceptedPolicySkipsTheDialogAndAMissingPermissionClosesTheApp() {
        // A saved 1 lets FirstActivity skip the policy dialogs and ask for permissions at once.
        DemoApplication.getInstance().saveIntegerBySharedPreferences("IS_FIRST_POLICY", 1);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();

        // Pins CAMERA at index 0 so copying from index 1 grants all but the camera.
        assertEquals(Manifest.permission.CAMERA, FirstActivity.PERMISSIONS[0]);
        answerPermissions(first, Arrays.copyOfRange(FirstActivity.PERMISSIONS, 1, FirstActivity.PERMISSIONS.length));

        // No dialog shows; FirstActivity shows the missing-permission toast and finishes without
        // starting another screen.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("缺少权限", ShadowToast.getTextOfLatestToast());
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivityForResult());
    }
}
