package cn.alrebex.android.flutter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.calteno.open.parallax.ParallaxHelper;
import com.calteno.open.parallax.widget.ParallaxBackLayout;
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

import standin.server.LwpServer;

/**
 * The Flutter container a link opens shows the page on the app's shared engine: the engine's
 * view is in the screen and the Dart side is told to show the linked page with the link's
 * parameters; a page that slides in from the bottom is dragged back from the top edge; back
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class FlutterPageTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The Flutter page container, its route to Dart and its drag-back
    @Test
    public void linkedPageShowsOnTheSharedEngine() {
        LwpServer.addUser("13600000096", "secret1", "Fei");
        HomeActivity home = driver.logInToHome("13600000096", "secret1");
        assertNotNull("not logged in", home);
        FlutterEngine engine = FlutterBoost.instance().getEngine();
        assertNotNull("the app started no Flutter engine", engine);
        // the Dart side of FlutterBoost, which shows and drops the pages the containers ask for
        List<MethodCall> routes = new ArrayList<>();
        engine.getDartExecutor().setDartMessageHandler("flutter_boost", (message, reply) -> {
            routes.add(StandardMethodCodec.INSTANCE.decodeMethodCall(message));
            ByteBuffer ok = StandardMethodCodec.INSTANCE.encodeSuccessEnvelope(null);
            ok.flip();
            reply.reply(ok);
        });

        UrlUtils.navigateFromUrl(home, Uri.parse(
                "dingtalk://dingtalkclient/page/bookshelf?tab=read&__flutter_animation_direction__=1"), new Intent());
        Intent intent = driver.waitForActivity(FlutterActivity.class);
        assertNotNull("the Flutter page did not open", intent);
        FlutterActivity page = driver.open(FlutterActivity.class, intent);
        assertEquals("bookshelf", page.getActivityUri());
        assertNotNull("no Flutter view on the screen", page.getFlutterView());
        assertSame(engine, page.getFlutterView().getAttachedFlutterEngine());

        assertTrue("Dart was not told to show the page", driver.idleUntil(() -> find(routes, "pushRoute") != null));
        Map pushed = (Map) find(routes, "pushRoute").arguments;
        assertEquals("bookshelf", pushed.get("pageName"));
        assertEquals("read", ((Map) pushed.get("arguments")).get("tab"));

        ParallaxBackLayout layout = ParallaxHelper.getParallaxBackLayout(page);
        assertNotNull("the page cannot be dragged back", layout);
        assertTrue(layout.isEnableGesture());
        assertEquals(ParallaxBackLayout.EDGE_TOP, layout.getEdgeFlag());

        page.onBackPressed();
        assertTrue("back did not close the page", page.isFinishing());
    }

    private static MethodCall find(List<MethodCall> calls, String method) {
        for (MethodCall call : calls) {
            if (method.equals(call.method)) {
                return call;
            }
        }
        return null;
    }
}
