package cn.alrebex.android.flutter.enginegroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.foundation.utils.device.DisplayUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;
import standin.server.LwpServer;

/**
 * E1-97: an embedded Flutter card runs on an engine of the app's engine group (the Flutter engine
 * is a host: no Dart VM, its answers are given as Dart would send them); the card takes the height
 * its Dart widget reports, and another card bound to the same content is laid out at the cached
 * height before its Dart side reports anything.
 */
@RunWith(RobolectricTestRunner.class)
public class LightFlutterCardTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // E1-97: card height from Dart, kept in the layout cache for the next card of the same key
    @Test
    public void cardTakesAndCachesItsDartHeight() {
        LwpServer.addUser("13600000097", "secret1", "Flo");
        HomeActivity home = driver.logInToHome("13600000097", "secret1");
        assertNotNull("not logged in", home);
        FrameLayout content = home.findViewById(android.R.id.content);

        LightFlutterView card = new LightFlutterView(home);
        card.initialize(home, "feedCard");
        content.addView(card, new FrameLayout.LayoutParams(-1, 100));
        card.bind(LightFlutterData.newBuilder().key("1.0_7_a1_k1").build());
        FlutterFragment fragment = (FlutterFragment) home.getSupportFragmentManager().findFragmentById(card.getId());
        assertNotNull("the card's engine fragment was not added", fragment);
        assertNotNull("the card has no engine", fragment.getFlutterEngine());

        // the card's Dart widget reports its size on the common layout channel
        Map<String, Object> size = new HashMap<>();
        size.put("height", 120.0);
        ByteBuffer call = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall("onWidgetSizeChanged", size));
        call.flip();
        fragment.getFlutterEngine().getDartExecutor().dispatchMessageFromDart("light_flutter/common_layout", call, null);
        int expected = (int) (120.0 * DisplayUtil.getDensity());
        assertTrue("the card did not take its height", driver.idleUntil(() -> card.getLayoutParams().height == expected));

        card.unbind();
        LightFlutterView next = new LightFlutterView(home);
        next.initialize(home, "feedCard");
        content.addView(next, new FrameLayout.LayoutParams(-1, 100));
        next.bind(LightFlutterData.newBuilder().key("1.0_7_a1_k1").build());
        assertEquals(expected, next.getLayoutParams().height);
    }
}
