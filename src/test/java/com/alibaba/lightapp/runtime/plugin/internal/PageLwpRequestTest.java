/*
 * Two bridge calls from a page reach the server over the long connection, and the test checks both
 * what the page's callback gets and what the server side holds. setUp starts a JDK HttpServer on a
 * loopback port with one /summary handler. Before the login, the test routes report.example.test
 * to that server through NetServices.route, so the server's forwarded GET lands there. The call
 * helper sends each bridge message through the core WebView's chrome client, waits for JavaScript
 * that names its fresh callback id, and cuts the answer object out of that script.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.server.LwpServer;
import standin.server.NetServices;

/**
 * An in-house page talks to the app server through the long connection: internal.request.lwp
 * sends its own request (here the user's cloud store, HostStorageI/put) and gets the server's
 * answer; internal.request.httpOverLWP has the server perform an http GET for it (Adaptor/forward)
 * and gets the status and body back.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLwpRequestTest {

    /**
     * Created fresh before each test and stopped after it.
     */
    private AppDriver driver;
    /**
     * The report host's HTTP server; started in setUp and stopped in tearDown before the driver.
     */
    private HttpServer reports;
    /**
     * Counter behind the callback ids: each call takes the next number, so the ids run
     * cb_request_1, cb_request_2, and a wait for one call cannot match an earlier answer.
     */
    private int calls;

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the report host the server reaches for the page, on a free loopback port
        reports = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The handler builds its JSON body from the raw query: for week=50, replacing = with ":"
        // and wrapping the result gives {"week":"50","reports":3}.
        reports.createContext("/summary", exchange -> {
            String week = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"" + week.replace("=", "\":\"") + "\",\"reports\":3}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            // The exact byte count is passed as the length, so the response goes out with a fixed
            // Content-Length rather than chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        reports.start();
    }

    @After
    public void tearDown() {
        // The HTTP server is stopped with no grace delay, then the driver.
        reports.stop(0);
        driver.stop();
    }

    // internal.request.lwp and internal.request.httpOverLWP go through the long connection
    @Test
    public void pageRequestsGoThroughTheLongConnection() throws Exception {
        long me = LwpServer.addUser("13800004047", "secret1", "Lew");
        // The port is read from the bound address because port 0 asked the system for any free
        // one; the route is set before the login.
        NetServices.route("report.example.test", "127.0.0.1:" + reports.getAddress().getPort());
        HomeActivity home = driver.logInToHome("13800004047", "secret1");
        assertNotNull("not logged in", home);
        String page = "https://sheet.app.example/weekly.html";
        Bundle extras = new Bundle();
        extras.putString("url", page);
        // The page is opened through the runtime's navToCommonWebView with its URL in the url
        // extra; the driver then waits for the resulting intent and starts the activity.
        LightAppRuntimeReverseInterface.getInterfaceImpl().navToCommonWebView(home, extras);
        Intent web = driver.waitForActivity(CommonWebViewActivity.class);
        assertNotNull("the web page did not open", web);
        CommonWebViewActivity activity = driver.open(CommonWebViewActivity.class, web);
        NuvaWebView webView = find(activity.getWindow().getDecorView(), NuvaWebView.class);
        assertNotNull("no web view on the page", webView);
        android.webkit.WebView core = (android.webkit.WebView) webView.getCoreView();

        // The body is a JSON array held in a string, with key draft and value week 50.
        JSONObject stored = call(core, page, "internal.request.lwp", new JSONObject()
                .put("uri", "/r/Adaptor/HostStorageI/put").put("body", "[\"draft\",\"week 50\"]"));
        // getString also accepts a numeric statusCode, while the later check uses getInt, so
        // either form passes both checks.
        assertEquals(stored.toString(), "200", stored.getString("statusCode"));
        // responseText is itself JSON text and is parsed a second time; version 1 is what this
        // first put of the key must yield.
        JSONObject put = new JSONObject(stored.getString("responseText"));
        assertEquals("draft", put.getString("key"));
        assertEquals(1, put.getInt("version"));
        // The value is also read on the server side for the user's id, not only from the answer.
        assertEquals("week 50", NetServices.stored(me, "draft"));

        // The GET names the routed host, so it can only succeed if the server forwards it to the
        // loopback server.
        JSONObject fetched = call(core, page, "internal.request.httpOverLWP", new JSONObject()
                .put("uri", "http://report.example.test/summary?week=50").put("method", "GET"));
        assertEquals(fetched.toString(), 200, fetched.getInt("statusCode"));
        JSONObject summary = new JSONObject(fetched.getString("responseText"));
        // week comes back as the string 50 because the handler quotes the query value.
        assertEquals("50", summary.getString("week"));
        assertEquals(3, summary.getInt("reports"));
    }

    /** The page's bridge call; the message its callback gets. */
    private JSONObject call(android.webkit.WebView core, String page, String api, JSONObject args) throws Exception {
        // The pre-increment makes the first id cb_request_1.
        String callbackId = "cb_request_" + (++calls);
        JSONObject call = new JSONObject()
                .put("interface", "WebViewJavascriptBridge")
                .put("api", "callHandler")
                .put("args", new JSONObject()
                        .put("api", api)
                        .put("jsonArgs", args.toString())
                        .put("callbackId", callbackId));
        shadowOf(core).getWebChromeClient().onJsPrompt(core, page, "nuva:exec", call.toString(), null);
        // The wait looks only at the last evaluated JavaScript, so it passes once the latest
        // script names this callback id; an answer carrying another id doesn't count.
        assertTrue("the page got no answer to " + api, driver.idleUntil(() -> {
            String js = shadowOf(core).getLastEvaluatedJavascript();
            return js != null && js.contains(callbackId);
        }));
        // the answer is the third argument of the bridge's window.nuva.__js_port__(0, callbackId, answer)
        String js = shadowOf(core).getLastEvaluatedJavascript();
        // The answer object starts at {"__keep__ and ends just before the );}catch that closes the
        // port call, so the cut holds the JSON text alone; if either marker is missing, an index
        // is -1 and substring throws.
        JSONObject answer = new JSONObject(js.substring(js.indexOf("{\"__keep__"), js.lastIndexOf(");}catch")));
        // __status__ 1 marks success; the caller gets only the __message__ part.
        assertEquals(answer.toString(), "1", answer.getString("__status__"));
        return answer.getJSONObject("__message__");
    }

    /**
     * Depth-first search that tests the view itself before its children and returns the first
     * match in child order, or null if none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
