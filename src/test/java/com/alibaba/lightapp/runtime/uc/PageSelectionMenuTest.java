/*
 * Checks custom selection menu items. The server config web_floating_menu_config with
 * enable_custom is published and fetched at log-in. A page then registers a menu item through
 * ui.menu.addWebFloatingMenu. The test plays the web engine's part on the UC text selection
 * client: it reports the selection position and asks for the menu. It then looks for a showing
 * popup window that holds the page's item title.
 */
package com.alibaba.lightapp.runtime.uc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Point;
import android.graphics.Rect;
import android.widget.PopupWindow;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.uc.webview.export.extension.TextSelectionExtension;

import org.json.JSONArray;
import org.json.JSONObject;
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
 * With the custom selection menu switched on by the server's config, a page adds its own
 * item (ui.menu.addWebFloatingMenu); when the web engine (a host) reports a text selection, the
 * floating menu shows the page's item.
 */
@RunWith(RobolectricTestRunner.class)
public class PageSelectionMenuTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key must be set before log-in so that the server's signed answers are
        // accepted.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The page's menu item shows in the selection menu
    @Test
    public void pageItemShowsInTheSelectionMenu() throws Exception {
        // Published before log-in, so the config fetch at log-in picks it up.
        AguaServices.publish("web_floating_menu_config", "enable_custom", true);
        LwpServer.addUser("13800004175", "secret1", "Selma");
        HomeActivity home = driver.logInToHome("13800004175", "secret1");
        assertNotNull("not logged in", home);
        // The page is opened only after the switch has arrived, since the custom menu depends on
        // it.
        assertTrue("the config was not fetched", driver.idleUntil(
                () -> AguaEntry.getInstance().getValue("web_floating_menu_config") != null));
        PageCalls page = PageCalls.open(driver, home, "https://oa.portal.example/docs/guide.html");

        // Each item has a menu_id and the menu_title shown to the user.
        String added = page.call("ui.menu.addWebFloatingMenu", new JSONObject().put("menu_list", new JSONArray()
                .put(new JSONObject().put("menu_id", "translate").put("menu_title", "Translate"))));
        assertTrue(added, added.contains("\"__status__\":\"1\""));

        RimetWebView webView = PageCalls.find(page.activity.getWindow().getDecorView(), RimetWebView.class);
        // The selection client is the one the runtime installed on the UC extension, so calls on
        // it reach the runtime's menu code.
        TextSelectionExtension.TextSelectionClient client = webView.getUCExtension().getTextSelectionExtension().getClient();
        // the engine reports where the selection is, then asks for the menu
        client.onUpdateMenuPosition(new Point(20, 40), new Point(200, 60), new Rect(), new Rect());
        // Asking for the menu after the position update lets the popup be placed from the reported
        // points.
        client.showSelectionMenu(true);
        // The latest popup window must be showing and must contain the page's item title.
        assertTrue("no selection menu", driver.idleUntil(() -> {
            PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && PageCalls.findText(popup.getContentView(), "Translate") != null;
        }));
    }
}
