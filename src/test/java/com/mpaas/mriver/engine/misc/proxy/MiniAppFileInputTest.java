/*
 * Starts a published mini-app, grants camera and storage permissions, and opens the container's
 * file chooser for a hand-built page whose callback collects what it receives. The test checks the
 * chooser screen's intent and the system chooser that screen starts for a result. It then answers
 * that chooser with a content URI as the picked file and waits until the URI reaches the page's
 * callback and the screen is finishing.
 */
package com.mpaas.mriver.engine.misc.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.lightapp.nebula.MiniAppCalls;
import com.mpaas.mriver.api.app.MriverApp;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LightAppServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The container's file input: a running mini-app's page asks for a file (its web view's
 * file input, which the engine hands its chrome client, DefaultWebChromeClientProxyImpl, as the app
 * configures with mriver_support_chooseFile): the chooser screen offers the document picker with
 * the camera and recorders, and the file the user picks reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppFileInputTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A page's file input opens the chooser; the picked file goes back to the page
    @Test
    public void pickedFileReachesThePage() {
        // The account has to exist on the server before the login below can succeed.
        LwpServer.addUser("13800004079", "secret1", "Fay");
        LightAppServices.publishMiniApp("2021004079", "Expenses", "1.0.0");
        HomeActivity home = driver.logInToHome("13800004079", "secret1");
        assertNotNull("not logged in", home);
        // The app has to be running here, because MriverApp.findAppByAppId below looks up this
        // running app.
        MiniAppCalls.start(driver, home, "2021004079");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<Object> page = new CopyOnWriteArrayList<>();
        // Typed as Object, so whatever the chooser hands back is recorded as it comes; the test
        // expects the picked Uri itself.
        ValueCallback<Object> fileInput = page::add;
        // Unlike the camera test, no chooser parameters are passed, only the page, the callback
        // and false.
        RVProxy.get(H5WebChromeClientProxy.class).openFileChooser(
                pageOf(home, MriverApp.findAppByAppId("2021004079")), fileInput, false);
        Intent opened = driver.waitForActivity(H5FileChooserActivity.class);
        assertNotNull("the chooser did not open", opened);
        // The chooser screen is told which mini-app asked for the file.
        assertEquals("2021004079", opened.getStringExtra("appId"));
        H5FileChooserActivity chooser = driver.open(H5FileChooserActivity.class, opened);

        // By the time open returns, the chooser screen has started its request for a result, and
        // the first recorded start is the one checked.
        Intent asked = shadowOf(chooser).getNextStartedActivityForResult().intent;
        // The outer intent is a system chooser that wraps the document picker and lists extra
        // choices.
        assertEquals(Intent.ACTION_CHOOSER, asked.getAction());
        Intent documents = asked.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, documents.getAction());
        // Three extra entries are offered beside the document picker.
        assertEquals(3, asked.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);

        Uri picked = Uri.parse("content://com.example.files/receipts/4079.pdf");
        // The result is fed back for the very intent that was asked for, with RESULT_OK and the
        // picked Uri as data, the way a picker answers.
        shadowOf(chooser).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
        // Delivery to the page can run later on the main looper, so the test idles until the
        // callback has fired.
        assertTrue("the page got no file", driver.idleUntil(() -> !page.isEmpty()));
        assertEquals(picked, page.get(0));
        // After handing the file to the page, the chooser screen finishes itself.
        assertTrue(chooser.isFinishing());
    }

    /** The running mini-app's page, rendered in the screen it was started from (the engine's part). */
    private static Page pageOf(Activity screen, App app) {
        // A render that gives only an id and the screen it was started from; its user agent and
        // view are null.
        Render render = new Render() {
            public String getRenderId() {
                return "render_1";
            }

            public Activity getActivity() {
                return screen;
            }

            public String getUserAgent() {
                return null;
            }

            public View getView() {
                return null;
            }
        };
        // A minimal page: its start and scene parameters come from the running app, the app is its
        // parent node, data lookups return null and stored data is dropped.
        return new Page() {
            public App getApp() {
                return app;
            }

            public Render getRender() {
                return render;
            }

            public String getPageURI() {
                return "index.html";
            }

            public Bundle getStartParams() {
                return app.getStartParams();
            }

            public Bundle getSceneParams() {
                return app.getSceneParams();
            }

            public <T> T getData(Class<T> type) {
                return null;
            }

            public <T> void setData(Class<T> type, T data) {
            }

            public long getNodeId() {
                return 2;
            }

            public Node getParentNode() {
                return app;
            }

            public <T extends Node> T bubbleFindNode(Class<T> type) {
                return null;
            }
        };
    }
}
