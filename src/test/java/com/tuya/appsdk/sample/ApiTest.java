package com.tuya.appsdk.sample;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.tuya.appsdk.sample.data.PhotoDeviceInfo;
import com.tuya.appsdk.sample.data.ResultDeleteInfo;
import com.tuya.appsdk.sample.data.ResultDevInfo;
import com.tuya.appsdk.sample.data.ResultPhotoList;
import com.tuya.appsdk.sample.http.HttpDevVolume;
import com.tuya.appsdk.sample.http.HttpUtil;
import com.tuya.appsdk.sample.http.HttpVolume;
import com.tuya.appsdk.sample.http.ProtocolHttpUtl;
import com.tuya.appsdk.sample.util.BitmapUtil;
import com.tuya.appsdk.sample.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The public calls the screens rest on (HttpVolume, HttpDevVolume, HttpUtil, BitmapUtil) against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private static final String USER = "anna@example.com";
    /**
     * Both clients are shared singletons, so anything they keep between calls carries over from
     * one test to the next.
     */
    private final HttpVolume cloud = HttpVolume.getInstance();
    private final HttpDevVolume frame = HttpDevVolume.getInstance();
    /**
     * Set only by connectFrame; frame requests made before it runs get a null activity.
     */
    private BaseActivity activity;

    @Before
    public void setUp() throws IOException {
        TestSupport.startServers();
        // The login token is a static field, so it would otherwise carry over from an earlier test
        // that logged in.
        ProtocolHttpUtl.strUserLoginToken = "";
    }

    @After
    public void tearDown() {
        TestSupport.stopServers();
    }

    /**
     * Collects one request's outcome. The callbacks run on another thread while the test thread
     * polls done, so the fields are volatile. done is written last, so a reader that sees it true
     * also sees code, value and message. ok stays false when onError is called.
     */
    static class Answer implements HttpVolume.HttpHelperCallBack {
        volatile boolean done, ok;
        volatile int code;
        volatile Object value;
        volatile String message;

        @Override
        public void onSuccess(int code, Object value, String message) {
            this.code = code;
            this.value = value;
            ok = true;
            done = true;
        }

        @Override
        public void onError(int code, String message) {
            this.code = code;
            this.message = message;
            done = true;
        }
    }

    interface Request {
        void send(Answer answer) throws Exception;
    }

    /**
     * Checked exceptions from send become an AssertionError, which lets the Request lambdas throw.
     * The test then blocks in TestSupport.until until the callback fires.
     */
    private static Answer call(Request request) {
        Answer answer = new Answer();
        try {
            request.send(answer);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        TestSupport.until("an answer", () -> answer.done);
        // HttpUtil is one shared instance that tidies up just after it reports a GET
        try {
            // Without this pause the next request could reach the shared HttpUtil before it has
            // finished its cleanup.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return answer;
    }

    /**
     * A fresh server has no accounts, so the user is registered before logging in. Both steps must
     * succeed or the test fails here.
     */
    private void logIn() {
        assertTrue(call(a -> cloud.registerUserInfo(null, USER, "pw1", a)).ok);
        assertTrue(call(a -> cloud.loginUserInfo(null, USER, "pw1", a, null)).ok);
    }

    private void connectFrame() {
        // The frame requests take this activity as their context.
        activity = Robolectric.buildActivity(ServerInfoActivity.class).setup().get();
        // The password is the default one that PhotoDeviceInfo derives from the frame's MAC, the
        // same password the frame server expects until it is changed.
        ProtocolHttpUtl.setStrDevNetWorkAddress("127.0.0.1", new PhotoDeviceInfo(TestSupport.FRAME_MAC).getDefaultCtrPwd());
    }

    /**
     * Writes into the app's cache directory and replaces any file that already has this name.
     */
    private static File file(String name, byte[] data) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), data);
        return file;
    }

    /**
     * Returns a blank image of the given size in PNG format. Callers may still give it a .jpg
     * name, and only the size matters to the assertions.
     */
    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private Answer upload(File file) {
        return call(a -> frame.uploadFileNative(activity, file.getPath(), a));
    }

    /**
     * start is the offset into the frame's photo list and max is the page size. The value from the
     * callback is cast to ResultPhotoList.
     */
    private ResultPhotoList list(int start, int max) {
        return (ResultPhotoList) call(a -> frame.getPhotoListByIP(activity, false, start, max, a)).value;
    }

    private Answer info() {
        return call(a -> frame.getPhotoInfoByIP(activity, false, a));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bindTwiceRenameListAndUnbind() {
        logIn();
        assertTrue(call(a -> cloud.setSubDevice(null, false, "a1b2c3d4e5f6", a)).ok);
        Answer twice = call(a -> cloud.setSubDevice(null, false, "a1b2c3d4e5f6", a));
        assertTrue("already bound (113) counts as bound", twice.ok);
        assertTrue(call(a -> cloud.setDevName(null, TestSupport.FRAME_MAC, "客厅", a)).ok);

        List<PhotoDeviceInfo> frames = (List<PhotoDeviceInfo>) call(a -> cloud.getBindDeviceList(null, a)).value;
        assertEquals(1, frames.size());
        assertEquals(TestSupport.FRAME_MAC, frames.get(0).getStrMac());
        assertEquals("客厅", frames.get(0).getStrName());

        assertTrue(call(a -> cloud.unBindDevice(null, TestSupport.FRAME_MAC, a)).ok);
        assertTrue(((List<PhotoDeviceInfo>) call(a -> cloud.getBindDeviceList(null, a)).value).isEmpty());
        assertFalse(call(a -> cloud.unBindDevice(null, TestSupport.FRAME_MAC, a)).ok);
        assertTrue(call(a -> cloud.addDeviceToServer(null, TestSupport.FRAME_MAC, a)).ok);
        assertFalse("a known frame is not added twice", call(a -> cloud.addDeviceToServer(null, TestSupport.FRAME_MAC, a)).ok);
    }

    @Test
    public void unreachableCloudReportsTheFailure() {
        // With the cloud server stopped, the client reports code -1 through onError and includes a
        // message.
        TestSupport.cloud.stop();
        Answer answer = call(a -> cloud.getBindDeviceList(null, a));
        assertFalse(answer.ok);
        assertEquals(-1, answer.code);
        assertNotNull(answer.message);
    }

    @Test
    public void firmwareGoesFromCloudToFrame() throws Exception {
        logIn();
        connectFrame();
        // The first file in the firmware directory is what the cloud is expected to offer as the
        // latest firmware.
        File offered = new File("stubs/standin/firmware").listFiles()[0];
        // getFixedInformation returns the firmware file name as value and its size in bytes as
        // code.
        Answer latest = call(a -> cloud.getFixedInformation(null, "", a));
        assertEquals(offered.getName(), latest.value);
        assertEquals(offered.length(), latest.code);

        File[] got = new File[1];
        BitmapUtil.VisitNetworkFileListener listener = new BitmapUtil.VisitNetworkFileListener() {
            @Override
            public void onLoadFileResult(File file, String strMsg) {
                got[0] = file;
            }

            @Override
            public void onLoadFileProgress(int nowSize, float allSize) {
            }
        };
        BitmapUtil.getInstance().onDownloadFirmware(offered.getName(), listener);
        TestSupport.until("the firmware download", () -> got[0] != null);
        // The downloaded file must match the offered file byte for byte.
        assertArrayEquals(Files.readAllBytes(offered.toPath()), Files.readAllBytes(got[0].toPath()));

        // a kept copy is used without asking the cloud
        TestSupport.cloud.stop();
        got[0] = null;
        BitmapUtil.getInstance().onDownloadFirmware(offered.getName(), listener);
        // got[0] is checked right away, with no wait, so a cached copy is delivered synchronously
        // from the app cache directory.
        assertEquals(new File(Util.getAppCacheDirPath(), offered.getName()), got[0]);

        // An upload code of 1 means the frame accepted the firmware.
        assertEquals(1, call(a -> frame.upFirmwareFile(activity, got[0].getPath(), a)).code);
        String name = offered.getName();
        // The version is the text between "_ota_" and the four-character extension. For example,
        // "x_ota_1.2.3.bin" gives "1.2.3", which the frame must now report as swver.
        assertEquals(name.substring(name.lastIndexOf("_ota_") + 5, name.length() - 4), ((ResultDevInfo) info().value).getSwver());
    }

    @Test
    public void uploadListShowAndDeleteAPhoto() throws Exception {
        connectFrame();
        ResultDevInfo empty = (ResultDevInfo) info().value;
        // The three files share one timestamp and form one photo: a horizontal JPG (4×3), a
        // vertical JPG (3×4) and a PNG. Each upload returns code 1 and the file name as value.
        File[] photo = {file("1700000000000@00_h.jpg", png(4, 3)), file("1700000000000@00_v.jpg", png(3, 4)),
                file("1700000000000@00.png", png(2, 1))};
        for (File part : photo) {
            Answer sent = upload(part);
            assertEquals(1, sent.code);
            assertEquals(part.getName(), sent.value);
        }

        List<ResultPhotoList.JpgsBean> jpgs = list(0, 10).getJpgs();
        // Only the horizontal file is listed, with its own size. The vertical and PNG parts do not
        // appear as separate entries.
        assertEquals(1, jpgs.size());
        ResultPhotoList.JpgsBean jpg = jpgs.get(0);
        assertEquals(photo[0].getName(), jpg.getPath());
        assertEquals(photo[0].length(), jpg.getLen());
        // A name marked "@00" lists as not original. Compare photoListPagesThenFormatEmptiesIt,
        // where "@01" lists as original.
        assertFalse(jpg.isOrByOriginal());
        ResultDevInfo used = (ResultDevInfo) info().value;
        // idlecap is the frame's free space as a decimal string, so it must shrink after the
        // upload.
        assertTrue(Long.parseLong(used.getIdlecap()) < Long.parseLong(empty.getIdlecap()));

        Bitmap[] shown = new Bitmap[1];
        BitmapUtil.VisitNetworkImageListener listener = new BitmapUtil.VisitNetworkImageListener() {
            @Override
            public void onLoadBitmapStart() {
            }

            @Override
            public void onLoadBitmapResult(Bitmap bitmap, String strMsg, String path) {
                shown[0] = bitmap;
            }

            @Override
            public void onLoadBitmapProgress(int nowSize, float allSize) {
            }
        };
        BitmapUtil.getInstance().loadBitmapByUrl(jpg.getNetworkPath(), "jpg", listener, activity.getHandler());
        TestSupport.until("the photo", () -> shown[0] != null);
        // Width 4 shows that the horizontal image is the one loaded.
        assertEquals(4, shown[0].getWidth());

        ResultDeleteInfo deleted = (ResultDeleteInfo) call(a -> frame.deletePhotoByPath(activity, Collections.singletonList(jpg.getPath()), a)).value;
        // A stat of 1 reports a successful delete, and the next listing is empty.
        assertEquals(1, deleted.getStat());
        assertTrue(list(0, 10).getJpgs().isEmpty());

        // the app keeps its copy, so the photo still shows without the frame
        shown[0] = null;
        BitmapUtil.getInstance().loadBitmapByUrl(jpg.getNetworkPath(), "jpg", listener, activity.getHandler());
        // No wait here, so the cached bitmap is delivered synchronously, even though the frame no
        // longer has the photo.
        assertNotNull(shown[0]);
    }

    @Test
    public void photoListPagesThenFormatEmptiesIt() throws Exception {
        connectFrame();
        for (int i = 1; i <= 3; i++) {
            // Names end with timestamps ...1, ...2 and ...3. Each is a single 1×1 "@01" horizontal
            // photo.
            assertEquals(1, upload(file("170000000000" + i + "@01_h.jpg", png(1, 1))).code);
        }
        ResultPhotoList first = list(0, 2);
        // A page of two out of three photos returns two entries and an index where the next query
        // should start.
        assertEquals(2, first.getJpgs().size());
        assertTrue(first.getJpgs().get(0).isOrByOriginal());
        ResultPhotoList second = list(first.getiNextQueryLication(), 2);
        assertEquals(1, second.getJpgs().size());
        // The remaining photo fits on the second page, and -1 marks that no page follows.
        assertEquals(-1, second.getiNextQueryLication());

        assertTrue(call(a -> frame.onFormattingSDCard(activity, false, a)).ok);
        // After formatting the storage card, the frame reports zero photos in total.
        assertEquals(0, list(0, 2).getAllnum());
    }

    @Test
    public void wrongOrChangedPasswordIsRefused() throws Exception {
        connectFrame();
        String defaultPwd = ProtocolHttpUtl.getStrDevNetWorkCtrPwd();
        ProtocolHttpUtl.setStrDevNetWorkAddress("127.0.0.1", "wrong");
        Answer refused = info();
        assertFalse(refused.ok);
        // A GET with a wrong password fails with 401 on the first answer, without retries.
        assertEquals("a GET passes the 401 on at once", 401, refused.code);

        long start = System.currentTimeMillis();
        Answer upload = upload(file("1700000000000@00_h.jpg", png(1, 1)));
        assertEquals("an upload fails after its retries", -999, upload.code);
        // An upload retries instead, so it fails with -999 only after at least 4 s, which matches
        // two retries 2 s apart.
        assertTrue(System.currentTimeMillis() - start >= 4000);

        ProtocolHttpUtl.setStrDevNetWorkAddress("127.0.0.1", defaultPwd);
        // The change is made with the default password, and it returns the new password as value.
        assertEquals("garden42", call(a -> frame.changeControlPassword(activity, false, "garden42", a)).value);
        // From now on the old default is refused and only the new password is accepted.
        assertEquals(401, info().code);
        ProtocolHttpUtl.setStrDevNetWorkAddress("127.0.0.1", "garden42");
        assertTrue(info().ok);
    }

    @Test
    public void unreachableFrameIsAskedThreeTimes() {
        connectFrame();
        TestSupport.frame.stop();
        // The timing uses SystemClock.uptimeMillis; the other retry tests use
        // System.currentTimeMillis.
        long start = SystemClock.uptimeMillis();
        Answer answer = info();
        assertEquals(-999, answer.code);
        assertTrue("two retries 2 s apart", SystemClock.uptimeMillis() - start >= 4000);
    }

    @Test
    public void failedDownloadsLeaveNoFile() throws Exception {
        connectFrame();
        // Uploads 19 zero bytes under a .jpg name, so the later download gets bytes that are not
        // an image.
        assertEquals(1, upload(file("short_h.jpg", new byte[19])).code);
        Bitmap[] result = new Bitmap[1];
        String[] error = new String[1];
        HttpUtil.DownloadFileCallBack callBack = new HttpUtil.DownloadFileCallBack() {
            @Override
            public void onLoadBitmapProgress(int iCurrentLength, float fMaxLength) {
            }

            @Override
            public void onLoadBitmapResult(Bitmap bitmap, String strError, String strDes) {
                result[0] = bitmap;
                error[0] = strError;
            }
        };
        // The frame server's download path on local port 1080; the file name is appended to it.
        String base = "http://127.0.0.1:1080/pf_dl.html/";
        HttpUtil.getIntance().startDownloadFileByPath(base + "short_h.jpg", "short_h.jpg", callBack, activity.getHandler());
        TestSupport.until("the 19-byte download", () -> error[0] != null);
        assertNull(result[0]);
        // A failed decode must not leave a partial file in the cache.
        assertFalse(new File(Util.getAppCacheDirPath(), "short_h.jpg").exists());

        error[0] = null;
        long start = System.currentTimeMillis();
        HttpUtil.getIntance().startDownloadFileByPath(base + "missing_h.jpg", "missing_h.jpg", callBack, activity.getHandler());
        TestSupport.until("the missing file", () -> error[0] != null);
        assertNull(result[0]);
        // A missing file fails only after three attempts, at least 4 s in all, and leaves no
        // cached file behind.
        assertTrue("a failing download is tried three times", System.currentTimeMillis() - start >= 4000);
        assertFalse(new File(Util.getAppCacheDirPath(), "missing_h.jpg").exists());
    }
}
