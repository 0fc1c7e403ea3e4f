/*
 * Drives the web container's native bridge under Robolectric. Each test opens /h5/page.html
 * through WebPage, invokes a bridge method with a JSON string, and checks one of two things: the
 * object returned at once, or the JSON argument of a named page callback read with awaitCallback.
 * Activities the bridge starts are read back from the activity's shadow and answered with
 * receiveResult, so picker, scanner and display flows run without real screens. StubServer is
 * started once for the class before any page opens, and grant runs before every test.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.DeviceLocation;
import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.matisse.view.TMMatisseActivity;
import com.quavovik.tm_new_time.WebPage;

import static com.quavovik.tm_new_time.WebPage.arg;
import com.quavovik.tm_new_time.event.QREvent;
import com.quavovik.tm_new_time.ui.QRScanActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocation.ShadowDeviceGeocoder.class)
public class TMWebContainerMediaTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Android would start the FileDownloader service the app asked for; here the test does. */
    static void runDownloadService() {
        // Holds the first service Intent the app started once one appears, and stays null while
        // none has.
        java.util.concurrent.atomic.AtomicReference<Intent> started = new java.util.concurrent.atomic.AtomicReference<>();
        // Each evaluation stops at the first true part: the downloader is already connected, an
        // Intent was already captured, or a fresh poll of getNextStartedService finds one.
        // compareAndSet(null, null) succeeds while nothing has been started, so the trailing null
        // check is what keeps the wait going in that case.
        Waits.until(() -> com.liulishuo.filedownloader.FileDownloader.getImpl().isServiceConnected() || started.get() != null
                || started.compareAndSet(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) && started.get() != null);
        // When the downloader was already connected, no Intent was captured and nothing is started
        // here. Otherwise the captured Intent is handed to the shared main-process service so its
        // start command runs.
        if (started.get() != null) {
            org.robolectric.Robolectric.buildService(com.liulishuo.filedownloader.services.FileDownloadService
                    .SharedMainProcessService.class, started.get()).create().startCommand(0, 1);
        }
    }

    @Before
    public void grant() {
        // Granted before every test so storage, camera and location calls in the bridge find their
        // permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        DeviceLocation.withoutAMap();
    }

    /** Picked files as the picker returns them. */
    private static Intent picked(File... files) {
        // Both lists are filled in the order given, so entry i of the Uri list and entry i of the
        // path list name the same file; the upload test relies on that order.
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
            paths.add(file.getAbsolutePath());
        }
        return new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths);
    }

    private static File file(String name, String text) throws Exception {
        // Lands in the app cache directory; a second call with the same name overwrites the
        // earlier content.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void shareThroughChosenPlatform() {
        WebPage page = WebPage.open("/h5/page.html");
        // Type 0 opens the share panel instead of answering at once, so the result only arrives
        // later through goToShareCallback.
        page.call("goToShare", "{\"title\":\"标题\",\"url\":\"http://example.invalid/a\",\"type\":0}");
        BottomSheetDialog panel = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        // Takes the first row inside the sheet and clicks its second child; the test expects that
        // choice to report platformType 2 with code 200.
        ViewGroup rows = (ViewGroup) panel.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        JsonObject shared = arg(page.awaitCallback("goToShareCallback"));
        assertEquals(200, shared.get("code").getAsInt());
        assertEquals(2, shared.get("platformType").getAsInt());

        // Type 2 and the mini-program call answer synchronously with code 200, with no panel
        // shown.
        assertEquals(200, arg(page.call("goToShare", "{\"url\":\"u\",\"type\":2}")).get("code").getAsInt());
        assertEquals(200, arg(page.call("gotoWXMiniProgram", "{\"username\":\"gh_1\",\"path\":\"/p\"}")).get("code").getAsInt());
    }

    @Test
    public void downloadStaysInsideDownloads() throws Exception {
        WebPage page = WebPage.open("/h5/page.html");
        // A fileName of ../x must be refused at once with tmCode 300, before any download starts,
        // so nothing is written outside Downloads.
        assertEquals(300, arg(page.call("tmDownloadFile", "{\"fileUrl\":\"" + TMServerConfig.BASE_URL
                + "/files/notice.txt\",\"fileName\":\"../x\"}")).get("tmCode").getAsInt());
        // Without fileName, the saved name is expected to come from the URL's last segment,
        // notice.txt.
        page.call("tmDownloadFile", "{\"fileUrl\":\"" + TMServerConfig.BASE_URL + "/files/notice.txt\"}");
        // The download only progresses once the service runs, so the callback below would never
        // arrive without this step.
        runDownloadService();
        assertEquals(200, arg(page.awaitCallback("tmDownloadFileCallback")).get("tmCode").getAsInt());
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "notice.txt");
        // The saved file must hold the text served for /files/notice.txt, checked by its opening
        // characters.
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("停水通知"));
    }

    @Test
    public void openFileShowsFileDisplay() {
        WebPage page = WebPage.open("/h5/page.html");
        // The display screen's extras are expected to be taken from the URL path: a.png gives
        // fileName a.png and fileSuffix png.
        assertEquals(200, arg(page.call("tmOpenFile", "{\"fileUrl\":\"http://example.invalid/files/a.png\"}")).get("tmCode").getAsInt());
        Intent display = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(FileDisplayActivity.class.getName(), display.getComponent().getClassName());
        assertEquals("png", display.getStringExtra("fileSuffix"));
        assertEquals("a.png", display.getStringExtra("fileName"));
    }

    @Test
    public void locationPayQrAndMaps() {
        WebPage page = WebPage.open("/h5/page.html");
        // Asked before any fix is given, so the callback must report result false with a non-zero
        // errorInfo.
        page.call("getTMLocationInfo", null);
        JsonObject location = arg(page.awaitCallback("getTMLocationInfoCallback"));
        assertEquals(false, location.get("result").getAsBoolean());
        assertTrue(location.get("errorInfo").getAsInt() != 0);

        DeviceLocation.give(39.9, 116.4, "北京市", "北京市", "东城区", "东华门街道");
        page.call("getTMLocationInfo", null);
        location = arg(page.awaitCallback("getTMLocationInfoCallback"));
        assertEquals(true, location.get("result").getAsBoolean());
        assertEquals(39.9, location.get("latitude").getAsDouble(), 0);
        assertEquals(116.4, location.get("longitude").getAsDouble(), 0);
        assertEquals("东城区", location.get("district").getAsString());
        // address joins the four place values given above with no separator: 北京市 + 北京市 + 东城区 +
        // 东华门街道.
        assertEquals("北京市北京市东城区东华门街道", location.get("address").getAsString());

        // Each of these four calls answers synchronously, and the test pins the exact tmCode each
        // one returns.
        assertEquals(400, arg(page.call("tmNativePay", "{\"type\":1,\"orderInfo\":\"o\"}")).get("tmCode").getAsInt());
        assertEquals(300, arg(page.call("tmSupportPayPlatformTypes", null)).get("tmCode").getAsInt());
        assertEquals(100, arg(page.call("getServiceAuthCode", "{\"serviceType\":1,\"serviceParams\":{\"a\":\"1\"}}")).get("tmCode").getAsInt());
        assertEquals(300, arg(page.call("tmJumpNavigationAPP", "{\"destinationName\":\"x\"}")).get("tmCode").getAsInt());

        page.call("goToQRcode", null);
        Intent scan = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(QRScanActivity.class.getName(), scan.getComponent().getClassName());
        // An event whose timestamp (1) differs from the scanner's timeStamp extra must be ignored;
        // only the second event, carrying that value, reaches the page.
        EventBus.getDefault().post(new QREvent("other", 1));
        EventBus.getDefault().post(new QREvent("it's", scan.getLongExtra("timeStamp", 0)));
        // The apostrophe in the scanned text is escaped as \' inside the single-quoted JavaScript
        // argument, so the page receives it's intact.
        assertEquals("javascript:goToQRcodeCallback('it\\'s')", page.shadow().getLastLoadedUrl());
    }

    @Test
    public void chosenAndUploadedFilesReachThePage() throws Exception {
        WebPage page = WebPage.open("/h5/page.html");
        // mimeType 1 starts TMMatisseActivity, and receiveResult then plays back the picker's
        // answer.
        page.call("tmChooseResource", "{\"mimeType\":1}");
        Intent picker = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(TMMatisseActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(page.activity).receiveResult(picker, Activity.RESULT_OK, picked(file("one.txt", "1")));
        JsonObject chosen = arg(page.awaitCallback("tmChooseResourceCallback"));
        assertEquals(200, chosen.get("tmCode").getAsInt());
        // The returned address is expected to end with _one.txt, meaning something is prefixed to
        // the original file name.
        assertTrue(chosen.getAsJsonArray("data").get(0).getAsString().endsWith("_one.txt"));

        // The larger file, picked first, is uploaded last; its address stays first.
        page.call("uploadFile", "{\"type\":0,\"maxCount\":2}");
        Intent upload = shadowOf(page.activity).getNextStartedActivity();
        shadowOf(page.activity).receiveResult(upload, Activity.RESULT_OK,
                picked(file("two.txt", "2".repeat(4 << 20)), file("three.txt", "3")));
        JsonObject uploaded = arg(page.awaitCallback("uploadFileCallback"));
        assertEquals(200, uploaded.get("code").getAsInt());
        assertTrue(uploaded.getAsJsonArray("urls").get(0).getAsString().endsWith("_two.txt"));
        assertTrue(uploaded.getAsJsonArray("urls").get(1).getAsString().endsWith("_three.txt"));

        page.call("uploadFile", "{\"type\":1,\"maxCount\":1}");
        // A cancelled picker with no data must still call back, with code -999.
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(-999, arg(page.awaitCallback("uploadFileCallback")).get("code").getAsInt());
    }

    @Test
    public void recordedAudioIsUploadedAndPictureSaved() {
        WebPage page = WebPage.open("/h5/page.html");
        page.call("startRecordAudio", null);
        // Recording is started and stopped at once; the recording's address is expected in the
        // TM_AutoStopRecordAudio callback.
        page.call("stopRecordAudio", null);
        String recorded = page.awaitCallback("TM_AutoStopRecordAudio");
        // The raw callback string doubles as the assertion message, so a failure shows what the
        // page received.
        assertTrue(recorded, recorded.contains("/files/"));

        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";
        assertEquals(200, arg(page.call("tmSavePictureToAlbum", "{\"pictureBase64\":\"" + png + "\"}")).get("tmCode").getAsInt());
        // Without pictureBase64 the call is refused with tmCode 300.
        assertEquals(300, arg(page.call("tmSavePictureToAlbum", "{}")).get("tmCode").getAsInt());
    }
}
