/*
 * Exercises the shared web container fragment through WebContainerActivity. It covers how intent
 * extras pick the page, title and bar, how URLs are routed, which host may use the bridge, and how
 * file inputs are answered. Pages are opened with WebPage, and fragment fetches the container from
 * android.R.id.content. The file chooser tests tap the chooser sheet, then deliver a picker result
 * to the activity. They check that each page callback is answered exactly once.
 */
package com.quavovik.tm_new_time.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;

import com.pelnelix.ventures.config.TMServerConfig;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.WebPage;
import com.quavovik.tm_new_time.container.WebContainerActivity;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseWebContainerFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * The fragment sits directly in the activity's content view, so it is found by
     * android.R.id.content rather than by a layout id.
     */
    private static BaseWebContainerFragment fragment(WebPage page) {
        return (BaseWebContainerFragment) page.activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void typeOneOpensTheNamedPage() {
        // Type 1 treats url as a fragment class name and shows that fragment instead of a web
        // page.
        WebContainerActivity activity = Robolectric.buildActivity(WebContainerActivity.class,
                new Intent("com.pelnelix.ventures.web.container").putExtra("type", 1)
                        .putExtra("url", DiscoverAdvancedEntranceFragment.class.getName())).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DiscoverAdvancedEntranceFragment);
    }

    @Test
    public void parametersChooseUrlTitleAndBar() {
        // The urlStr in androidParam is a path joined to BASE_URL, so /h5/param.html loads as
        // BASE_URL + /h5/param.html. Its title fills the title view.
        WebPage page = new WebPage(new Intent("com.pelnelix.ventures.web.container").putExtra("type", 2)
                .putExtra("androidParam", "{\"urlStr\":\"/h5/param.html\",\"title\":\"参数页\"}"));
        assertEquals(TMServerConfig.BASE_URL + "/h5/param.html", page.shadow().getLastLoadedUrl());
        assertEquals("参数页", fragment(page).tvNewJsTitle.getText().toString());

        // A tmHideNavgation=1 query parameter in the opened URL hides the navigation bar.
        WebPage hidden = WebPage.open("/h5/q.html?tmHideNavgation=1");
        assertEquals(View.GONE, hidden.activity.findViewById(R.id.icWebContainer).getVisibility());
    }

    @Test
    public void urlRules() {
        WebPage page = WebPage.open("/h5/page.html");
        BaseWebContainerFragment container = fragment(page);
        // tel: is handled by starting an activity whose data is the same URI. True means the
        // WebView does not load it itself.
        assertTrue(container.shouldOverrideUrlLoadingLocal(container.wvWebContainer, "tel:10086"));
        assertEquals("tel:10086", shadowOf(page.activity).getNextStartedActivity().getDataString());
        // weixin: URLs are handed to the system as ACTION_VIEW intents.
        assertTrue(container.shouldOverrideUrlLoadingLocal(container.wvWebContainer, "weixin://wap/pay?prepay=1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page.activity).getNextStartedActivity().getAction());
        assertTrue("unknown schemes are swallowed", container.shouldOverrideUrlLoadingLocal(container.wvWebContainer, "foo://x"));
        assertFalse("web pages load in place", container.shouldOverrideUrlLoadingLocal(container.wvWebContainer, "http://example.invalid/a.html"));
        assertEquals("no http content in https pages", android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                page.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void onlyTheOpenedHostReachesTheBridge() {
        WebPage page = WebPage.open("/h5/page.html");
        // Bridge calls answer only while the last started page is on the host the container
        // opened. A page start on another host silences getTMToken, and a start back on BASE_URL
        // restores it.
        assertNotNull(page.call("getTMToken", null));
        page.shadow().getWebViewClient().onPageStarted(page.webView, "http://example.invalid/elsewhere.html", null);
        assertNull("a site the user followed a link to", page.call("getTMToken", null));
        page.shadow().getWebViewClient().onPageStarted(page.webView, TMServerConfig.BASE_URL + "/h5/next.html", null);
        assertNotNull(page.call("getTMToken", null));
    }

    /** A page's file input asking for pictures. */
    private static WebChromeClient.FileChooserParams pictures() {
        // Only the mode (multiple) and the accept type (images) carry data. The other members
        // return null or false.
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN_MULTIPLE; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    /** Taps 图片 on the chooser sheet and answers the picker. */
    private static void pickPictures(WebPage page, int resultCode, File... files) {
        // The sheet is the latest dialog, and btn_picture starts the picker. That intent is taken
        // as the next started activity and answered with the files' URIs under the picker's result
        // key.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_picture).performClick();
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            uris.add(Uri.fromFile(file));
        }
        shadowOf(page.activity).receiveResult(shadowOf(page.activity).getNextStartedActivity(), resultCode,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris));
    }

    @Test
    public void fileInputGetsEachChoiceOnce() {
        // Storage read and write are granted before any chooser opens, so pickPictures can expect
        // the picker as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebPage page = WebPage.open("/h5/form.html");
        WebChromeClient chrome = page.shadow().getWebChromeClient();
        File a = new File("/sdcard/a.jpg");
        File b = new File("/sdcard/b.jpg");
        List<Uri[]> given = new ArrayList<>();
        // given::add is the ValueCallback, so each answer adds one element, including a null one.
        // Two picked files arrive together as one array.
        chrome.onShowFileChooser(page.webView, given::add, pictures());
        pickPictures(page, Activity.RESULT_OK, a, b);
        assertEquals(1, given.size());
        assertArrayEquals(new Uri[]{Uri.fromFile(a), Uri.fromFile(b)}, given.get(0));

        chrome.onShowFileChooser(page.webView, given::add, pictures());
        // Cancelling the sheet, as back does, must still answer null once. The main looper is
        // idled so the cancel handling runs before the count is read.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a sheet closed by back answers nothing chosen", 2, given.size());
        assertNull(given.get(1));

        chrome.onShowFileChooser(page.webView, given::add, pictures());
        // A cancelled picker result also answers null.
        pickPictures(page, Activity.RESULT_CANCELED);
        assertEquals(3, given.size());
        assertNull(given.get(2));

        List<Uri> single = new ArrayList<>();
        // The older single-file callback gets one Uri per answer: null on cancel, and only the
        // first of two picked files on OK.
        chrome.openFileChooser(single::add, "image/*", "");
        pickPictures(page, Activity.RESULT_CANCELED);
        assertEquals(Collections.singletonList(null), single);
        chrome.openFileChooser(single::add, "image/*", "");
        pickPictures(page, Activity.RESULT_OK, a, b);
        assertEquals(Arrays.asList(null, Uri.fromFile(a)), single);
        // Since each callback is answered only once, the multiple-file list stays at three entries
        // after the single-file answers.
        assertEquals("earlier inputs hear nothing more", 3, given.size());
    }
}
