/*
 * Checks the SDK-driven screens end to end: the sample list, user info and logout, device control,
 * the sub-device list and device sharing. Each screen is built with Robolectric, its views are
 * clicked, and the results are read from the SDK's device data, the next started intent, toasts
 * and dialogs. Navigation is followed by taking the intent with next, which also asserts the
 * target class, and building the target from it with open. open and idle drain the main looper, so
 * work posted by callbacks has run before any assertion. Device state is read through dps, the
 * data-point map of a device bean in the SDK's data instance.
 */
package com.tuya.appsdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tuya.appsdk.sample.device.mgt.control.activity.DeviceMgtControlActivity;
import com.tuya.appsdk.sample.device.mgt.list.activity.DeviceSubZigbeeActivity;
import com.tuya.appsdk.sample.main.MainSampleListActivity;
import com.tuya.appsdk.sample.user.info.UserInfoActivity;
import com.tuya.appsdk.sample.user.login.AccountLoginActivity;
import com.tuya.appsdk.sample.user.main.UserFuncActivity;
import com.tuya.appsdk.sample.view.AreaSelectActivity;
import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.sdk.bean.DeviceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK part of the app against the in-memory SDK stand-in, which DemoApplication sets up
 * afresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Takes the next intent the activity started; if none was started it is null, and
        // getComponent throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static View row(RecyclerView list, int position) {
        // Works only for positions the list has already laid out, which is why the sample list
        // test scrolls before reading the sixth row.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Map<String, Object> dps(String devId) {
        // The device bean is fetched afresh on each call, so later calls show changes the screens
        // made.
        return TuyaHomeSdk.getDataInstance().getDeviceBean(devId).getDps();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before idle drains the work
        // it posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    private static DeviceMgtControlActivity control(String devId) {
        return open(DeviceMgtControlActivity.class,
                new Intent().putExtra("deviceId", devId));
    }

    @Test
    public void sampleListShowsHomeAndOpensDevicesGatewayAndProvisioning() {
        // Reaches by reflection into the devices map of the SDK's static cloud field and adds four
        // lights with no data points, so the device list holds six.
        Map<String, DeviceBean> homeDevices = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(TuyaHomeSdk.class, "cloud"), "devices");
        for (int i = 3; i <= 6; i++) {
            homeDevices.put("light" + i, new DeviceBean("light" + i, "灯" + i, true, new HashMap<>(), null, null, "dj", null));
        }
        MainSampleListActivity activity = open(MainSampleListActivity.class, new Intent());
        assertEquals("当前家庭：我的家", ((TextView) activity.findViewById(R.id.tvCurrentHomeName)).getText().toString());

        RecyclerView devices = activity.findViewById(R.id.rvDeviceList);
        assertEquals(6, devices.getAdapter().getItemCount());
        assertEquals("客厅灯", ((TextView) row(devices, 0).findViewById(R.id.tvDeviceName)).getText().toString());
        // the page scrolls down to the sixth device
        ((View) activity.findViewById(R.id.llFunc).getParent()).scrollTo(0, 100000);
        idle();
        // The sixth row is laid out and fully on screen after the scroll: its visible rectangle is
        // as tall as the row itself.
        View sixth = row(devices, 5);
        assertEquals("灯6", ((TextView) sixth.findViewById(R.id.tvDeviceName)).getText().toString());
        Rect shown = new Rect();
        assertTrue(sixth.getGlobalVisibleRect(shown) && shown.height() == sixth.getHeight());
        // The second row opens device control with that device's id as the "deviceId" extra.
        row(devices, 1).performClick();
        assertEquals("mesh_light", next(activity, DeviceMgtControlActivity.class).getStringExtra("deviceId"));

        RecyclerView gateways = activity.findViewById(R.id.rvGatewayList);
        assertEquals(1, gateways.getAdapter().getItemCount());
        // The gateway list's only row opens the sub-device list for it.
        row(gateways, 0).performClick();
        assertEquals("gateway", next(activity, DeviceSubZigbeeActivity.class).getStringExtra("deviceId"));

        activity.findViewById(R.id.tvDeviceConfig).performClick();
        next(activity, NetworkConfigActivity.class);
    }

    @Test
    public void sampleListShowsUserInfoAndLogsOutToLogin() {
        MainSampleListActivity activity = open(MainSampleListActivity.class, new Intent());
        activity.findViewById(R.id.tvUserInfo).performClick();
        UserInfoActivity info = open(UserInfoActivity.class, next(activity, UserInfoActivity.class));
        assertEquals("账号：13800138000", ((TextView) info.findViewById(R.id.tvUserAccount)).getText().toString());

        activity.findViewById(R.id.tvLogout).performClick();
        Intent intent = next(activity, UserFuncActivity.class);
        // Logout leaves the user signed out and starts UserFuncActivity with exactly NEW_TASK and
        // CLEAR_TASK set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());
        assertFalse(TuyaHomeSdk.getUserInstance().isLogin());
        UserFuncActivity userFunc = open(UserFuncActivity.class, intent);
        // Once signed out, UserFuncActivity goes on to the login screen and finishes.
        next(userFunc, AccountLoginActivity.class);
        assertTrue(userFunc.isFinishing());
    }

    @Test
    public void userFuncGoesStraightToMainWhenSignedIn() {
        // The user starts signed in, so UserFuncActivity goes straight to MainActivity and
        // finishes.
        UserFuncActivity activity = open(UserFuncActivity.class, new Intent());
        next(activity, MainActivity.class);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void controlChangesEveryNormalItemType() {
        ViewGroup llDp = control("wifi_light").findViewById(R.id.llDp);
        // Six rows, one per data-point type, read below by their index 0 to 5.
        assertEquals(6, llDp.getChildCount());

        llDp.getChildAt(0).findViewById(R.id.swDp).performClick();
        assertEquals(false, dps("wifi_light").get("1"));

        SeekBar sbDp = llDp.getChildAt(1).findViewById(R.id.sbDp);
        sbDp.setProgress(790);
        // Setting the progress alone sends nothing; the value goes out on stop-tracking, and a
        // progress of 790 is sent as 800, which the label shows with its unit.
        shadowOf(sbDp).getOnSeekBarChangeListener().onStopTrackingTouch(sbDp);
        assertEquals(800, dps("wifi_light").get("2"));
        assertEquals("800lux", ((TextView) llDp.getChildAt(1).findViewById(R.id.tvDpValue)).getText().toString());

        RadioGroup rgDp = llDp.getChildAt(2).findViewById(R.id.rgDp);
        rgDp.getChildAt(2).performClick();
        // The third radio button sends "scene" to point 3.
        assertEquals("scene", dps("wifi_light").get("3"));

        assertEquals("灯珠故障，过温", ((TextView) llDp.getChildAt(3).findViewById(R.id.tvDpValue)).getText().toString());

        ((EditText) llDp.getChildAt(4).findViewById(R.id.etDp)).setText("晚安");
        llDp.getChildAt(4).findViewById(R.id.btnDpSend).performClick();
        assertEquals("晚安", dps("wifi_light").get("5"));

        ((EditText) llDp.getChildAt(5).findViewById(R.id.etDp)).setText("0g");
        llDp.getChildAt(5).findViewById(R.id.btnDpSend).performClick();
        // "0g" is not hexadecimal, so the toast is shown and point 6 keeps its earlier value;
        // "ff00" is then sent as it is.
        assertEquals("请输入十六进制数据", ShadowToast.getTextOfLatestToast());
        assertEquals("0a0b", dps("wifi_light").get("6"));
        ((EditText) llDp.getChildAt(5).findViewById(R.id.etDp)).setText("ff00");
        llDp.getChildAt(5).findViewById(R.id.btnDpSend).performClick();
        assertEquals("ff00", dps("wifi_light").get("6"));

        // a device that has reported none of its points yet still opens
        dps("wifi_light").clear();
        // Reopening with an empty map still builds all six rows, and the fault row falls back to
        // its no-fault text.
        llDp = control("wifi_light").findViewById(R.id.llDp);
        assertEquals(6, llDp.getChildCount());
        assertEquals("无故障", ((TextView) llDp.getChildAt(3).findViewById(R.id.tvDpValue)).getText().toString());
    }

    @Test
    public void controlChangesEveryMeshItemTypeThroughTheMesh() {
        ViewGroup llDp = control("mesh_light").findViewById(R.id.llDp);
        // The mesh light has four rows, and each control is used once before all values are
        // checked together.
        assertEquals(4, llDp.getChildCount());

        llDp.getChildAt(0).findViewById(R.id.swDp).performClick();
        SeekBar sbDp = llDp.getChildAt(1).findViewById(R.id.sbDp);
        sbDp.setProgress(0);
        shadowOf(sbDp).getOnSeekBarChangeListener().onStopTrackingTouch(sbDp);
        ((RadioGroup) llDp.getChildAt(2).findViewById(R.id.rgDp)).getChildAt(0).performClick();
        ((EditText) llDp.getChildAt(3).findViewById(R.id.etDp)).setText("卧室");
        llDp.getChildAt(3).findViewById(R.id.btnDpSend).performClick();

        Map<String, Object> dps = dps("mesh_light");
        assertEquals(true, dps.get("1"));
        // A slider moved to progress 0 ends up as 10 on the device.
        assertEquals(10, dps.get("2"));
        assertEquals("white", dps.get("3"));
        assertEquals("卧室", dps.get("5"));
    }

    @Test
    public void controlResetsAndRemovesDevices() {
        // Two screens open on the same device; the second resets it, so the first's remove then
        // fails.
        DeviceMgtControlActivity stale = control("wifi_light");
        DeviceMgtControlActivity activity = control("wifi_light");
        activity.findViewById(R.id.btnReset).performClick();
        assertTrue(activity.isFinishing());
        // Reset finishes the screen and removes the device from the SDK's data.
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean("wifi_light"));

        stale.findViewById(R.id.btnRemove).performClick();
        assertFalse(stale.isFinishing());
        // The stale screen stays open and shows the SDK's error in a toast.
        assertEquals("Activate error-->设备不存在", ShadowToast.getTextOfLatestToast());

        DeviceMgtControlActivity mesh = control("mesh_light");
        // Remove on the mesh device finishes the screen and removes the device.
        mesh.findViewById(R.id.btnRemove).performClick();
        assertTrue(mesh.isFinishing());
        assertNull(TuyaHomeSdk.getDataInstance().getDeviceBean("mesh_light"));
    }

    @Test
    public void subDeviceListOpensTheSubDevice() {
        DeviceSubZigbeeActivity activity = open(DeviceSubZigbeeActivity.class, new Intent().putExtra("deviceId", "gateway"));
        RecyclerView list = activity.findViewById(R.id.rvSubDeviceList);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("门磁", ((TextView) row(list, 0).findViewById(R.id.tvDeviceName)).getText().toString());
        row(list, 0).performClick();
        // The sub-device row opens device control, and the name shown there is the sub-device's.
        DeviceMgtControlActivity control = open(DeviceMgtControlActivity.class, next(activity, DeviceMgtControlActivity.class));
        assertEquals("门磁", ((TextView) control.findViewById(R.id.tvDeviceName)).getText().toString());
    }

    @Test
    public void shareWithAnAccountOfAPickedRegionListAndRevoke() {
        // The controller is kept so the screen can be paused and resumed later to reload its list.
        ActivityController<ShareManageActivity> manage = Robolectric.buildActivity(ShareManageActivity.class,
                new Intent().putExtra("deviceId", "wifi_light")).setup();
        idle();
        RecyclerView shares = manage.get().findViewById(R.id.slideRecyclerView);
        assertEquals(0, shares.getAdapter().getItemCount());

        manage.get().findViewById(R.id.btnAddShare).performClick();
        ShareDevByAccountActivity byAccount = open(ShareDevByAccountActivity.class, next(manage.get(), ShareDevByAccountActivity.class));
        byAccount.findViewById(R.id.rlSelectRegion).performClick();
        Intent pick = shadowOf(byAccount).getNextStartedActivityForResult().intent;
        AreaSelectActivity area = open(AreaSelectActivity.class, pick);
        ListView lvArea = area.findViewById(R.id.lvArea);
        for (int i = 0; i < lvArea.getCount(); i++) {
            // Clicks every region entry whose label ends in "(+1)"; the picker's result is then
            // handed back to the share screen.
            if (lvArea.getItemAtPosition(i).toString().endsWith("(+1)")) {
                lvArea.performItemClick(null, i, i);
            }
        }
        shadowOf(byAccount).receiveResult(pick, Activity.RESULT_OK, shadowOf(area).getResultIntent());
        assertTrue(((TextView) byAccount.findViewById(R.id.tvRegion)).getText().toString().endsWith("(+1)"));

        EditText edPhone = byAccount.findViewById(R.id.edPhone);
        // An account unknown to the SDK brings up a toast, and the screen stays open.
        edPhone.setText("nobody@example.com");
        byAccount.findViewById(R.id.btnCommit).performClick();
        idle();
        assertEquals("该账号不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(byAccount.isFinishing());
        edPhone.setText("tom@example.com");
        // A known account completes the share and finishes the screen.
        byAccount.findViewById(R.id.btnCommit).performClick();
        idle();
        assertTrue(byAccount.isFinishing());

        // Pausing and resuming reloads the share list, which now holds the new share.
        manage.pause().resume();
        idle();
        assertEquals(1, shares.getAdapter().getItemCount());
        assertEquals("Tom", ((TextView) row(shares, 0).findViewById(R.id.tvName)).getText().toString());
        // Delete opens a confirm dialog; confirming revokes the share, empties the list and shows
        // the success toast.
        row(shares, 0).findViewById(R.id.tvDelete).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_btn).performClick();
        idle();
        assertEquals(0, shares.getAdapter().getItemCount());
        assertEquals("撤销成功！", ShadowToast.getTextOfLatestToast());
    }
}
