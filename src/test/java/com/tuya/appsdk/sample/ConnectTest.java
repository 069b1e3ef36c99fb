/*
 * Drives the app's screens under Robolectric through finding, opening and adding a frame. It
 * covers the password check on the frame screen, opening a frame from the cloud list, sliding a
 * row to unbind, BLE provisioning, the 5 GHz warning and the hotspot screen. setUp starts the
 * TestSupport servers, clears the login token, and turns on location, GPS and Wi-Fi and grants the
 * Bluetooth permissions the screens check. onWifi fakes the joined SSID and an active Wi-Fi
 * network. Each activity opened through launch is recorded so tearDown can take it down before the
 * servers stop. Waits on asynchronous UI go through TestSupport.until via latestDialog,
 * nextStarted and row.
 */
package com.tuya.appsdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.smartIPandeInfo.data.MessageInfo;
import com.tuya.appsdk.sample.http.HttpVolume;
import com.tuya.appsdk.sample.http.ProtocolHttpUtl;
import com.tuya.appsdk.sample.view.AreaAddWindow;
import com.tuya.appsdk.sample.view.AreaAddWindowHint;
import com.tuya.appsdk.sample.view.CheckCtrPwdWindowDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** Finding, connecting and adding a frame (frame screen, cloud list, BLE setup, hotspot) against the stand-in frame, cloud and BLE link. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    private static final String MAC = TestSupport.FRAME_MAC;
    /**
     * The password the frame screen is expected to prefill for MAC and that the frame accepts when
     * the tests start.
     */
    private static final String DEFAULT_PWD = "smart-e5f6";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * tearDown pauses, stops and destroys these in launch order, so screens left open do not
     * outlive their test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        TestSupport.startServers();
        ProtocolHttpUtl.strUserLoginToken = "";
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        TestSupport.stopServers();
    }

    private <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume before the test touches it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private void onWifi(String ssid) {
        // Fakes both the joined SSID and a connected Wi-Fi network, because the screens read the
        // connection from both WifiManager and ConnectivityManager.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The reference stays null until a callback fires, which lets the wait tell "no answer yet"
     * apart from a failure. Any onError fails the test.
     */
    private static void cloud(Consumer<HttpVolume.HttpHelperCallBack> request) {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        request.accept(new HttpVolume.HttpHelperCallBack() {
            @Override
            public void onSuccess(int code, Object value, String info) {
                ok.set(true);
            }

            @Override
            public void onError(int code, String info) {
                ok.set(false);
            }
        });
        TestSupport.until("the cloud's answer", () -> ok.get() != null);
        assertTrue(ok.get());
    }

    private static void logIn() {
        cloud(a -> HttpVolume.getInstance().registerUserInfo(null, "anna@example.com", "pw1", a));
        cloud(a -> HttpVolume.getInstance().loginUserInfo(null, "anna@example.com", "pw1", a, null));
    }

    /**
     * Waits until the newest dialog is of the given type and is showing. Older dialogs of that
     * type do not count.
     */
    private static Dialog latestDialog(Class<?> type) {
        TestSupport.until("a " + type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog())
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Peeks while waiting, so the intent is not consumed until it is returned.
     */
    private static Intent nextStarted(ShadowActivity activity) {
        TestSupport.until("an activity to start", () -> activity.peekNextStartedActivity() != null);
        return activity.getNextStartedActivity();
    }

    /**
     * Waits until the list has laid out more children than position, so getChildAt cannot return
     * null.
     */
    private static View row(RecyclerView list, int position) {
        TestSupport.until("row " + position, () -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    // On the frame's hotspot the frame screen finds the frame by UDP and checks its default password.
    @Test
    public void frameScreenConnectsWithTheDefaultPassword() {
        // An SSID in the frame's hotspot form puts the frame screen on the hotspot path, where it
        // finds the frame by UDP.
        onWifi("Smart-Albums_E5F6");
        ControlPhotoActivity activity = launch(ControlPhotoActivity.class, null);

        CheckCtrPwdWindowDialog pwdDialog = activity.checkCtrPwdWindowDialog;
        TestSupport.until("the password dialog", pwdDialog::isShowing);
        assertEquals(DEFAULT_PWD, ((EditText) pwdDialog.findViewById(R.id.edCtrPwd)).getText().toString());
        assertEquals(View.GONE, pwdDialog.findViewById(R.id.tvPwdError).getVisibility());
        pwdDialog.findViewById(R.id.confirm_btn).performClick();

        TestSupport.until("the frame's info", () -> activity.getPhotoDeviceInfo().getStrMac().equals(MAC));
        assertEquals("127.0.0.1", activity.getPhotoDeviceInfo().getStrNetworkAddress());
        // On success the accepted password is stored under the frame's MAC followed by "_PWD".
        assertEquals(DEFAULT_PWD, DemoApplication.getInstance().getValueBySharedPreferences(MAC + "_PWD"));
    }

    // A stored password the frame refuses (HTTP 401) asks again, offering the default.
    @Test
    public void refusedStoredPasswordAsksAgain() {
        // A password the frame does not accept is stored ahead of time, so the first check gets
        // HTTP 401.
        DemoApplication.getInstance().saveValueBySharedPreferences(MAC + "_PWD", "smart-0000");
        onWifi("Smart-Albums_E5F6");
        ControlPhotoActivity activity = launch(ControlPhotoActivity.class, null);

        CheckCtrPwdWindowDialog pwdDialog = activity.checkCtrPwdWindowDialog;
        TestSupport.until("the password dialog", pwdDialog::isShowing);
        // The error line is shown and the field is prefilled with the default instead of the
        // stored value.
        assertEquals(View.VISIBLE, pwdDialog.findViewById(R.id.tvPwdError).getVisibility());
        assertEquals(DEFAULT_PWD, ((EditText) pwdDialog.findViewById(R.id.edCtrPwd)).getText().toString());
        pwdDialog.findViewById(R.id.confirm_btn).performClick();

        TestSupport.until("the default password stored",
                () -> DEFAULT_PWD.equals(DemoApplication.getInstance().getValueBySharedPreferences(MAC + "_PWD")));
    }

    /** The frame screen as opened for a frame: the default password is confirmed once, then its photo is listed. */
    private static void opensTheFrameWithItsPhotos(ControlPhotoActivity frame) {
        CheckCtrPwdWindowDialog pwdDialog = frame.checkCtrPwdWindowDialog;
        TestSupport.until("the password dialog", pwdDialog::isShowing);
        // The Wi-Fi connect dialog must not appear alongside the password dialog.
        assertFalse(frame.connectDevWifiDialog.isShowing());
        pwdDialog.findViewById(R.id.confirm_btn).performClick();
        // The callers seed exactly one photo, so the list must reach size 1 once the screen is
        // operable.
        TestSupport.until("the frame's photo", () -> frame.getOperability() && frame.getPhotoFileList().size() == 1);
        assertEquals(MAC, frame.getPhotoDeviceInfo().getStrMac());
        assertFalse(pwdDialog.isShowing());
    }

    // A frame of the cloud list is found by UDP and opened.
    @Test
    public void cloudListOpensTheFrameItFindsOnTheLan() throws IOException {
        // Seeds the frame with the one photo that opensTheFrameWithItsPhotos waits for.
        PhotoTest.seed("1000@00");
        logIn();
        cloud(a -> HttpVolume.getInstance().setSubDevice(null, false, MAC, a));
        // "Home" is not the frame's hotspot, so the frame has to be found on the LAN.
        onWifi("Home");
        MainActivity main = launch(MainActivity.class, null);

        row(main.findViewById(R.id.slideRecyclerView), 0).findViewById(R.id.rlParent).performClick();

        Intent frameScreen = nextStarted(shadowOf(main));
        assertEquals(ControlPhotoActivity.class.getName(), frameScreen.getComponent().getClassName());
        // The list passes the frame's MAC as deviceId, and that intent is then used to open the
        // frame screen for real.
        assertEquals(MAC, frameScreen.getStringExtra("deviceId"));
        opensTheFrameWithItsPhotos(launch(ControlPhotoActivity.class, frameScreen));
    }

    // Cloud list: a search whose waiting dialog was closed stops probing when the search ends.
    @Test
    public void aSearchStopsProbingAfterItsDialogWasClosed() {
        // With the frame server stopped the UDP search never finds the frame, so it runs until its
        // end.
        TestSupport.frame.stop();
        onWifi("Home");
        ControlPhotoActivity frame = launch(ControlPhotoActivity.class, new Intent().putExtra("deviceId", MAC));
        // The waiting dialog and the scan handler are private, so they are reached through
        // reflection.
        Dialog waiting = ReflectionHelpers.getField(frame, "loadingDialog");
        assertTrue(waiting.isShowing());
        waiting.dismiss();
        // Six seconds of main-looper time carries the search past its end. After that, no
        // findUDPRunnable may still be queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Handler scan = ReflectionHelpers.getField(frame, "scanHandler");
        assertFalse(scan.hasCallbacks(ReflectionHelpers.getField(frame, "findUDPRunnable")));
    }

    // Sliding a row of the cloud list shows its delete, which unbinds the frame.
    @Test
    public void slidingARowShowsTheDeleteThatRemovesTheFrame() {
        logIn();
        cloud(a -> HttpVolume.getInstance().setSubDevice(null, false, MAC, a));
        MainActivity main = launch(MainActivity.class, null);
        RecyclerView list = main.findViewById(R.id.slideRecyclerView);
        View row = row(list, 0);
        // The touch goes through the vertical middle of the first row and starts 10 px from the
        // list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Moves left in 20 px steps until x drops to 0 or below, which is far enough to slide the
        // row fully open.
        for (; x > 0; x -= 20) {
            touch(list, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, MotionEvent.ACTION_UP, x, y);
        // A positive scrollX means the row has slid left and shows its action.
        assertTrue(row.getScrollX() > 0);

        // a tap where the row's right end was now lands on its delete action
        touch(list, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
        latestDialog(AreaAddWindowHint.class).findViewById(R.id.confirm_btn).performClick();
        TestSupport.until("the frame to leave the list", () -> list.getAdapter().getItemCount() == 0);
        // No activity was started, which shows the tap hit the delete action and did not open the
        // frame.
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    private static void touch(View view, int action, float x, float y) {
        // The down time and event time are both the current uptime, and metaState is 0. Each event
        // is recycled after it is dispatched.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    // A frame advertising over BLE is put on Wi-Fi, found by UDP, bound, named and listed.
    @Test
    public void bleFrameIsProvisionedBoundAndNamed() {
        logIn();
        onWifi("Home");
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        // The add flow only scans when the adapter reports that it is enabled.
        shadowOf(adapter).setEnabled(true);
        MainActivity main = launch(MainActivity.class, null);
        main.findViewById(R.id.imgAdd).performClick();
        // imgAdd starts the add screen for a result. The intent is kept so the result can be sent
        // back to main later.
        Intent addIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        NetworkConfigActivity config = launch(NetworkConfigActivity.class, addIntent);
        config.findViewById(R.id.tvSureState).performClick();
        // Confirming on the add screen opens the state screen, which must show the provisioning
        // help text.
        assertTrue(TestSupport.shows(launch(NetworkStateActivity.class, shadowOf(config).getNextStartedActivity()), R.string.peiwang_bangzhu));

        BluetoothDevice frameBle = adapter.getRemoteDevice("11:22:33:44:55:66");
        shadowOf(frameBle).setName("HLK");
        // flags, the name "HLK", then the maker's data: 8899, the frame's MAC, 0090BD97
        byte[] advertisement = hex("020106" + "0409484C4B" + "0DFF8899" + MAC + "0090BD97");
        // The shadow adapter does not scan by itself, so the advertisement is passed to every
        // registered LE scan callback directly.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
            callback.onLeScan(frameBle, -50, advertisement);
        }
        // The first scanned row's add button opens the dialog that asks for the Wi-Fi password.
        row(config.findViewById(R.id.recyclerScan), 0).findViewById(R.id.imgAdd).performClick();
        ((EditText) config.configNetWorkDialog.findViewById(R.id.edPWD)).setText("wifi-pw");
        config.configNetWorkDialog.findViewById(R.id.btnNext).performClick();

        AreaAddWindow nameWindow = (AreaAddWindow) latestDialog(AreaAddWindow.class);
        ((EditText) nameWindow.findViewById(R.id.areaName)).setText("客厅相框");
        nameWindow.findViewById(R.id.confirm_btn).performClick();
        TestSupport.until("the add screen to close", config::isFinishing);
        // The Wi-Fi password is stored under "WIFI_PASSWORD_" followed by the SSID.
        assertEquals("wifi-pw", DemoApplication.getInstance().getValueBySharedPreferences("WIFI_PASSWORD_Home"));

        // The two activities were built separately, so the add screen's result is handed to main
        // by hand.
        shadowOf(main).receiveResult(addIntent, shadowOf(config).getResultCode(), shadowOf(config).getResultIntent());
        RecyclerView list = main.findViewById(R.id.slideRecyclerView);
        TestSupport.until("the named frame in the list", () -> list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString().equals("客厅相框"));
    }

    // Joining the frame's hotspot while the hotspot screen is up opens the frame screen; leaving the app closes both.
    @Test
    public void hotspotScreenOpensTheFrameOnItsHotspot() throws IOException {
        PhotoTest.seed("1000@00");
        // The hotspot screen is opened first, so it is already listening when the connectivity
        // broadcast arrives.
        ScanDevInfoActivity scan = launch(ScanDevInfoActivity.class, null);
        onWifi("Smart-Albums_E5F6");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        Intent frameScreen = nextStarted(shadowOf(scan));
        assertEquals(ControlPhotoActivity.class.getName(), frameScreen.getComponent().getClassName());
        // On the hotspot path, deviceId is the SSID in upper case instead of the MAC.
        assertEquals("SMART-ALBUMS_E5F6", frameScreen.getStringExtra("deviceId"));
        ControlPhotoActivity frame = launch(ControlPhotoActivity.class, frameScreen);
        opensTheFrameWithItsPhotos(frame);

        // Cancelling the hotspot screen's dialog and confirming the hint closes the hotspot screen
        // and the frame screen it opened.
        scan.connectDevWifiDialog.findViewById(R.id.tvCancel).performClick();
        latestDialog(AreaAddWindowHint.class).findViewById(R.id.confirm_btn).performClick();
        assertTrue(scan.isFinishing());
        assertTrue(frame.isFinishing());
    }

    public static class Collector {
        final List<MessageInfo> messages = new ArrayList<>();

        // Only the test's own link: the app's location timer posts on its own thread.
        @Subscribe
        public void onMessage(MessageInfo msg) {
            if (msg.getStrMac().equals("11:22:33:44:55:66")) {
                messages.add(msg);
            }
        }
    }

    // A frame whose config service lacks the write characteristic is dropped with a reason.
    @Test
    public void frameWithoutWriteCharacteristicIsDropped() throws Exception {
        // The config service carries only the ff01 characteristic, so no write characteristic is
        // present.
        BleGattService service = new BleGattService(UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb"),
                Collections.singletonList(new BleGattCharacter(UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb"))));
        // getProFileInfo is private, so it is called through reflection.
        Method getProFileInfo = DemoApplication.class.getDeclaredMethod("getProFileInfo", String.class, BleGattProfile.class);
        getProFileInfo.setAccessible(true);
        Collector collector = new Collector();
        EventBus.getDefault().register(collector);
        try {
            getProFileInfo.invoke(DemoApplication.getInstance(), "11:22:33:44:55:66",
                    new BleGattProfile(Collections.singletonList(service)));
        } finally {
            EventBus.getDefault().unregister(collector);
        }
        assertEquals(1, collector.messages.size());
        // The frame is dropped with exactly one message: parameter 3 and a text reporting that no
        // write UUID was found.
        assertEquals(3, collector.messages.get(0).getIParam());
        assertEquals("通道不完善！isWriteUUID = false", collector.messages.get(0).getStrParam());
    }

    // An SSID that starts with "5G" gets the 5 GHz warning before provisioning.
    @Test
    public void ssidStartingWith5GIsWarnedAbout() {
        onWifi("5G_Home");
        NetworkConfigActivity config = launch(NetworkConfigActivity.class, null);
        // The dialog is opened directly here; no scanned frame is picked first.
        config.configNetWorkDialog.show();
        ((EditText) config.configNetWorkDialog.findViewById(R.id.edPWD)).setText("wifi-pw");
        config.configNetWorkDialog.findViewById(R.id.btnNext).performClick();

        Dialog hint = latestDialog(AreaAddWindowHint.class);
        assertEquals(config.getString(R.string.keneng_5g), ((TextView) hint.findViewById(R.id.tvContent)).getText().toString());
        // The step stays at 0, so provisioning does not start after the warning.
        assertEquals(0, config.getIStep_Now_State());
    }

    /**
     * Each pair of hex digits becomes one byte, so an odd trailing character is ignored. The cast
     * wraps values above 127, so "FF" gives -1. A character that is not hex throws
     * NumberFormatException.
     */
    private static byte[] hex(String s) {
        byte[] bytes = new byte[s.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
