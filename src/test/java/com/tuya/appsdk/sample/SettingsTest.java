/*
 * Drives the frame settings screen end to end under Robolectric. Each test opens the settings from
 * a frame screen, acts on a row, dialog or switch, then checks both what the screen shows and what
 * the frame on loopback port 1080 reports when asked directly over HTTP with Basic auth. setUp
 * starts the local servers and fakes a connected home Wi-Fi with location on. tearDown destroys
 * the activities before stopping the servers. openSettings builds the frame screen first if none
 * exists, so every helper that reads views from edit needs openSettings to have run. Waits poll
 * through TestSupport.until, or untilLong for the firmware waits.
 */
package com.tuya.appsdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.smartIPandeInfo.data.MessageInfo;
import com.tuya.appsdk.sample.data.PhotoDeviceInfo;
import com.tuya.appsdk.sample.data.ResultDevInfo;
import com.tuya.appsdk.sample.http.HttpDevVolume;
import com.tuya.appsdk.sample.http.HttpVolume;
import com.tuya.appsdk.sample.http.ProtocolHttpUtl;
import com.tuya.appsdk.sample.util.Util;
import com.tuya.appsdk.sample.view.AreaAddInformedWindow;
import com.tuya.appsdk.sample.view.AreaAddWindowHint;
import com.tuya.appsdk.sample.view.AreaChangePWDWindow;
import com.tuya.appsdk.sample.view.AreaDownloadFirmwareWindow;
import com.tuya.appsdk.sample.view.AreaUpResultWindow;
import com.tuya.appsdk.sample.view.PickerView;
import com.tuya.appsdk.sample.view.SetTimeAndLuminanceDialog;
import com.tuya.appsdk.sample.view.SetTimeDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The frame settings screen, each setting through the screen to the frame stand-in and back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Control password the frame is queried with throughout; the password dialog is expected to
     * open prefilled with it.
     */
    private static final String PWD = "smart-e5f6";
    /**
     * Frame screen, built lazily by frameScreen and kept afterwards, so a test can build it before
     * openSettings and still have it reused there.
     */
    private ActivityController<ControlPhotoActivity> control;
    /**
     * Set by openSettings; edit is its activity, which text, sw, touch and setTime read from.
     */
    private ActivityController<EditDeviceInfoActivity> settings;
    private EditDeviceInfoActivity edit;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        // The token is a static field, so it is emptied here or it would carry over from an
        // earlier test in the same JVM.
        ProtocolHttpUtl.strUserLoginToken = "";
        // on the home Wi-Fi, location and Wi-Fi switched on
        Application app = RuntimeEnvironment.getApplication();
        // Location on, Wi-Fi on, SSID HomeWifi on the WifiManager's connection info, and a
        // connected TYPE_WIFI as the active network, so any check of these sees a usable home
        // network.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWifi");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // The settings screen was left resumed by setup, so it is paused first; both screens go
        // before the servers stop.
        if (settings != null) settings.pause().stop().destroy();
        if (control != null) control.stop().destroy();
        TestSupport.stopServers();
    }

    /** The frame screen gets the frame as BaseActivity hands it over after the password check. */
    private void frameScreen() {
        // setup() runs create through resume, so the screen is live before the frame is posted to
        // it.
        control = Robolectric.buildActivity(ControlPhotoActivity.class).setup();
        // Builds the frame record for this MAC at the loopback address and gives it its default
        // control password, as after a passed password check.
        PhotoDeviceInfo bean = new PhotoDeviceInfo(TestSupport.FRAME_MAC);
        bean.initData("127.0.0.1");
        bean.setCtrPwd(bean.getDefaultCtrPwd());
        // The static address and password are what the app's frame requests use, so they must be
        // set before the event that starts those requests.
        ProtocolHttpUtl.setStrDevNetWorkAddress(bean.getStrNetworkAddress(), bean.getStrCtrPwd());
        // Hands the frame over through EventBus; the wait then lasts until getOperability turns
        // true.
        EventBus.getDefault().post(new MessageInfo(34816, bean));
        TestSupport.until("photo list", () -> control.get().getOperability());
    }

    /** Opens the settings from the frame screen and waits for the values it reads from the frame. */
    private void openSettings() {
        // Reuses a frame screen built earlier, so state set up there, such as a downloaded
        // firmware, carries into the settings.
        if (control == null) frameScreen();
        control.get().findViewById(R.id.tvPhotoSetting).performClick();
        // Robolectric only records the start, so the intent is taken from that record and the
        // activity is built by hand from it.
        Intent intent = shadowOf(control.get()).getNextStartedActivityForResult().intent;
        // Paused as the system would pause it when the settings screen covers it.
        control.pause();
        settings = Robolectric.buildActivity(EditDeviceInfoActivity.class, intent).setup();
        edit = settings.get();
        // The shutdown time shows --:-- until the frame's power times arrive, so this waits for
        // the screen to finish reading from the frame.
        TestSupport.until("power times", () -> !text(R.id.tvShutdown).equals("--:--"));
    }

    private String text(int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Switch sw(int id) {
        return edit.findViewById(id);
    }

    /**
     * A lone ACTION_DOWN at 0,0 is how these tests toggle the power-time switches; no ACTION_UP
     * follows.
     */
    private void touch(int id) {
        edit.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Walks the shown dialogs from newest to oldest and returns the latest one of the type that is
     * still showing, or null, so closed dialogs of the same type are skipped.
     */
    private static <T extends Dialog> T find(Class<T> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        }
        return null;
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        // The wait only yields a boolean, so the dialog is looked up again afterwards.
        TestSupport.until(type.getSimpleName(), () -> find(type) != null);
        return find(type);
    }

    /** Like TestSupport.until, for waits longer than its 15 s. */
    private static void untilLong(String what, long millis, BooleanSupplier cond) throws InterruptedException {
        // Each round advances the main looper 50 ms of virtual time and sleeps 50 ms of real time,
        // so both posted and thread-based timers move; after the deadline the last check goes to
        // TestSupport.until.
        long end = System.currentTimeMillis() + millis;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        TestSupport.until(what, cond);
    }

    /** Moves the dialog's bar to a step and lets go, as a finger does. */
    private static void slide(Dialog dialog, int progress) {
        SeekBar bar = dialog.findViewById(R.id.sbLuminance);
        // A programmatic setProgress never calls onStopTrackingTouch, so the listener is called by
        // hand, as on lifting a finger.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private void setTime(int row, int hour, int minute) {
        // The on and off rows both open a dialog whose start hour and minute pickers are set;
        // waiting for it to close lets the next step see the saved time.
        edit.findViewById(row).performClick();
        SetTimeDialog dialog = shown(SetTimeDialog.class);
        ((PickerView) dialog.findViewById(R.id.pickerStartH)).setSelected(hour);
        ((PickerView) dialog.findViewById(R.id.pickerStartM)).setSelected(minute);
        dialog.findViewById(R.id.tvSave).performClick();
        TestSupport.until("time dialog closed", () -> !dialog.isShowing());
    }

    /** Asks the frame directly, as admin with the given password. */
    private static JSONObject frame(String query, String password) throws Exception {
        // The query picks the command, such as cmd=cfg, cmd=timeonoff, cmd=list or cmd=info, and
        // may carry a setting like passwd=...
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1080/pf.html?" + query).openConnection();
        // HTTP Basic auth: Base64 of admin:password in UTF-8.
        connection.setRequestProperty("Authorization", "Basic "
                + Base64.getEncoder().encodeToString(("admin:" + password).getBytes(StandardCharsets.UTF_8)));
        // Reads the whole body and parses it as one JSON object.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Runs one of the app's own cloud/frame calls and waits for its answer. */
    private static Object call(Consumer<HttpVolume.HttpHelperCallBack> request) {
        // One-slot array so the anonymous callback can hand its answer back to the test thread.
        Object[] answer = new Object[1];
        request.accept(new HttpVolume.HttpHelperCallBack() {
            @Override
            public void onSuccess(int code, Object message, String data) {
                answer[0] = message;
            }

            @Override
            public void onError(int code, String message) {
                // An error is stored rather than thrown, so it is raised below on the test thread
                // instead of on the callback's thread.
                answer[0] = new AssertionError(code + "," + message);
            }
        });
        // A success whose message is null leaves the slot empty, so this wait runs out.
        TestSupport.until("answer", () -> answer[0] != null);
        if (answer[0] instanceof AssertionError) throw (AssertionError) answer[0];
        return answer[0];
    }

    /**
     * Registers and logs in a cloud user, then binds the frame's MAC to it; each step waits and
     * throws on error, so a refused step fails the test here.
     */
    private static void loginAndBindFrame() {
        call(cb -> HttpVolume.getInstance().registerUserInfo(null, "settings@example.com", "secret-1", cb));
        call(cb -> HttpVolume.getInstance().loginUserInfo(null, "settings@example.com", "secret-1", cb, null));
        call(cb -> HttpVolume.getInstance().setSubDevice(null, false, TestSupport.FRAME_MAC, cb));
    }

    @Test
    public void renameIsKeptAndSentToTheFrameList() {
        openSettings();
        // Opens the name dialog, types the new name and confirms.
        edit.findViewById(R.id.llEditName).performClick();
        AreaAddInformedWindow window = shown(AreaAddInformedWindow.class);
        ((EditText) window.findViewById(R.id.areaName)).setText("客厅相框");
        window.findViewById(R.id.confirm_btn).performClick();

        // The name must show on screen, be saved for the MAC, and go out in a changeName
        // broadcast.
        assertEquals("客厅相框", text(R.id.tvDeviceName));
        // A fresh record for the same MAC reads the saved name back, showing it was stored and not
        // only displayed.
        PhotoDeviceInfo stored = new PhotoDeviceInfo(TestSupport.FRAME_MAC);
        stored.initData("127.0.0.1");
        assertEquals("客厅相框", stored.getStrName());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // get() throws if no changeName broadcast went out, which fails the test.
        Intent changeName = sent.stream().filter(i -> "changeName".equals(i.getAction())).findFirst().get();
        assertEquals(TestSupport.FRAME_MAC, changeName.getStringExtra("deviceId"));
        assertEquals("客厅相框", changeName.getStringExtra("name"));
    }

    @Test
    public void carouselTimeGoesToTheFrame() throws Exception {
        openSettings();
        // The frame starts at 10; slider step 4 must become 20, both on screen and as the frame's
        // displaytime.
        assertEquals("10", text(R.id.tvTime));
        edit.findViewById(R.id.llByTime).performClick();
        slide(shown(SetTimeAndLuminanceDialog.class), 4);

        TestSupport.until("new time", () -> text(R.id.tvTime).equals("20"));
        assertEquals(20, frame("cmd=cfg", PWD).getInt("displaytime"));
    }

    @Test
    public void brightnessIsShownAndSentAsPercentOf255() throws Exception {
        openSettings();
        assertEquals("50", text(R.id.tvLuminance)); // the frame starts at 128 of 255
        edit.findViewById(R.id.llScreenBrightness).performClick();
        // The screen shows percent: 80 here.
        slide(shown(SetTimeAndLuminanceDialog.class), 80);

        TestSupport.until("new brightness", () -> text(R.id.tvLuminance).equals("80"));
        // 80 % of 255 is 204, the value the frame must hold.
        assertEquals(204, frame("cmd=cfg", PWD).getInt("bright"));
        // the request's thread is not kept
        TestSupport.until("the request's thread back", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack ->
                Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(SetTimeAndLuminanceDialog.class.getName()))));
    }

    @Test
    public void frameInfoClosesItsWaitingDialog() throws Exception {
        openSettings();
        Object[] info = new Object[1];
        // Calls the frame info request directly, with the settings screen as its context.
        HttpDevVolume.getInstance().getPhotoInfoByIP(edit, true, new HttpVolume.HttpHelperCallBack() {
            @Override
            public void onSuccess(int code, Object result, String url) {
                info[0] = result;
            }

            @Override
            public void onError(int code, String msg) {
                // onError stores a String, so only a ResultDevInfo ends the wait below.
                info[0] = msg;
            }
        });
        TestSupport.until("the frame's info", () -> info[0] instanceof ResultDevInfo);
        // Drains the main looper so work posted by the answer has run before the dialog is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The screen's private loadingDialog field is read by reflection.
        assertFalse(ReflectionHelpers.<Dialog>getField(edit, "loadingDialog").isShowing());
    }

    @Test
    public void powerOnAndOffTimesGoToTheFrameAndEnableThem() throws Exception {
        openSettings();
        // The frame starts with on at 08:00, off at 22:00 and the on switch off.
        assertEquals("08:00", text(R.id.tvStartingUp));
        assertEquals("22:00", text(R.id.tvShutdown));
        assertFalse(sw(R.id.swStart).isChecked());

        setTime(R.id.llStartingUp, 7, 30);
        assertEquals("07:30", text(R.id.tvStartingUp));
        // Setting a time switches its timer on as well.
        assertTrue(sw(R.id.swStart).isChecked());
        setTime(R.id.llShutdown, 23, 15);
        assertEquals("23:15", text(R.id.tvShutdown));
        assertTrue(sw(R.id.swOver).isChecked());

        // The frame keeps times as hour*100+minute: 07:30 is 730 and 23:15 is 2315; enon and enoff
        // are 1 for enabled.
        JSONObject times = frame("cmd=timeonoff", PWD);
        assertEquals(730, times.getInt("ontime"));
        assertEquals(2315, times.getInt("offtime"));
        assertEquals(1, times.getInt("enon"));
        assertEquals(1, times.getInt("enoff"));
    }

    @Test
    public void switchesTurnPowerTimesOnAndOff() throws Exception {
        openSettings();
        touch(R.id.swOver);
        // The wait covers the round trip to the frame before the switch shows its new state.
        TestSupport.until("switched on", () -> sw(R.id.swOver).isChecked());
        assertEquals(1, frame("cmd=timeonoff", PWD).getInt("enoff"));
        touch(R.id.swOver);
        TestSupport.until("switched off", () -> !sw(R.id.swOver).isChecked());
        // Switching off sends enoff 0 and leaves the on switch as it was.
        assertEquals(0, frame("cmd=timeonoff", PWD).getInt("enoff"));
        assertFalse(sw(R.id.swStart).isChecked());

        // after a switch, the time dialog's own save still closes it
        setTime(R.id.llShutdown, 21, 0);
        // 21:00 is 21*100+0 = 2100.
        assertEquals(2100, frame("cmd=timeonoff", PWD).getInt("offtime"));
    }

    @Test
    public void aTimeBeforeOneOClockStaysInHourZero() throws Exception {
        openSettings();
        // 00:30 as hour*100+minute is 30, with no hour digits left.
        setTime(R.id.llStartingUp, 0, 30);
        // The frame answers 30 for 00:30
        assertEquals(30, frame("cmd=timeonoff", PWD).getInt("ontime"));
        // The screen must still read 30 back as 00:30.
        assertEquals("00:30", text(R.id.tvStartingUp));

        // the switch sends the times back as the screen holds them
        touch(R.id.swStart);
        TestSupport.until("switched off", () -> !sw(R.id.swStart).isChecked());
        // The toggle resends the times held on screen, so ontime stays 30.
        assertEquals(30, frame("cmd=timeonoff", PWD).getInt("ontime"));
    }

    @Test
    public void refusedSwitchStaysAsItWas() throws Exception {
        openSettings();
        // Changes the frame's password behind the app, so the app's next request carries the old
        // one.
        frame("cmd=cfg&passwd=changed-elsewhere", PWD);
        touch(R.id.swStart);
        // Failure shows only as a toast, matched against the app's own string resource.
        TestSupport.until("error toast", () -> edit.getString(R.string.shezhi_shibai).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sw(R.id.swStart).isChecked());
        // Both the switch and getChangeEnabled stay false after the refusal.
        assertFalse(edit.getChangeEnabled());
    }

    @Test
    public void newControlPasswordIsUsedFromThenOn() throws Exception {
        openSettings();
        edit.findViewById(R.id.llChangePWD).performClick();
        AreaChangePWDWindow window = shown(AreaChangePWDWindow.class);
        EditText password = window.findViewById(R.id.edPassword);
        assertEquals(PWD, password.getText().toString());
        // An empty password is not accepted: the dialog stays open.
        password.setText("");
        window.findViewById(R.id.confirm_btn).performClick();
        assertTrue(window.isShowing());
        // The new password holds &, a space and #, which must reach the frame intact.
        password.setText("frame&2024 #1");
        window.findViewById(R.id.confirm_btn).performClick();

        // The static control password changes once the frame has taken the new one.
        TestSupport.until("new password", () -> "frame&2024 #1".equals(ProtocolHttpUtl.getStrDevNetWorkCtrPwd()));
        // The frame now answers to the new password and reports it as passwd.
        assertEquals("frame&2024 #1", frame("cmd=cfg", "frame&2024 #1").getString("passwd"));
        PhotoDeviceInfo stored = new PhotoDeviceInfo(TestSupport.FRAME_MAC);
        stored.initData("127.0.0.1");
        // The saved record for the MAC holds the new password too.
        assertEquals("frame&2024 #1", stored.getStrCtrPwd());
        // A later toggle is accepted, so requests after the change carry the new password.
        touch(R.id.swOver);
        TestSupport.until("next request accepted", () -> sw(R.id.swOver).isChecked());
    }

    @Test
    public void formattingEmptiesTheCard() throws Exception {
        openSettings();
        // A 2048-byte file in the app cache is uploaded so the card holds one photo before
        // formatting.
        File photo = new File(Util.getAppCacheDirPath(), "p1_h.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        call(cb -> {
            // The upload is wrapped because it can throw a checked exception, which a Consumer
            // cannot pass on.
            try {
                HttpDevVolume.getInstance().uploadFileNative(edit, photo.getPath(), cb);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, frame("cmd=list", PWD).getInt("allnum"));

        edit.findViewById(R.id.llFormatting).performClick();
        // Formatting only starts after the hint dialog is confirmed.
        shown(AreaAddWindowHint.class).findViewById(R.id.confirm_btn).performClick();
        TestSupport.until("formatted", () -> edit.getString(R.string.geshihua_chenggong).equals(ShadowToast.getTextOfLatestToast()));
        // The card's photo count falls from 1 to 0.
        assertEquals(0, frame("cmd=list", PWD).getInt("allnum"));
    }

    @Test
    public void removingTheFrameUnbindsItOnTheCloud() {
        // The frame is bound on the cloud first, so the removal has a binding to undo.
        loginAndBindFrame();
        openSettings();
        edit.findViewById(R.id.llRemoveDeviec).performClick();
        shown(AreaAddWindowHint.class).findViewById(R.id.confirm_btn).performClick();

        // Removal finishes the settings screen and sends an updateData broadcast.
        TestSupport.until("screen closed", () -> edit.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "updateData".equals(i.getAction())));
        // The logged-in user's bound device list is empty afterwards.
        assertEquals(0, ((List<?>) call(cb -> HttpVolume.getInstance().getBindDeviceList(null, cb))).size());
    }

    /** The firmware DemoApplication fetched when the frame screen checked the network. */
    private void settingsWithDownloadedFirmware() {
        // Logs in and binds, builds the frame screen, and waits until DemoApplication holds the
        // whole firmware before opening the settings.
        loginAndBindFrame();
        frameScreen();
        TestSupport.until("firmware download", () -> DemoApplication.getInstance().getFirmwareInfo().isFull());
        openSettings();
        // The red dot on the version row shows the screen knows of a newer firmware.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.imgRedDot).getVisibility());
        edit.findViewById(R.id.llVersionNumber).performClick();
    }

    @Test
    public void firmwareIsUploadedToTheFrameAndCheckedAfterTheWait() throws Exception {
        settingsWithDownloadedFirmware();
        AreaDownloadFirmwareWindow offer = shown(AreaDownloadFirmwareWindow.class);
        // The offer dialog shows the label and the downloaded version, 2.1.0.
        assertEquals(edit.getString(R.string.zuixin_banben) + ":2.1.0", text(offer, R.id.tvVersion));
        offer.findViewById(R.id.confirm_btn).performClick();
        // Confirming shows the screen's upload progress window.
        assertTrue(edit.getAreaUpFirmwareingWindow().isShowing());

        // the screen asks the frame for its version 18 s after the upload
        untilLong("result", 30000, () -> find(AreaUpResultWindow.class) != null);
        // 30 s covers the 18 s wait with room; the result window must report success and the
        // progress window must be closed.
        assertEquals(edit.getString(R.string.shengji_chenggong), text(find(AreaUpResultWindow.class), R.id.tvContent));
        assertFalse(edit.getAreaUpFirmwareingWindow().isShowing());
        // The frame itself now reports 2.1.0.
        assertEquals("2.1.0", frame("cmd=info", PWD).getString("swver"));
    }

    @Test
    public void refusedFirmwareUploadEndsInFailure() throws Exception {
        settingsWithDownloadedFirmware();
        // Changing the frame's password behind the app makes every upload try be refused.
        frame("cmd=cfg&passwd=changed-elsewhere", PWD);
        shown(AreaDownloadFirmwareWindow.class).findViewById(R.id.confirm_btn).performClick();

        // three tries, 2 s apart
        untilLong("result", 20000, () -> find(AreaUpResultWindow.class) != null);
        // 20 s covers three tries 2 s apart; the result window must report failure.
        assertEquals(edit.getString(R.string.shengji_shibai), text(find(AreaUpResultWindow.class), R.id.tvContent));
        // Queried with the new password, the frame still reports 2.0.9.
        assertEquals("2.0.9", frame("cmd=info", "changed-elsewhere").getString("swver"));
    }
}
