/*
 * Checks FileDisplayActivity, which takes a file URL, suffix and name from its intent. Pictures
 * show in an image view, and other files get a download button that later opens the file through a
 * content URI. A name that would leave the downloads directory is rejected. grant gives the
 * download path a writable setup: storage permissions, a primary external directory, and all-files
 * access allowed for this app's uid.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.Waits;
import com.pelnelix.ventures.config.TMServerConfig;
import com.quavovik.tm_new_time.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FileDisplayActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an external directory and points the public storage directory at it, so
        // downloads have a writable place to land.
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("primary");
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(
                android.os.Environment.getExternalStorageDirectory().toPath());
        // The package is mapped to this app's uid before MANAGE_EXTERNAL_STORAGE is allowed for
        // that uid and package pair.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackagesForUid(RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                RuntimeEnvironment.getApplication().getPackageName());
        android.app.AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(android.app.AppOpsManager.class);
        shadowOf(appOps).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, RuntimeEnvironment.getApplication().getApplicationInfo().uid,
                RuntimeEnvironment.getApplication().getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
    }

    private static FileDisplayActivity open(String url, String suffix, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileDisplayActivity.class)
                .putExtra("fileUrl", url).putExtra("fileSuffix", suffix).putExtra("fileName", name);
        return Robolectric.buildActivity(FileDisplayActivity.class, intent).setup().get();
    }

    @Test
    public void pictureShowsInline() {
        // A png suffix selects the inline image view and hides the file panel.
        FileDisplayActivity activity = open(TMServerConfig.BASE_URL + "/files/a.png", "png", "a.png");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pv_file).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_file).getVisibility());
    }

    @Test
    public void otherFileDownloadsThenOpens() {
        FileDisplayActivity activity = open(TMServerConfig.BASE_URL + "/files/notice.txt", "txt", "notice.txt");
        TextView button = activity.findViewById(R.id.stv_download);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_file).getVisibility());
        assertEquals("点击下载", button.getText().toString());
        // The click starts the download service, which Robolectric does not run by itself, so
        // runDownloadService runs it. The test then waits for the button to switch to its second
        // label.
        button.performClick();
        TMWebContainerMediaTest.runDownloadService();
        Waits.until(() -> "其他应用打开".contentEquals(button.getText()));
        button.performClick();
        // The second click views the file with ACTION_VIEW and the text/plain type matching the
        // txt suffix. The URI comes from the app's file provider, not a file path.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue(view.getDataString().startsWith("content://com.pelnelix.ventures.AnnexFileProvider/"));

        // No installed app opens the file: the screen stays and says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, a start that no installed app resolves fails. The screen
        // answers with exactly one more toast.
        int toasts = ShadowToast.shownToastCount();
        button.performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void nameLeavingDownloadsIsRefused() {
        // A name starting with ../ would resolve outside downloads, so during setup the screen
        // shows one toast and finishes.
        FileDisplayActivity activity = open(TMServerConfig.BASE_URL + "/files/notice.txt", "txt", "../notice.txt");
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(activity.isFinishing());
    }
}
