package com.calteno.open.flutter.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.idlefish.flutterboost.FlutterBoost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.StandardMethodCodec;

import standin.server.LwpServer;

/**
 * The book reader page (Flutter) drives the native reader through the "book_reader" channel: it
 * starts the reader for its page size with the bundled reading font. The layout engine that
 * paginates and renders is a native library absent here (its stand-in starts no reader), so the
 * page is told the reader did not start.
 */
@RunWith(RobolectricTestRunner.class)
public class BookReaderChannelTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The layout engine is a native host: reader page -> initEngine -> not started
    @Test
    public void readerPageIsToldTheEngineIsAbsent() {
        LwpServer.addUser("13500000768", "secret1", "Reader");
        HomeActivity home = driver.logInToHome("13500000768", "secret1");
        assertNotNull("not logged in", home);
        UrlUtils.navigateFromUrl(home, Uri.parse("dingtalk://dingtalkclient/page/book_reader?bookId=b7681"), new Intent());
        Intent intent = driver.waitForActivity(FlutterActivity.class);
        assertNotNull("the reader page did not open", intent);
        driver.open(FlutterActivity.class, intent);
        FlutterEngine engine = FlutterBoost.instance().getEngine();

        Map<String, Object> init = new HashMap<>();
        init.put("page_width", 360);
        init.put("page_height", 640);
        init.put("title_color", 0xFF333333L);
        init.put("bg_color", 0xFFFFFFFFL);
        init.put("margin", Arrays.asList(16, 16, 16, 16));
        init.put("font_path", "");
        init.put("font_size", 18);
        // the reader takes the page size and the bundled reading font; the engine stand-in starts
        // no reader, and the page is told so (it then opens no book)
        assertEquals(false, ((Map) call(engine, "initEngine", init)).get("result"));

        // a page turn that is neither back nor forward is answered: nothing turned
        Map<String, Object> turn = new HashMap<>();
        turn.put("direction", 2);
        assertEquals(false, ((Map) call(engine, "pageDidChanged", turn)).get("result"));
    }

    /** The Dart side's call on the reader channel; the answer. */
    private Object call(FlutterEngine engine, String method, Map<String, Object> args) {
        ByteBuffer message = StandardMethodCodec.INSTANCE.encodeMethodCall(new MethodCall(method, args));
        message.flip();
        Object[] answer = new Object[1];
        engine.getDartExecutor().dispatchMessageFromDart("book_reader", message, reply -> {
            if (reply == null) {
                answer[0] = "not implemented";
            } else {
                reply.flip();
                answer[0] = StandardMethodCodec.INSTANCE.decodeEnvelope(reply);
            }
        });
        assertTrue("no answer to " + method, driver.idleUntil(() -> answer[0] != null));
        return answer[0];
    }
}
