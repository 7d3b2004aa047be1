/*
 * Configures an operational pop-up through AguaServices before login, then waits for a
 * PopLayerWebView to appear in the home page's content view. It finds the NuvaWebView inside the
 * pop-up and sends bridge prompts to its core WebView. The pop-up must start invisible, turn
 * visible after internal.poplayer.display, and stop being shown after internal.poplayer.close.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import com.alibaba.android.r.poplayer.view.webview.PopLayerWebView;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.PageCalls;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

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
 * With the web view the runtime embeds in other modules' views: the page of an
 * operational pop-up, loaded in the runtime's embeddable web view over the home page, drives the
 * pop-up through its bridge: internal.poplayer.display shows it, internal.poplayer.close takes it
 * away.
 */
@RunWith(RobolectricTestRunner.class)
public class PopLayerPageApiTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // ShellServices' signing key goes into SecurityGuardManager's extra data under
        // lwp_sign_online_key before any login takes place.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The pop-up's page shows and closes its pop-up through internal.poplayer
    @Test
    public void popupPageShowsAndClosesItself() throws Exception {
        // The pop-up's settings are published under the key poplayer_survey: type webview, uri
        // HomeActivity for the page it appears over, and params with the page URL. setGroup then
        // files the key under the poplayer group.
        AguaServices.publish("poplayer_survey", "uuid", "survey_4051");
        AguaServices.publish("poplayer_survey", "type", "webview");
        AguaServices.publish("poplayer_survey", "uri", "HomeActivity");
        AguaServices.publish("poplayer_survey", "params", "{\"url\":\"https://pop.example/survey.html\"}");
        AguaServices.setGroup("poplayer_survey", "poplayer");
        LwpServer.addUser("13800004051", "secret1", "Pat");
        HomeActivity home = driver.logInToHome("13800004051", "secret1");
        assertNotNull("not logged in", home);

        // A one-element array, because the lambda below cannot assign a local variable; it stores
        // the view it finds, so later checks can read the same pop-up.
        PopLayerWebView[] popup = new PopLayerWebView[1];
        assertTrue("no pop-up over the home page", driver.idleUntil(() ->
                (popup[0] = PageCalls.find(home.findViewById(android.R.id.content), PopLayerWebView.class)) != null));
        NuvaWebView page = PageCalls.find(popup[0], NuvaWebView.class);
        assertNotNull("no web page in the pop-up", page);
        android.webkit.WebView core = (android.webkit.WebView) page.getCoreView();
        // The pop-up is in the view tree but hidden until its page asks to be displayed.
        assertEquals(View.INVISIBLE, popup[0].getVisibility());

        call(core, "internal.poplayer.display", "cb_pop_1");
        // Two waits: first for the script answering cb_pop_1, then for the visibility change,
        // which may land on a later main-thread task.
        assertTrue("the page got no answer", driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains("cb_pop_1");
        }));
        assertTrue("the pop-up was not shown", driver.idleUntil(() -> popup[0].getVisibility() == View.VISIBLE));

        call(core, "internal.poplayer.close", "cb_pop_2");
        // The close answer is not awaited; isShown is false once the view or any ancestor is not
        // visible or the view is detached, so either way of removing the pop-up passes.
        assertTrue("the pop-up is still there", driver.idleUntil(() -> !popup[0].isShown()));
    }

    /**
     * Sends the call with empty arguments and the pop-up page's URL as the caller, and returns
     * without waiting for an answer.
     */
    private static void call(android.webkit.WebView core, String api, String callbackId) throws Exception {
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", "{}")
                        .put("callbackId", callbackId));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, "https://pop.example/survey.html", "nuva:exec", call.toString(), null);
    }
}
