package com.quavovik.tm_new_time.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelnelix.ventures.config.TMServerConfig;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.WebPage;
import com.quavovik.tm_new_time.container.WebContainerActivity;
import com.quavovik.tm_own_find.view.advanced.DiscoverAdvancedEntranceFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BaseWebContainerFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    private static BaseWebContainerFragment fragment(WebPage page) {
        return (BaseWebContainerFragment) page.activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void typeOneOpensTheNamedPage() {
        WebContainerActivity activity = Robolectric.buildActivity(WebContainerActivity.class,
                new Intent("com.pelnelix.ventures.web.container").putExtra("type", 1)
                        .putExtra("url", DiscoverAdvancedEntranceFragment.class.getName())).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof DiscoverAdvancedEntranceFragment);
    }

    @Test
    public void parametersChooseUrlTitleAndBar() {
        WebPage page = new WebPage(new Intent("com.pelnelix.ventures.web.container").putExtra("type", 2)
                .putExtra("androidParam", "{\"urlStr\":\"/h5/param.html\",\"title\":\"参数页\"}"));
        assertEquals(TMServerConfig.BASE_URL + "/h5/param.html", page.shadow().getLastLoadedUrl());
        assertEquals("参数页", fragment(page).tvNewJsTitle.getText().toString());

        WebPage hidden = WebPage.open("/h5/q.html?tmHideNavgation=1");
        assertEquals(View.GONE, hidden.activity.findViewById(R.id.icWebContainer).getVisibility());
    }

    @Test
    public void urlRules() {
        WebPage page = WebPage.open("/h5/page.html");
        BaseWebContainerFragment container = fragment(page);
        assertTrue(container.shouldOverrideUrlLoadingLocal(container.wvWebContainer, "tel:10086"));
        assertEquals("tel:10086", shadowOf(page.activity).getNextStartedActivity().getDataString());
        assertTrue(container.shouldOverrideUrlLoadingLocal(container.wvWebContainer, "weixin://wap/pay?prepay=1"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page.activity).getNextStartedActivity().getAction());
        assertTrue("unknown schemes are swallowed", container.shouldOverrideUrlLoadingLocal(container.wvWebContainer, "foo://x"));
        assertFalse("web pages load in place", container.shouldOverrideUrlLoadingLocal(container.wvWebContainer, "http://example.invalid/a.html"));
    }
}
