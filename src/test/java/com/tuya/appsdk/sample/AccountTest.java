/*
 * Robolectric tests that drive the login, register, password reset and region screens and the main
 * frame list through their real views. TestSupport starts servers before each test and stops them
 * after it, and TestSupport.cloud exposes the e-mail codes sent. Screen changes are followed by
 * reading the intents Robolectric records, building the next activity from them and feeding
 * results back by hand. Accounts and bound frames can also be set up directly through HttpVolume;
 * call turns its callbacks into return values. Replies arrive after the click, so every wait goes
 * through TestSupport.until with a label.
 */
package com.tuya.appsdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tuya.appsdk.sample.data.PhotoDeviceInfo;
import com.tuya.appsdk.sample.http.HttpVolume;
import com.tuya.appsdk.sample.http.ProtocolHttpUtl;
import com.tuya.appsdk.sample.user.login.AccountLoginActivity;
import com.tuya.appsdk.sample.user.register.AccountRegisterActivity;
import com.tuya.appsdk.sample.view.AreaAddWindowHint;
import com.tuya.appsdk.sample.view.AreaSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** The account screens (login, register, reset, region) and the cloud frame list against the cloud stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The address of every test account; frames bound later belong to it.
     */
    private static final String MAIL = "anna@example.com";

    @Before
    public void setUp() throws Exception {
        // Cleared so no test inherits a login token from an earlier one.
        ProtocolHttpUtl.strUserLoginToken = "";
        TestSupport.startServers();
    }

    @After
    public void tearDown() {
        TestSupport.stopServers();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The next screen started (Robolectric records plain starts here too, with request code -1). */
    private static Intent started(Class<?> type, Activity from) {
        // Waits because the next screen may start only after a cloud reply. Peeking leaves the
        // intent recorded until the next line takes it.
        TestSupport.until("next screen", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        // A wrong target screen fails here rather than later.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    private static <T extends Activity> T open(Class<T> type, Activity from) {
        // setup drives the activity through create, start and resume so its views exist.
        return Robolectric.buildActivity(type, started(type, from)).setup().get();
    }

    /** Hands the finished screen's result back to the screen that started it for result. */
    private static void giveBack(Activity from, Activity screen) {
        // Delivers the request intent, result code and data the screen set before finishing, as on
        // a normal return.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void toast(String expected) {
        // Only the latest toast counts, so an older toast with the same text does not satisfy the
        // wait.
        TestSupport.until("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Fills the register (or reset) screen with the e-mail code the cloud sends and submits it. */
    private static void submitWithCode(AccountRegisterActivity screen, String password) {
        type(screen, R.id.etAccount, MAIL);
        screen.findViewById(R.id.tvGetAuthCode).performClick();
        TestSupport.until("e-mail code", () -> TestSupport.cloud.lastCode(MAIL) != null);
        // First a code with an extra character, which must be refused with a toast while the
        // screen stays open.
        type(screen, R.id.etVerificationCode, "x" + TestSupport.cloud.lastCode(MAIL));
        type(screen, R.id.etPassword, password);
        ((CheckBox) screen.findViewById(R.id.cbSureServer)).setChecked(true);
        screen.findViewById(R.id.imgRegister).performClick();
        toast("验证码错误");
        assertFalse(screen.isFinishing());
        // Then the real code, after which the screen finishes.
        type(screen, R.id.etVerificationCode, TestSupport.cloud.lastCode(MAIL));
        screen.findViewById(R.id.imgRegister).performClick();
        TestSupport.until("screen done", screen::isFinishing);
    }

    /** Runs a cloud call of the app's HttpVolume and returns what it reports on success. */
    private static Object call(String what, Consumer<HttpVolume.HttpHelperCallBack> request) {
        // Slot 0 gets "ok" or the error message, slot 1 the success payload; the array lets the
        // anonymous callback write them.
        Object[] done = new Object[2];
        request.accept(new HttpVolume.HttpHelperCallBack() {
            public void onSuccess(int code, Object message, String data) {
                done[0] = "ok";
                done[1] = message;
            }

            public void onError(int code, String message) {
                done[0] = message;
            }
        });
        TestSupport.until(what, () -> done[0] != null);
        // An error reply fails the test, labelled with what was called.
        assertEquals(what, "ok", done[0]);
        return done[1];
    }

    /** An account made and logged in through the cloud API, with these frames bound to it. */
    private static void account(String... macs) {
        HttpVolume api = HttpVolume.getInstance();
        // The order matters: register reads the code requested here, and login needs the
        // registered account.
        call("code", cb -> api.getSmsCode(null, MAIL, "register", "email", "", cb));
        call("register", cb -> api.registerUserInfoToCode(null, MAIL, "pw-1", TestSupport.cloud.lastCode(MAIL), "email", cb));
        call("login", cb -> api.loginUserInfo(null, MAIL, "pw-1", cb, null));
        // Saves the account under the key the app reads, as after a login.
        DemoApplication.getInstance().saveValueBySharedPreferences("SHARED_USER_ACCOUNT", MAIL);
        for (String mac : macs) {
            bind(mac);
        }
    }

    private static void bind(String mac) {
        // Binds this MAC to the logged-in account through the cloud.
        call("bind " + mac, cb -> HttpVolume.getInstance().setSubDevice(null, false, mac, cb));
    }

    private static RecyclerView frames(MainActivity main, int count) {
        RecyclerView list = main.findViewById(R.id.slideRecyclerView);
        // The list fills from a cloud reply, so its count is polled rather than checked once.
        TestSupport.until(count + " frames", () -> list.getAdapter().getItemCount() == count);
        return list;
    }

    private static void confirm() {
        // The confirmation dialog must be both the latest dialog and showing before its confirm
        // button is pressed.
        TestSupport.until("question", () -> ShadowDialog.getLatestDialog() instanceof AreaAddWindowHint
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    @Test
    public void registerLogInResetPasswordAndPickRegion() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        AccountRegisterActivity register = open(AccountRegisterActivity.class, login);

        register.findViewById(R.id.llSelectRegion).performClick();
        AreaSelectActivity area = open(AreaSelectActivity.class, register);
        ListView regions = area.findViewById(R.id.lvArea);
        assertEquals("Germany(+49)", regions.getAdapter().getItem(0));
        // Picking position 2 sets the result that giveBack hands to the register screen.
        regions.performItemClick(null, 2, 0);
        giveBack(register, area);
        assertEquals("Japan(+81)", text(register, R.id.tvSelectRegion));

        submitWithCode(register, "pw-1");
        // A successful register opens the main screen and stores no password.
        started(MainActivity.class, register);
        assertEquals("", DemoApplication.getInstance().getValueBySharedPreferences("SHARED_USER_PWD"));
        // The login screen then shows the new account in its field.
        giveBack(login, register);
        assertEquals(MAIL, text(login, R.id.etAccount));

        // Cleared so the later check proves that the reset screen's result filled the field again.
        type(login, R.id.etAccount, "");
        login.findViewById(R.id.tvForgetPwd).performClick();
        AccountRegisterActivity reset = open(AccountRegisterActivity.class, login);
        // An unknown address is refused before any code is sent.
        type(reset, R.id.etAccount, "nobody@example.com");
        reset.findViewById(R.id.tvGetAuthCode).performClick();
        toast("账号不存在");
        // The register screen class also handles the reset, here changing the password to pw-2.
        submitWithCode(reset, "pw-2");
        giveBack(login, reset);
        assertEquals(MAIL, text(login, R.id.etAccount));

        // The old password must now fail.
        type(login, R.id.etPassword, "pw-1");
        login.findViewById(R.id.tvLogin).performClick();
        toast("密码错误");
        assertFalse(login.isFinishing());

        type(login, R.id.etPassword, "pw-2");
        login.findViewById(R.id.tvLogin).performClick();
        TestSupport.until("logged in", login::isFinishing);
        started(MainActivity.class, login);
        // Login saves the account but no password.
        assertEquals(MAIL, DemoApplication.getInstance().getValueBySharedPreferences("SHARED_USER_ACCOUNT"));
        assertEquals("", DemoApplication.getInstance().getValueBySharedPreferences("SHARED_USER_PWD"));
    }

    @Test
    public void anEmptyFieldShowsAHintAndSendsNothing() {
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        type(login, R.id.etAccount, MAIL);
        login.findViewById(R.id.tvLogin).performClick();
        // Each empty field gets its own hint.
        toast("请输入密码");
        type(login, R.id.etAccount, "");
        type(login, R.id.etPassword, "pw-1");
        login.findViewById(R.id.tvLogin).performClick();
        toast("请输入账号");
        // Gives a request a second to be answered before the toast is checked.
        long end = SystemClock.uptimeMillis() + 1000;
        TestSupport.until("a second", () -> SystemClock.uptimeMillis() > end);
        // A request would have been answered with 账号不存在 by now.
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void frameListRefreshRenameReloadAndRemove() {
        // Both frames are bound before the main screen opens, so its first load lists both.
        account("A1B2C3D4E5F6", "112233445566");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = frames(main, 2);
        assertEquals("账号:" + MAIL, text(main, R.id.tvUserName));

        // The changeName broadcast renames the row whose deviceId matches, which the test expects
        // at position 1.
        main.sendBroadcast(new Intent("changeName").setPackage(main.getPackageName())
                .putExtra("deviceId", "112233445566").putExtra("name", "客厅"));
        TestSupport.until("renamed", () -> list.findViewHolderForAdapterPosition(1) != null
                && ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvName)).getText().toString().equals("客厅"));

        // A frame bound after loading appears only once updateData asks for a reload.
        bind("AABBCCDDEEFF");
        main.sendBroadcast(new Intent("updateData").setPackage(main.getPackageName()));
        frames(main, 3);

        bind("665544332211");
        SwipeRefreshLayout pull = main.findViewById(R.id.srlRefresh);
        // A 600 px downward drag from the top of the list starts the refresh spinner.
        pullDown(pull);
        assertTrue(pull.isRefreshing());
        // The spinner calls the listener when its animation ends, which needs a real frame clock.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        frames(main, 4);

        // Deleting row 0 needs confirmation; afterwards the cloud no longer lists that frame.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvDelete).performClick();
        confirm();
        frames(main, 3);
        assertEquals("112233445566 AABBCCDDEEFF 665544332211", boundOnCloud());
    }

    private static String boundOnCloud() {
        StringBuilder macs = new StringBuilder();
        // The MACs are joined in the order the cloud returns them.
        for (Object info : (List<?>) call("list", cb -> HttpVolume.getInstance().getBindDeviceList(null, cb))) {
            macs.append(((PhotoDeviceInfo) info).getStrMac()).append(' ');
        }
        return macs.toString().trim();
    }

    @Test
    public void aFailedLoadOffersRefresh() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without an account the load fails and the add button becomes the refresh button.
        TestSupport.until("error view", () -> text(main, R.id.btnAdd).equals("刷新"));
        account("A1B2C3D4E5F6");
        // Once the account exists, that button reloads the list.
        main.findViewById(R.id.btnAdd).performClick();
        frames(main, 1);
    }

    @Test
    public void aFailedRefreshShowsTheNetworkErrorPicture() {
        // Eight frames give the later scroll rows to reach.
        account("A1B2C3D4E5F6", "A1B2C3D4E5F7", "A1B2C3D4E5F8", "A1B2C3D4E5F9", "A1B2C3D4E5FA", "A1B2C3D4E5FB", "A1B2C3D4E5FC", "A1B2C3D4E5FD");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = frames(main, 8);
        // With the cloud stopped, the next refresh fails.
        TestSupport.cloud.stop();
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(main.findViewById(R.id.srlRefresh), "mListener").onRefresh();
        // scrolling while the list reloads binds no row that has gone
        list.scrollBy(0, 10000);
        TestSupport.until("error view", () -> text(main, R.id.btnAdd).equals("刷新"));
        ImageView picture = main.findViewById(R.id.llNoDevView).findViewById(R.id.imgIcon);
        // The empty view shows the network error picture.
        assertEquals(R.drawable.img_networkerror, shadowOf(picture.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void drawerTitleAndAddEntries() {
        account("A1B2C3D4E5F6");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        frames(main, 1);

        // Each long click on the title toggles the network speed flag and says so in a toast.
        main.findViewById(R.id.tvTitle).performLongClick();
        toast("网速监测，开启！");
        assertTrue(DemoApplication.isIsShowNetworkSpeed());
        main.findViewById(R.id.tvTitle).performLongClick();
        toast("网速监测，关闭！");
        assertFalse(DemoApplication.isIsShowNetworkSpeed());

        main.findViewById(R.id.imgAdd).performClick();
        Intent add = started(NetworkConfigActivity.class, main);
        bind("112233445566");
        // Result code 2 from the add screen makes the main screen reload and list the frame just
        // bound.
        shadowOf(main).receiveResult(add, 2, null);
        frames(main, 2);

        main.findViewById(R.id.imgMenu).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        untilDrawn("drawer open", main, () -> drawer.isDrawerOpen(Gravity.LEFT));
        main.findViewById(R.id.rlItem1).performClick();
        assertTrue(TestSupport.shows(open(ServerInfoActivity.class, main), R.string.yonghu_xieyi_neirong));
        main.findViewById(R.id.rlItem2).performClick();
        open(VisitWebsiteActivity.class, main);

        // Logging out asks for confirmation, finishes the main screen and starts FirstActivity.
        main.findViewById(R.id.tvLogout).performClick();
        confirm();
        TestSupport.until("logged out", main::isFinishing);
        started(FirstActivity.class, main);
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // A new login screen fills in the saved account but not the password.
        assertEquals(MAIL, text(login, R.id.etAccount));
        assertEquals("", text(login, R.id.etPassword));
    }

    /** Drawing runs the drawer's slide, which Robolectric does not draw by itself. */
    private static void untilDrawn(String what, Activity activity, BooleanSupplier cond) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        TestSupport.until(what, () -> {
            // Each poll draws the whole window once, which advances the drawer's slide.
            activity.getWindow().getDecorView().draw(canvas);
            return cond.getAsBoolean();
        });
    }

    private static void pullDown(android.view.View view) {
        long t = SystemClock.uptimeMillis();
        // All events share one timestamp; the drag runs from y 5 to y 605.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        // y runs 25, 45 … 605, thirty moves of 20 px each.
        for (int y = 25; y <= 605; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 605, 0));
    }
}
