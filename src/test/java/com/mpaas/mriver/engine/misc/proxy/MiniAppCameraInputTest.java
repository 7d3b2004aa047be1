/*
 * Starts a published mini-app, grants camera and storage permissions, and calls the container's
 * chrome-client proxy with a hand-built page and chooser parameters that ask for capture and
 * accept only images. The test checks the intent that opens the chooser screen, then the picker
 * intent that screen starts for a result. No file is picked, so the page's callback is never read.
 */
package com.mpaas.mriver.engine.misc.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import com.mpaas.mriver.nebula.api.webview.APFileChooserParams;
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
 * A mini-app page's camera file input (accept "image/*" with capture): the chooser screen gets the
 * page's capture flag and accept types and offers the image picker with the camera only.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppCameraInputTest {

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

    @Test
    public void cameraInputOffersImagePickerAndCamera() {
        LwpServer.addUser("13800004080", "secret1", "Gus");
        LightAppServices.publishMiniApp("2021004080", "Receipts", "1.0.0");
        // Logging in comes before the mini-app start, which runs from the home screen.
        HomeActivity home = driver.logInToHome("13800004080", "secret1");
        assertNotNull("not logged in", home);
        MiniAppCalls.start(driver, home, "2021004080");
        // The permissions are granted on the application shadow before the chooser opens, so the
        // chooser already holds camera and storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        List<Object> page = new CopyOnWriteArrayList<>();
        // The page's callback only collects what it receives; in this test it stays empty.
        ValueCallback<Object> fileInput = page::add;
        APFileChooserParams camera = new APFileChooserParams() {
            public boolean isCaptureEnabled() {
                return true;
            }

            public String[] getAcceptTypes() {
                return new String[] {"image/*"};
            }
        };
        RVProxy.get(H5WebChromeClientProxy.class).openFileChooser(
                pageOf(home, MriverApp.findAppByAppId("2021004080")), fileInput, true, camera);
        Intent opened = driver.waitForActivity(H5FileChooserActivity.class);
        assertNotNull("the chooser did not open", opened);
        // Defaulting to false makes a missing extra fail the check, just as a false flag does.
        assertTrue(opened.getBooleanExtra("isCaptureEnabled", false));
        H5FileChooserActivity chooser = driver.open(H5FileChooserActivity.class, opened);

        // By the time open returns, the chooser screen has started its picker for a result, and
        // the first recorded start is the one checked.
        Intent asked = shadowOf(chooser).getNextStartedActivityForResult().intent;
        Intent documents = asked.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped picker intent carries the page's accept type.
        assertEquals("image/*", documents.getType());
        // A single initial intent, the camera, against three for the plain file input in
        // MiniAppFileInputTest.
        assertEquals(1, asked.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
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
