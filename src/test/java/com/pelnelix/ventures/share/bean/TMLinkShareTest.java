/*
 * Checks two things about TMLinkShare. Its fields must come back unchanged through writeToParcel
 * and CREATOR. getSharePicture must choose between its own fields, the saved tm_share_config and
 * the local_logo preference in a fixed order.
 */
package com.pelnelix.ventures.share.bean;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;

import com.pelnelix.ventures.tools.TMSharedP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TMLinkShareTest {

    @Test
    public void survivesParcelRoundTrip() {
        TMLinkShare share = new TMLinkShare();
        share.setTitle("标题");
        share.setUrl("http://example.invalid/a");
        share.setThumb("thumb.png");
        share.setDescription("内容");
        share.setShowPosterTitle(0);
        share.setTime("2026-12-01");
        // Rewinding to position 0 after writing is needed, or CREATOR would read from the end of
        // the data.
        Parcel parcel = Parcel.obtain();
        share.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        TMLinkShare copy = TMLinkShare.CREATOR.createFromParcel(parcel);
        assertEquals("标题", copy.getTitle());
        assertEquals("http://example.invalid/a", copy.getUrl());
        assertEquals("thumb.png", copy.getThumb());
        assertEquals("内容", copy.getDescription());
        assertEquals(0, copy.getShowPosterTitle());
        // This field is never set above, yet it comes back as 1 after the round trip.
        assertEquals(1, copy.getShowPosterSloganPic());
        assertEquals("2026-12-01", copy.getTime());
    }

    @Test
    public void sharePictureFollowsItsOrder() {
        Context context = RuntimeEnvironment.getApplication();
        TMLinkShare share = new TMLinkShare();
        share.setThumb("thumb.png");
        share.setLogo("logo.png");
        share.setAppLogo("app.png");
        // With thumb, logo and app logo all set, the one-argument call returns the app logo and
        // the call with true returns the logo. Neither call returns the thumb.
        assertEquals("app.png", share.getSharePicture(context));
        assertEquals("logo.png", share.getSharePicture(context, true));

        TMLinkShare bare = new TMLinkShare();
        // With nothing set on the share, default_type 2 in the saved config makes the call with
        // true return default_pic. With default_type 1 it returns an empty picture.
        TMSharedP.putString(context, "tm_sp", "tm_share_config", "{\"default_type\":2,\"default_pic\":\"default.png\"}");
        assertEquals("default.png", bare.getSharePicture(context, true));
        TMSharedP.putString(context, "tm_sp", "tm_share_config", "{\"default_type\":1}");
        assertEquals("", bare.getSharePicture(context, true));
        // Without its own pictures, the one-argument call falls back to the local_logo preference.
        context.getSharedPreferences("local_logo", Context.MODE_PRIVATE).edit().putString("local_logo", "local.png").commit();
        assertEquals("local.png", bare.getSharePicture(context));
    }
}
