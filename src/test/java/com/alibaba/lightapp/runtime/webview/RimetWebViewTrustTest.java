package com.alibaba.lightapp.runtime.webview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.util.WhiteListConsts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A page the app's web view loads before the server's white list has come keeps the app's script
 * objects only when it is one of the app's bundled pages.
 */
@RunWith(RobolectricTestRunner.class)
public class RimetWebViewTrustTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void remotePageGetsNoScriptObjectsBeforeTheWhiteList() {
        LwpServer.addUser("13800004170", "secret1", "Tru");
        HomeActivity home = driver.logInToHome("13800004170", "secret1");
        assertNotNull("not logged in", home);
        // Cleared after login, since anything login put in this static list would otherwise still
        // be there when the pages load.
        WhiteListConsts.whiteLinkList.clear();

        RimetWebView web = RimetWebViewFactory.create(home, "trust");
        web.addJavascriptInterface(new Object(), "appBridge");
        WebView core = (WebView) web.getCoreView();

        web.loadUrl("https://news.example.test/4170.html");
        // Checked on the core view, where the page's script would reach a registered object;
        // loading the remote page first and the bundled one second shows the object is added back,
        // not merely never removed.
        assertNull("a remote page got the app's script object", shadowOf(core).getJavascriptInterface("appBridge"));
        web.loadUrl("file:///android_asset/4170.html");
        assertNotNull("a bundled page lost the app's script object", shadowOf(core).getJavascriptInterface("appBridge"));
    }
}
