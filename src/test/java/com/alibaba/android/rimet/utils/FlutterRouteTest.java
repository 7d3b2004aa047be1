package com.alibaba.android.rimet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.idlefish.flutterboost.FlutterBoost;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.alrebex.android.flutter.activity.FlutterActivity;
import standin.server.LwpServer;

/**
 * An in-app link whose path is /page/<name> of a Flutter page opens that page in the Flutter
 * container with the link's and the caller's parameters; a link /action/<name> of a Flutter route
 * opens nothing and is handed to the Flutter pages as a broadcast of that name, with the link's
 * parameters.
 * The page opens because its name stands in io/flutter/pages/PageNames.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterRouteTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // /page/ and /action/ links through the URL router to the Flutter pages
    @Test
    public void flutterLinksOpenThePageAndReachFlutter() {
        LwpServer.addUser("13600000027", "secret1", "Yan");
        HomeActivity home = driver.logInToHome("13600000027", "secret1");
        assertNotNull("not logged in", home);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        assertNotNull("the app started no Flutter engine", engine);
        // the Dart side listening for the app's broadcasts
        List<MethodCall> broadcasts = new ArrayList<>();
        engine.getDartExecutor().setDartMessageHandler("internal.broadcast", (message, reply) -> {
            broadcasts.add(StandardMethodCodec.INSTANCE.decodeMethodCall(message));
            ByteBuffer ok = StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null);
            ok.flip();
            reply.reply(ok);
        });

        Intent caller = new Intent().putExtra("from", "home");
        UrlUtils.navigateFromUrl(home, Uri.parse("dingtalk://dingtalkclient/page/bookshelf?tab=read"), caller);
        Intent page = driver.waitForActivity(FlutterActivity.class);
        assertNotNull("the Flutter page did not open", page);
        assertEquals("bookshelf", page.getStringExtra("URI"));
        Map params = (Map) page.getSerializableExtra(FlutterActivity.KEY_URL_PARAMS);
        assertEquals("read", params.get("tab"));
        assertEquals("home", params.get("from"));

        UrlUtils.navigateFromUrl(home, Uri.parse("dingtalk://dingtalkclient/action/flutter_dynamic_download_action?module=reader"), new Intent());
        assertTrue("Flutter got no broadcast", driver.idleUntil(() -> !broadcasts.isEmpty()));
        assertEquals("flutter_dynamic_download_action", broadcasts.get(0).method);
        assertEquals("reader", ((Map) broadcasts.get(0).arguments).get("module"));
    }
}
