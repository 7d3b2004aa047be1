/*
 * Publishes a pop-up entry whose fields give a uuid, a type, a target page, params carrying the
 * web URL and a close-button flag, files it under the config group "poplayer", then logs in. It
 * searches the home activity's content view tree for a PopLayerWebView and checks the pop
 * request's UUID and that an inner WebView loaded the configured URL. It then checks that the
 * pop-up stays invisible until a "display" bridge call carrying its container id makes it visible.
 * The find helper does the depth-first search used for both the pop-up and its web view.
 */
package com.alibaba.android.r.poplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.r.poplayer.view.webview.PopLayerWebView;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.plugin.internal.PopLayerApi;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.uc.webview.export.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AguaServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A web pop-up published in the app's config center (Agua group "poplayer") for the home
 * page is put over the home page after login with the configured page loaded, and shows once that
 * page calls the PopLayer bridge's "display". Also the operational pop layer: PopLayerImpl
 * through PoplayerHelper/PopLayerProxy, PopLayerWebView with JsExecutor.
 */
@RunWith(RobolectricTestRunner.class)
public class PopLayerPopupTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // Stored before login so the signed config the pop-up comes from can be checked.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void configuredPopupShowsOnItsPage() {
        // Each publish sets one field of the "poplayer_welcome" entry; the uuid value is asserted
        // again once the pop-up appears.
        AguaServices.publish("poplayer_welcome", "uuid", "welcome_2026");
        AguaServices.publish("poplayer_welcome", "type", "webview");
        // "uri" names the page the pop-up belongs to, matched here against the home activity.
        AguaServices.publish("poplayer_welcome", "uri", "HomeActivity");
        AguaServices.publish("poplayer_welcome", "params", "{\"url\":\"https://pop.example/welcome.html\"}");
        AguaServices.publish("poplayer_welcome", "showCloseBtn", true);
        // The group is set after all fields are published.
        AguaServices.setGroup("poplayer_welcome", "poplayer");
        LwpServer.addUser("13600000001", "secret1", "Gus");
        HomeActivity home = driver.logInToHome("13600000001", "secret1");
        assertNotNull("not logged in", home);

        PopLayerWebView[] popup = new PopLayerWebView[1];
        // The assignment inside the lambda keeps the found pop-up for the later lines.
        assertTrue("no pop-up over the home page", driver.idleUntil(() ->
                (popup[0] = find(home.findViewById(android.R.id.content), PopLayerWebView.class)) != null));
        assertEquals("welcome_2026", HuDongPopRequest.getUUID(popup[0].getPopRequest()));
        // Starting the search at the pop-up finds the first WebView inside it, in depth-first
        // order.
        WebView page = find(popup[0], WebView.class);
        assertNotNull("no web page in the pop-up", page);
        assertTrue("the configured page was not loaded", driver.idleUntil(() ->
                "https://pop.example/welcome.html".equals(page.getUrl())));
        // hidden until the page says it is ready, through the JS bridge
        assertEquals(View.INVISIBLE, popup[0].getVisibility());
        // Builds the bridge call the loaded page would make; containerId routes it to this pop-up.
        ActionRequest display = new ActionRequest();
        display.service = "PopLayer";
        display.action = "display";
        display.containerId = popup[0].getContainerId();
        // Called directly on the bridge rather than from page script.
        new PopLayerApi().display(display);
        assertTrue("the pop-up was not shown", driver.idleUntil(() -> popup[0].getVisibility() == View.VISIBLE));
        // isShown also needs every ancestor to be visible and the view to be attached to a window.
        assertTrue(popup[0].isShown());
    }

    /**
     * Pre-order depth-first search that returns the first view of the type. The view itself is
     * tested first, so the root can match. A null view or a tree with no match gives null, since
     * isInstance(null) is false and null is no ViewGroup.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
