/*
 * Exercises the tip-posting screen against StubServer. Each test builds the activity and fills the
 * content field, optionally attaches pictures or a video, taps commit, and reads what the server
 * recorded through published(). located prepares a logged-in member with a location fix and waits
 * until the address line shows, so every commit starts from a ready screen. Failures are forced
 * with Calls and with a closed port, and each one must leave the screen usable again. Tip counts
 * are read before acting, so the new entry can be told apart from those posted by earlier tests.
 */
package hlhj.fhp.burst.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.Calls;
import com.pelnelix.ventures.DeviceLocation;
import com.pelnelix.ventures.Sessions;
import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.zhihu.matisse.ui.MatisseActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;

import hlhj.fhp.burst.R;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import hlhj.fhp.burst.bean.TempBean;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceLocation.ShadowDeviceGeocoder.class)
public class ToBurstAtyTest {

    /**
     * Both location permissions, always granted or denied together.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Read as a running list of published tips, which is why tests take a count before acting.
     */
    private static StubServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = StubServer.start();
    }

    /** The screen of a logged-in member who let it use the device's location, once it shows the address. */
    private static ToBurstAty located(String content) {
        Sessions.login(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        DeviceLocation.give(39.9, 116.4, "北京市", "北京市", "东城区", "东华门街道");
        ToBurstAty aty = Robolectric.setupActivity(ToBurstAty.class);
        TextView address = aty.findViewById(R.id.tvAddress);
        // The address is filled in asynchronously after the fix, so the screen is not ready until
        // the text starts with this prefix.
        Waits.until(() -> address.getText().toString().startsWith("您的位置是"));
        // Built from the fix: one 北京市, then ' .', the district, '.', the street; the second 北京市
        // passed to give does not appear.
        assertEquals("您的位置是：北京市 .东城区.东华门街道", address.getText().toString());
        ((EditText) aty.findViewById(R.id.etContent)).setText(content);
        return aty;
    }

    private static void commit(ToBurstAty aty) {
        aty.findViewById(R.id.btCommit).performClick();
    }

    private static File file(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        return file;
    }

    private static void pickPictures(ToBurstAty aty, File... files) {
        ArrayList<String> paths = new ArrayList<>();
        for (File f : files) {
            paths.add(f.getAbsolutePath());
        }
        // Only the path list is filled, so the screen is expected to read paths rather than Uris.
        Intent picked = new Intent().putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // img() starts the picker, whose Intent is taken back and answered with the chosen paths.
        aty.img();
        shadowOf(aty).receiveResult(shadowOf(aty).getNextStartedActivity(), Activity.RESULT_OK, picked);
    }

    /**
     * before must be read prior to the action, or an older tip could be returned; the last entry
     * is the newest.
     */
    private static JsonObject lastTip(int before) {
        Waits.until(() -> server.published().size() > before);
        JsonArray tips = server.published();
        return tips.get(tips.size() - 1).getAsJsonObject();
    }

    @Test
    public void textAlonePublishes() throws Exception {
        int before = server.published().size();
        ToBurstAty aty = located("路灯坏了");
        commit(aty);
        JsonObject tip = lastTip(before);
        // source_type 0 marks a text-only tip, and the address is sent without its display prefix.
        assertEquals("0", tip.get("source_type").getAsString());
        assertEquals("路灯坏了", tip.get("content").getAsString());
        assertEquals("北京市 .东城区.东华门街道", tip.get("address").getAsString());
        // A successful publish finishes the screen.
        Waits.until(aty::isFinishing);
    }

    @Test
    public void contentRules() throws Exception {
        ToBurstAty aty = located("");
        commit(aty);
        assertEquals("请输入报料内容", ShadowToast.getTextOfLatestToast());
        ((EditText) aty.findViewById(R.id.etContent)).setText(new String(new char[301]).replace('\0', '字'));
        // 301 characters must trip the length check.
        commit(aty);
        assertEquals("字数超过限制", ShadowToast.getTextOfLatestToast());

        // With location denied, the new screen has no address, so commit stops at the location
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
        ToBurstAty nowhere = Robolectric.setupActivity(ToBurstAty.class);
        ((EditText) nowhere.findViewById(R.id.etContent)).setText("内容");
        commit(nowhere);
        assertEquals("请获取您的位置", ShadowToast.getTextOfLatestToast());

        // This member's mobile is empty. Commit must open the bind page even with empty content
        // and location still denied, which shows that check runs before the other two.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), "{\"member_id\":1002,\"token\":\"t\",\"mobile\":\"\"}");
        ToBurstAty unbound = Robolectric.setupActivity(ToBurstAty.class);
        commit(unbound);
        Intent bind = shadowOf(unbound).getNextStartedActivity();
        assertTrue(bind.getStringExtra("url").startsWith("/member/bindMobile.html"));
    }

    @Test
    public void picturesUploadThenPublishOnce() throws Exception {
        int before = server.published().size();
        ToBurstAty aty = located("两张图");
        pickPictures(aty, file("a.jpg"), file("b.jpg"));
        // Two pictures plus the add tile give three items.
        assertEquals(3, ((RecyclerView) aty.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        commit(aty);
        JsonObject tip = lastTip(before);
        assertEquals("1", tip.get("source_type").getAsString());
        // source joins the uploaded addresses with commas, one per picture.
        String[] urls = tip.get("source").getAsString().split(",");
        assertEquals(2, urls.length);
        assertTrue(urls[0].contains("/files/") && urls[1].contains("/files/"));
        // Exactly one new tip: the picture uploads must not cause a second publish.
        assertEquals(before + 1, server.published().size());
    }

    private static void assertFreed(ToBurstAty aty) {
        // Freed means the latest dialog is closed and the commit button can be tapped again.
        Waits.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(aty.findViewById(R.id.btCommit).isClickable());
    }

    @Test
    public void failedUploadConfigOrPublishFreesTheScreen() throws Exception {
        ToBurstAty aty = located("一张图");
        pickPictures(aty, file("d.jpg"));
        // The next call answers with code 500, and its msg must be toasted unchanged.
        Calls.answering(observer -> observer.onNext(ResponseBody.create(MediaType.parse("application/json"),
                "{\"code\":500,\"msg\":\"上传已关闭\"}")), () -> commit(aty));
        assertFreed(aty);
        assertEquals("上传已关闭", ShadowToast.getTextOfLatestToast());
        // A dropped connection must free the screen too.
        Calls.dropped(() -> commit(aty));
        assertFreed(aty);

        ToBurstAty text = located("路灯坏了");
        // This local name hides the static StubServer field within this method; here it holds the
        // saved base URL.
        String server = TMServerConfig.BASE_URL;
        // Binding port 0 picks a free port, which closes again when the try ends, so the base URL
        // then points at a port with no listener.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            TMServerConfig.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort();
        }
        try {
            commit(text);
        } finally {
            // Restored in finally so later tests still reach StubServer even if commit throws.
            TMServerConfig.BASE_URL = server;
        }
        assertFreed(text);
        // A failed publish must keep the screen open.
        assertFalse(text.isFinishing());
    }

    @Test
    public void videoWaitsForBothUploadsAndRefusesPictures() throws Exception {
        int before = server.published().size();
        ToBurstAty aty = located("一段视频");
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Posting the TempBean with a 4×4 frame and an mp4 path attaches a video.
        EventBus.getDefault().post(new TempBean(110, frame, file("v.mp4").getAbsolutePath()));
        pickPictures(aty, file("c.jpg"));
        // Once a video is attached, adding pictures is refused with this toast.
        assertEquals("只能选择图片或视频", ShadowToast.getTextOfLatestToast());
        commit(aty);
        JsonObject tip = lastTip(before);
        // The tip carries the video's address in source and the frame's .png upload in
        // video_thumb, and is only published after both uploads.
        assertEquals("2", tip.get("source_type").getAsString());
        assertTrue(tip.get("source").getAsString().endsWith(".mp4"));
        assertTrue(tip.get("video_thumb").getAsString().endsWith(".png"));
    }

    @Test
    public void addTileOffersCameraPicturesOrVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ToBurstAty aty = located("");
        RecyclerView grid = aty.findViewById(R.id.recyclerview);
        // A RecyclerView creates view holders only after measure and layout, so without these
        // steps findViewHolderForAdapterPosition would return null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // Position 0 holds the add tile.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.jiahao).performClick();
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // The second choice opens the picture picker, which must allow up to 9 items.
        shadowOf(choose).clickOnItem(1);
        Intent picker = shadowOf(aty).getNextStartedActivity();
        assertEquals(9, picker.getIntExtra(MatisseActivity.EXTRA_MAX, 0));
    }
}
