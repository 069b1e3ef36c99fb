/*
 * Drives ControlPhotoActivity under Robolectric against a local HTTP frame server that TestSupport
 * starts before each test and stops after it. setUp fakes an enabled location service and a
 * connected Wi-Fi network, and tearDown restores the default locale and destroys any activity the
 * test built. Each test first uploads photos through the same upload endpoint the app uses, then
 * calls openFrameScreen, which posts the frame's details over EventBus and polls until the list
 * has settled. Assertions read both the activity's own lists, caches and views and the frame
 * server's own answers, which come back through frame and frameRequest.
 */
package com.tuya.appsdk.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.smartIPandeInfo.data.MessageInfo;
import com.tuya.appsdk.sample.data.PhotoDeviceInfo;
import com.tuya.appsdk.sample.data.ResultPhotoList;
import com.tuya.appsdk.sample.http.ProtocolHttpUtl;
import com.tuya.appsdk.sample.util.Util;
import com.tuya.appsdk.sample.view.AreaAddWindowHint;
import com.tuya.appsdk.sample.view.ReviewSelectImageDialog;
import com.tuya.appsdk.sample.view.ShowBigImageDialog;

import org.greenrobot.eventbus.EventBus;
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
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The frame screen's photo list, one photo, batch delete and upload against the frame stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * The same password goes into the Basic auth header of the test's direct requests and into the
     * frame details handed to the activity, so both sides send the same credentials.
     */
    private static final String PWD = "smart-e5f6";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openFrameScreen; tearDown checks for null because a test can fail before it
     * opens the screen.
     */
    private ActivityController<ControlPhotoActivity> controller;
    private ControlPhotoActivity activity;

    @Before
    public void setUp() throws IOException {
        TestSupport.startServers();
        // Gives the platform the state that connectivity checks can read: location on, Wi-Fi
        // enabled and joined to an SSID, and an active network of type Wi-Fi that is connected.
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        app.getSystemService(WifiManager.class).setWifiEnabled(true);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeWifi");
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // listShowsCapacityAndThumbnails switches to a German locale, and resetting it here keeps
        // later tests in the same JVM from formatting numbers with a decimal comma.
        Locale.setDefault(Locale.US);
        // Runs the remaining lifecycle in its normal order so the activity is torn down between
        // tests.
        if (controller != null) controller.pause().stop().destroy();
        TestSupport.stopServers();
    }

    /**
     * Encoded images keyed by size and format, for example "1024x600jpg"; seed sends three files
     * per photo and one test seeds 32 photos, so each size is encoded only once per class.
     */
    private static final java.util.Map<String, byte[]> images = new java.util.HashMap<>();

    /**
     * Encodes a blank RGB image of the given size with ImageIO; a repeated size and format returns
     * the bytes stored by the first call.
     */
    private static byte[] image(int width, int height, String format) throws IOException {
        String key = width + "x" + height + format;
        if (images.containsKey(key)) return images.get(key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
        images.put(key, out.toByteArray());
        return out.toByteArray();
    }

    private static HttpURLConnection frameRequest(String path) throws IOException {
        // Targets the frame server on the loopback address; no connection is made until a stream
        // or response code is requested.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1080/" + path).openConnection();
        // Basic auth header: the base64 of "admin:" plus the password, encoded as UTF-8.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(("admin:" + PWD).getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    private static String frame(String query) throws IOException {
        // A GET on pf.html with the given query; the body comes back as a UTF-8 string, and an
        // error status makes getInputStream throw instead of returning a body.
        try (InputStream in = frameRequest("pf.html?" + query).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Puts a photo on the frame the way the app uploads it: its two canvases and its thumbnail. */
    static void seed(String stem) throws IOException {
        for (String name : new String[]{stem + "_h.jpg", stem + "_v.jpg", stem + ".png"}) {
            HttpURLConnection c = frameRequest("pf_up.html");
            // setDoOutput turns each request into a POST, and each file is sent in its own
            // request.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data;boundary=b0und");
            try (OutputStream out = c.getOutputStream()) {
                // A hand-built multipart body with the boundary "b0und": a single part whose field
                // name and file name are both the file's name, followed by the closing boundary.
                out.write(("--b0und\r\nContent-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(name.endsWith(".png") ? image(150, 88, "png") : image(1024, 600, "jpg"));
                out.write("\r\n--b0und--\r\n".getBytes(StandardCharsets.UTF_8));
            }
            // Reading the response code sends the request and waits for it, so each file is on the
            // frame before the next upload or the screen's first load.
            assertEquals(200, c.getResponseCode());
        }
    }

    /** Opens the frame screen and hands it the frame as BaseActivity does after the password check. */
    private void openFrameScreen(int photos) {
        // setup() takes the activity through create, start and resume, so it is on screen before
        // the frame event arrives.
        controller = Robolectric.buildActivity(ControlPhotoActivity.class).setup();
        activity = controller.get();
        PhotoDeviceInfo bean = new PhotoDeviceInfo(TestSupport.FRAME_MAC);
        bean.initData("127.0.0.1");
        bean.setCtrPwd(PWD);
        // The static HTTP helper is pointed at the same loopback address and password as the bean.
        ProtocolHttpUtl.setStrDevNetWorkAddress("127.0.0.1", PWD);
        // The list arrives over HTTP after this event, so the method polls through waitLoaded
        // rather than asserting straight away.
        EventBus.getDefault().post(new MessageInfo(34816, bean));
        waitLoaded(photos);
    }

    private void waitLoaded(int photos) {
        // Both conditions are needed because the size alone can match in the middle of a load;
        // waitLoaded(0) on an empty frame, for example, matches before anything has loaded, and
        // only operability marks the end.
        TestSupport.until(photos + " photos with thumbnails", () -> activity.getOperability()
                && activity.getPhotoFileList().size() == photos);
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        // Each bean's path, in list order.
        for (ResultPhotoList.JpgsBean bean : activity.getPhotoFileList()) paths.add(bean.getPath());
        return paths;
    }

    private View cell(int position) {
        RecyclerView grid = activity.findViewById(R.id.rvPhotoList);
        // A cell's view holder exists only once the grid has laid it out, so the method waits for
        // it before reaching into it.
        TestSupport.until("grid cell " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        // Returns the image view inside the cell, which is the view the tests tap and long-press.
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_selected_image);
    }

    /** What a pull on the list does (the gesture itself is SwipeRefreshLayout's). */
    private void refresh() throws Exception {
        // Reads SwipeRefreshLayout's private listener field by reflection and calls onRefresh on
        // it directly, without a touch gesture or the spinner's refreshing state.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipe_refresh_view))).onRefresh();
    }

    private static void confirmHint() {
        // Waits until the latest dialog is a showing AreaAddWindowHint, then presses its confirm
        // button.
        TestSupport.until("the confirm prompt", () -> ShadowDialog.getLatestDialog() instanceof AreaAddWindowHint
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
    }

    // Photo list: capacity bar, the page of photos, and every thumbnail loaded one after another.
    @Test
    public void listShowsCapacityAndThumbnails() throws IOException {
        // Photos are seeded before the screen opens, so the first load already sees all three of
        // them.
        seed("1000@00");
        seed("1001@00");
        seed("1002@00");
        // a locale that writes a decimal comma
        Locale.setDefault(Locale.GERMANY);
        openFrameScreen(3);

        // Only the horizontal-canvas names appear in the list, in upload order.
        assertEquals(List.of("1000@00_h.jpg", "1001@00_h.jpg", "1002@00_h.jpg"), paths());
        for (ResultPhotoList.JpgsBean bean : activity.getPhotoFileList()) {
            assertEquals(Util.IMAGE_LOADING_COMPLETED, bean.getLoadState());
            // Every thumbnail finished loading and sits in the bitmap cache under its network
            // path.
            assertTrue(activity.getImgBitmapCache().containsKey(bean.getNetworkPath()));
        }
        String info = frame("cmd=info");
        // Pulls the digits of totalcap out of the info JSON with a regex and scales them by 1024;
        // a totalcap of "2048" gives 2,097,152, which is passed to Util.GetFileSize.
        long total = 1024 * Long.parseLong(info.replaceAll(".*\"totalcap\":\"(\\d+)\".*", "$1"));
        long idle = 1024 * Long.parseLong(info.replaceAll(".*\"idlecap\":\"(\\d+)\".*", "$1"));
        // The expected label is built with Util.GetFileSize under the German locale, so the screen
        // must format the used and total sizes the same locale-dependent way.
        assertEquals(activity.getString(R.string.yishiyong) + ":" + Util.GetFileSize(total - idle) + "/" + Util.GetFileSize(total),
                ((TextView) activity.findViewById(R.id.tvUsageRate)).getText().toString());
        assertEquals(0, ((ProgressBar) activity.findViewById(R.id.pbHorizontal)).getProgress());
        assertTrue(activity.findViewById(R.id.swipe_refresh_view).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.tvNoPhoto).getVisibility());
    }

    // Scrolling to the end loads the next page once; pulling down reloads from the first photo.
    @Test
    public void loadMoreAppendsTheNextPageAndRefreshStartsOver() throws Exception {
        // Seeds 32 photos, 2000@00 through 2031@00; the first page holds 30 of them, as
        // openFrameScreen(30) expects.
        for (int i = 0; i < 32; i++) seed((2000 + i) + "@00");
        openFrameScreen(30);

        RecyclerView grid = activity.findViewById(R.id.rvPhotoList);
        // Scrolling far past the end reaches the last cell, which starts the next page; it brings
        // in the remaining two photos.
        grid.scrollBy(0, 100000);
        waitLoaded(32);
        // A set of 32 distinct paths shows the second page was appended once, with no duplicates.
        assertEquals(32, new HashSet<>(paths()).size());
        assertEquals("2031@00_h.jpg", paths().get(31));
        assertEquals(View.GONE, activity.findViewById(R.id.llLoadMore).getVisibility());
        // A second scroll to the end, once every photo is loaded, must not start another load, so
        // operability stays true right away.
        grid.scrollBy(0, 100000);
        assertTrue(activity.getOperability());

        // A new photo goes onto the frame before the refresh, yet the reload still begins from the
        // first photo.
        seed("3000@00");
        refresh();
        // Operability drops as soon as onRefresh runs, so the reload starts within the call.
        assertFalse(activity.getOperability());
        waitLoaded(30);
        assertEquals("2000@00_h.jpg", paths().get(0));
        // Only the 30 bitmaps of the new first page are cached, not the 32 from before, so a
        // refresh starts the cache afresh.
        assertEquals(30, activity.getImgBitmapCache().size());
    }

    // An unreachable frame shows the error view and leaves pull-to-refresh and input usable.
    @Test
    public void unreachableFrameShowsTheErrorViewUntilARefreshWorks() throws Exception {
        seed("1000@00");
        openFrameScreen(1);
        // The server is stopped only after a successful load, so the refresh that follows is the
        // call that fails.
        TestSupport.frame.stop();

        refresh();
        TestSupport.until("the error view", () -> activity.findViewById(R.id.tvNetworkError).getVisibility() == View.VISIBLE);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_view);
        // After the failure, pull-to-refresh stays enabled with no spinner running, and input is
        // accepted again.
        assertTrue(swipe.isEnabled());
        assertFalse(swipe.isRefreshing());
        assertTrue(activity.getOperability());

        // A fresh frame server with the same MAC replaces the stopped one; the test expects it to
        // hold no photos, so the retry must show the no-photo view, not the error view.
        TestSupport.frame = new standin.FrameServer(TestSupport.FRAME_MAC);
        TestSupport.frame.start();
        refresh();
        waitLoaded(0);
        assertEquals(View.GONE, activity.findViewById(R.id.tvNetworkError).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoPhoto).getVisibility());
    }

    // One photo: a tap shows the full photo, which can be saved to the gallery and deleted from the frame.
    @Test
    public void onePhotoIsShownSavedAndDeleted() throws IOException {
        seed("1000@00");
        // A stem containing '&', a character that has its own meaning in query strings, is the one
        // this test deletes later.
        seed("1001&00");
        openFrameScreen(2);

        cell(0).performClick();
        ShowBigImageDialog big = activity.getShowBigImageDialog();
        // The dialog is ready once its save button is showing; its caption is the photo's path.
        TestSupport.until("the full photo", () -> big.isShowing() && big.findViewById(R.id.llDownLocal).getVisibility() == View.VISIBLE);
        assertEquals("1000@00_h.jpg", ((TextView) big.findViewById(R.id.tvImgUrl)).getText().toString());

        // the gallery's new entry (Robolectric numbers inserts from 1) takes the image
        String entry = MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1";
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Bytes written to the new gallery entry are collected in jpeg, so the test can check that
        // the image data was written.
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(entry), jpeg);
        big.findViewById(R.id.llDownLocal).performClick();
        TestSupport.until("the saved message", () -> ShadowDialog.getLatestDialog() instanceof AreaAddWindowHint);
        // The message ends with the URI of the new gallery entry.
        assertEquals(activity.getString(R.string.tupian_xiazai_weizhi) + entry,
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvContent)).getText().toString());
        assertTrue(jpeg.size() > 0);
        // Confirming the message also closes the full-photo dialog.
        confirmHint();
        assertFalse(big.isShowing());
        // The first insert the content resolver recorded went to the external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri());

        cell(1).performClick();
        // This time the wait is on the delete button, the second dialog control the test uses.
        TestSupport.until("the second photo", () -> big.isShowing() && big.findViewById(R.id.llRemove).getVisibility() == View.VISIBLE);
        big.findViewById(R.id.llRemove).performClick();
        confirmHint();
        // After the delete is confirmed the list reloads to one photo, and the frame's own listing
        // no longer has the '&' name.
        waitLoaded(1);
        assertEquals(List.of("1000@00_h.jpg"), paths());
        assertFalse(frame("cmd=list").contains("1001&00"));
    }

    // Batch delete: long press starts selecting, taps add and drop photos, and each file's result decides what leaves the list.
    @Test
    public void batchDeleteKeepsWhatTheFrameDidNotDelete() throws IOException {
        seed("1000@00");
        seed("1001@00");
        seed("1002@00");
        openFrameScreen(3);

        // A long press turns on selection mode and shows the delete bar; the pressed photo counts
        // as selected, as the count below shows.
        cell(0).performLongClick();
        assertTrue(activity.getSelDelteState());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llDeleteBar).getVisibility());
        cell(1).performClick();
        // Tapping the third photo twice selects it and then drops it again, which leaves two
        // selected: the first from the long press and the second.
        cell(2).performClick();
        cell(2).performClick();
        assertEquals(2, activity.getBatchDeletePhotoFileList().size());
        // the frame already lost the second one, so it reports it as not deleted
        frame("cmd=pathdel&path=1001@00_h.jpg");

        // The list after the delete keeps 1001@00, which the frame reported as not deleted, and
        // 1002@00, which was never selected; only 1000@00 leaves.
        activity.findViewById(R.id.tvDeletePhoto).performClick();
        confirmHint();
        TestSupport.until("the delete result", () -> !activity.getSelDelteState() && activity.getOperability());
        assertEquals(List.of("1001@00_h.jpg", "1002@00_h.jpg"), paths());
        // Leaving selection mode empties the batch list, clears the selection flags and hides the
        // delete bar.
        assertTrue(activity.getBatchDeletePhotoFileList().isEmpty());
        assertFalse(activity.getPhotoFileList().get(0).isSelect());
        assertEquals(View.GONE, activity.findViewById(R.id.llDeleteBar).getVisibility());
        assertFalse(frame("cmd=list").contains("1000@00"));
    }

    /** The gallery: content://gallery/<n> points at the n-th file path. */
    public static class Gallery extends ContentProvider {
        static final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Each query returns one row with only the DATA column, holding the file's path,
            // whatever projection, selection or sort is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{files.get(Integer.parseInt(uri.getLastPathSegment()))});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the JPEG type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing here: insert returns null, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // Upload: two picked photos are reviewed and uploaded as three files each; the one that failed is retried.
    @Test
    public void pickedPhotosAreUploadedAndAFailedOneRetried() throws IOException {
        // An empty frame loads with zero photos and shows the no-photo view.
        openFrameScreen(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoPhoto).getVisibility());
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        File good = new File(app.getFilesDir(), "good.jpg");
        // late.jpg is listed in the gallery but not written yet, so the first upload of it fails;
        // it is written before the retry.
        File late = new File(app.getFilesDir(), "late.jpg");
        Files.write(good.toPath(), image(800, 600, "jpg"));
        // The list is static, so it is cleared before this test's entries go in at indices 0 and
        // 1.
        Gallery.files.clear();
        Gallery.files.add(good.getPath());
        Gallery.files.add(late.getPath());

        activity.findViewById(R.id.tvPhotoAdd).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Intent picked = new Intent();
        // Both photos come back in ClipData, the way a picker returns more than one item.
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://gallery/0"));
        clip.addItem(new ClipData.Item(Uri.parse("content://gallery/1")));
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked);

        ReviewSelectImageDialog review = activity.getReviewSelectImageDialog();
        assertTrue(review.isShowing());
        assertEquals(3, review.mSelectImages.size()); // two photos and the add tile
        // Next starts the upload; the wait ends when Next is enabled again.
        review.findViewById(R.id.btnNext).performClick();
        TestSupport.until("the first upload", () -> review.findViewById(R.id.btnNext).isEnabled());
        assertEquals(Util.I_UPLOAD_STATE_SUCCESS, review.mSelectImages.get(0).getState());
        assertEquals(Util.I_UPLOAD_STATE_FAIL, review.mSelectImages.get(1).getState());
        // With one photo failed, the review dialog stays open for a retry.
        assertTrue(review.isShowing());

        Files.write(late.toPath(), image(600, 800, "jpg"));
        // Now that the file exists, the second Next retries only the failed photo and closes the
        // dialog when done.
        review.findViewById(R.id.btnNext).performClick();
        TestSupport.until("the upload dialog to close", () -> !review.isShowing());
        waitLoaded(2);
        for (String path : paths()) {
            // The stem is the list path minus "_h.jpg" ("x_h.jpg" gives "x"); the vertical canvas
            // and the thumbnail must both download, so each photo was sent as three files.
            String stem = path.substring(0, path.length() - "_h.jpg".length());
            assertEquals(200, frameRequest("pf_dl.html/" + stem + "_v.jpg").getResponseCode());
            assertEquals(200, frameRequest("pf_dl.html/" + stem + ".png").getResponseCode());
        }

        // A new pick after the finished upload shows the new picture with its delete button.
        File next = new File(app.getFilesDir(), "next.jpg");
        // The third gallery entry comes back through setData, the form a picker uses for a single
        // item.
        Files.write(next.toPath(), image(500, 300, "jpg"));
        Gallery.files.add(next.getPath());
        activity.findViewById(R.id.tvPhotoAdd).performClick();
        Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/2")));
        RecyclerView rows = review.findViewById(R.id.mSelectedImageRv);
        TestSupport.until("the new review rows", () -> rows.findViewHolderForAdapterPosition(1) != null);
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        // The first row shows the bitmap of the new 500-pixel-wide pick, not one left from the
        // finished upload, and it carries a delete button.
        assertEquals(500, ((BitmapDrawable) ((ImageView) first.findViewById(R.id.imgContentValue)).getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgDelete).getVisibility());
        // The row after the picks is the add tile.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.llAdd).getVisibility());

        // Cancelling a running upload gives Next back to the next pick.
        review.findViewById(R.id.btnNext).performClick();
        // Cancel is pressed while the upload started by Next is still running.
        review.findViewById(R.id.tvCancel).performClick();
        TestSupport.until("the cancel prompt", () -> ShadowDialog.getLatestDialog() instanceof AreaAddWindowHint
                && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        // Runs the work posted after the prompt is answered, so the review dialog has closed
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(review.isShowing());
        activity.findViewById(R.id.tvPhotoAdd).performClick();
        Intent third = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(third, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/2")));
        assertTrue(review.isShowing());
        // A new pick reopens the review dialog with Next usable again.
        assertTrue(review.findViewById(R.id.btnNext).isEnabled());
    }

    // The pager replays cached photos on their own positions: each keeps its own bitmap.
    @Test
    public void pagerKeepsEachCachedPhotoOnItsOwnPage() throws IOException {
        seed("1000@00");
        seed("1001@00");
        seed("1002@00");
        openFrameScreen(3);
        List<Object> thumbnails = new ArrayList<>();
        // The thumbnails are captured by local URL before browsing, so the pager's changes to the
        // cache can be compared with them.
        for (ResultPhotoList.JpgsBean bean : activity.getPhotoFileList()) thumbnails.add(activity.getImgBitmapCache().get(bean.getLocalUrl()));

        activity.findViewById(R.id.tvPhotoBrowse).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlPhotoPager).getVisibility());
        // Browsing shows the pager with one page per photo.
        assertEquals(3, activity.getIPageCount());
        ResultPhotoList.JpgsBean first = activity.getPhotoFileList().get(0);
        ImageView show = activity.findViewById(R.id.imgShow);
        TestSupport.until("the first photo shown", () -> show.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) show.getDrawable()).getBitmap() == activity.getImgBitmapCache().get(first.getLocalUrl()));
        // On the first page the thumbnail under the first photo's key is replaced by a new bitmap,
        // while the other two keys still hold their own original thumbnails.
        assertNotSame(thumbnails.get(0), activity.getImgBitmapCache().get(first.getLocalUrl()));
        List<ResultPhotoList.JpgsBean> list = activity.getPhotoFileList();
        assertNotSame(activity.getImgBitmapCache().get(list.get(0).getLocalUrl()), activity.getImgBitmapCache().get(list.get(1).getLocalUrl()));
        assertSame(thumbnails.get(1), activity.getImgBitmapCache().get(list.get(1).getLocalUrl()));
        assertSame(thumbnails.get(2), activity.getImgBitmapCache().get(list.get(2).getLocalUrl()));
        // The size label shows the first photo's size, and the state image is hidden.
        assertEquals(first.getStrImageSize(), activity.getTvImageSize().getText().toString());
        assertEquals(View.GONE, activity.getImgState().getVisibility());
    }
}
