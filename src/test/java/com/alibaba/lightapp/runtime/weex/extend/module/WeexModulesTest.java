package com.alibaba.lightapp.runtime.weex.extend.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.element.module.CommonData;
import com.alibaba.icbu.iwb.element.module.IWBEventModule;
import com.alibaba.lightapp.runtime.weex.RuntimeWeex;
import com.alibaba.lightapp.runtime.weex.RuntimeWindmill;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXRenderStrategy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.LocalBroadcastHelper;
import unnamed.RuntimeWXSDKInstance;
import unnamed.WindmillWXInstance;

import standin.server.LwpServer;

/**
 * The app's Weex modules, created from the engine's registry and called as the engine (a
 * host: no JS runs here) calls them. The mtop module sends a page's request from an allowed bundle
 * and answers with the response, and refuses a bundle of another domain; the event module sends
 * global and app events out as local broadcasts and fails a page event nobody listens to; the
 * Nuva bridge answers a mini-app page, which has no plugin host, with an error. (Its plugin path
 * needs the light-app page's plugin runner, which nothing in the tree provides.)
 */
@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest {

    private AppDriver driver;
    private HttpServer api;

    @After
    public void tearDown() {
        driver.stop();
        if (api != null) {
            api.stop(0);
        }
    }

    @Test
    public void modulesAnswerTheirCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        LwpServer.addUser("13700001001", "secret1", "Alice");
        assertNotNull(driver.logInToHome("13700001001", "secret1"));
        AtomicInteger hits = new AtomicInteger();
        byte[] body = "{\"orders\":[\"A-17\"]}".getBytes(StandardCharsets.UTF_8);
        api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.createContext("/orders", ex -> {
            hits.incrementAndGet();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        api.start();
        RuntimeWeex.init();
        RuntimeWindmill.init();

        // mtop: a page from an allowed bundle gets the response; another domain's page is refused
        String request = "{\"url\":\"http://127.0.0.1:" + api.getAddress().getPort() + "/orders?state=open\"}";
        List<Object> answers = new ArrayList<>();
        DDMtopModule mtop = module("mtop", page(app, "https://g.alicdn.com/orders/index.js"));
        mtop.send(request, callback(answers));
        assertTrue("no answer", driver.idleUntil(() -> answers.size() == 1));
        JSONObject answer = JSON.parseObject((String) answers.get(0));
        assertEquals("SUCCESS::ok", answer.getJSONArray("ret").getString(0));
        assertEquals("200", answer.getString("status"));
        assertEquals("{\"orders\":[\"A-17\"]}", answer.getString("data"));
        DDMtopModule other = module("mtop", page(app, "http://127.0.0.1:9/index.js"));
        other.send(request, callback(answers));
        assertEquals("illegal domain", answers.get(1));
        assertEquals(1, hits.get());

        // events: global and app scopes go out as local broadcasts, a page event needs a listener
        List<String> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction() + " " + intent.getStringExtra("com.taobao.qianniu.qap.broadcast.key")
                        + " " + JSON.parseObject(intent.getStringExtra("com.taobao.qianniu.qap.broadcast.value")).getString("info"));
            }
        };
        IntentFilter filter = new IntentFilter("com.taobao.qianniu.qap.broadcast.action_global");
        filter.addAction("com.taobao.qianniu.qap.broadcast.action_app_3001");
        LocalBroadcastHelper.getInstance(app).registerReceiver(receiver, filter);
        IWBEventModule events = module("iwb_event", page(app, "https://g.alicdn.com/orders/index.js"));
        assertEquals("QAP_SUCCESS", events.fireEvent("{\"event\":\"refresh\",\"scope\":\"global\",\"info\":\"all\"}", null).code);
        assertEquals("QAP_SUCCESS", events.fireEvent("{\"event\":\"paid\",\"scope\":\"app\",\"appId\":\"3001\",\"info\":\"A-17\"}", null).code);
        assertTrue(driver.idleUntil(() -> heard.size() == 2));
        assertEquals("com.taobao.qianniu.qap.broadcast.action_global refresh all", heard.get(0));
        assertEquals("com.taobao.qianniu.qap.broadcast.action_app_3001 paid A-17", heard.get(1));
        CommonData unheard = events.fireEvent("{\"event\":\"paid\",\"scope\":\"page\"}", null);
        assertEquals("QAP_FAILURE", unheard.code);
        assertEquals("event listener not registered:paid", unheard.msg);
        assertEquals("scope is null", events.fireEvent("{\"event\":\"paid\"}", null).msg);

        // Nuva bridge on a mini-app page
        WindmillWXInstance miniPage = new WindmillWXInstance(app, "3001", "3001_page_1");
        NuvaJspiBridge nuva = module("nuvaJspi", miniPage);
        nuva.exec(JSON.parseObject("{\"plugin\":\"device.notification\",\"action\":\"toast\",\"args\":{}}"), "cb7");
        List<Object[]> sent = WXBridgeManager.getInstance().getPendingCalls(miniPage.getInstanceId());
        assertEquals(1, sent.size());
        assertEquals("cb7", sent.get(0)[1]);
        assertTrue(String.valueOf(sent.get(0)[2]).contains("not instance of RuntimeWXSDKInstance"));
    }

    /** A Weex page instance of the bundle, as the light-app Weex host makes one. */
    private static WXSDKInstance page(Context context, String bundleUrl) {
        RuntimeWXSDKInstance instance = new RuntimeWXSDKInstance(context);
        instance.renderByUrl("page", bundleUrl, null, null, -1, -1, WXRenderStrategy.APPEND_ASYNC);
        return instance;
    }

    @SuppressWarnings("unchecked")
    private static <T extends WXModule> T module(String name, WXSDKInstance instance) throws Exception {
        WXModule module = WXSDKEngine.getModule(name).getDeclaredConstructor().newInstance();
        module.mWXSDKInstance = instance;
        return (T) module;
    }

    private static JSCallback callback(List<Object> answers) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };
    }
}
