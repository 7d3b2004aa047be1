/*
 * Starts a local HTTP server on a free loopback port that answers the news-search path, routes the
 * search host name to it, logs a user in and calls searchNews. The handler records each query
 * string and replies with JSON in which "result" and "hits" are themselves JSON text, nested
 * inside string properties. The test waits for either callback, then checks that there was no
 * error, that the app sent exactly the expected query, and that the two titles arrived in order.
 */
package com.alibaba.dingtalk.httpagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.api.impl.SearchAPIImpl;
import com.alibaba.android.search.model.idl.objects.NewsItemObject;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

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
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.LwpServer;
import standin.server.NetServices;

/**
 * The news search sends its http request as one long-connection call ("/r/Adaptor/forward");
 * the server performs it against the search host and the answer comes back to the search as results.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpOverLwpTest {

    private AppDriver driver;
    /**
     * Bound to port 0 so the system picks a free port; setUp reads the chosen port back to set up
     * the route.
     */
    private HttpServer searchHost;
    /**
     * Copy-on-write because the handler adds entries on the HttpServer's threads while the test
     * reads the list on its own thread.
     */
    private final List<String> queries = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // A backlog of 0 tells HttpServer to use the system default.
        searchHost = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        searchHost.createContext("/m/2/native/iflow", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            queries.add(query);
            JsonArray hits = new JsonArray();
            // The greedy ".*query=" strips everything up to the last "query=", so
            // "start=0&hit=21&type=json&query=q3" gives "q3" and the title "Budget plan for q3".
            for (String title : new String[]{"Budget plan for " + query.replaceAll(".*query=", ""), "Second story"}) {
                JsonObject hit = new JsonObject();
                // The ids are read before each add, so the two hits get "n0" and "n1".
                hit.addProperty("_id", "n" + hits.size());
                hit.addProperty("title", title);
                hits.add(hit);
            }
            JsonObject result = new JsonObject();
            result.addProperty("totalhits", hits.size());
            // The hits are stored as a string inside result, and result as a string inside data,
            // so the client must parse each layer again.
            result.addProperty("hits", hits.toString());
            JsonObject data = new JsonObject();
            data.addProperty("result", result.toString());
            JsonObject body = new JsonObject();
            body.add("data", data);
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            // A positive length makes the server send a fixed Content-Length body instead of a
            // chunked one.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        });
        searchHost.start();
        // Maps the search host name to this loopback port, so the server's forwarded request
        // reaches the handler above.
        NetServices.route("search-native-api.corp.example", "127.0.0.1:" + searchHost.getAddress().getPort());
    }

    @After
    public void tearDown() {
        searchHost.stop(0);
        driver.stop();
    }

    @Test
    public void newsSearchGoesThroughTheServerToTheSearchHost() {
        LwpServer.addUser("13800000072", "secret1", "Lin");
        assertNotNull("not logged in", driver.logInToHome("13800000072", "secret1"));

        List<String> titles = new ArrayList<>();
        // null means no answer yet and "" means success, so this one slot signals both that a
        // callback ran and which one.
        String[] error = new String[1];
        SearchAPIImpl.getInstance().searchNews("q3", new ApiEventListener<List<NewsItemObject>>() {
            @Override
            public void onDataReceived(List<NewsItemObject> data) {
                for (NewsItemObject item : data) {
                    titles.add(item.title);
                }
                error[0] = "";
            }

            @Override
            public void onException(String code, String message) {
                error[0] = code + " " + message;
            }
        });
        assertTrue("no answer", driver.idleUntil(() -> error[0] != null));
        assertEquals("", error[0]);
        // The exact query shows that the app's paging and format parameters survived the trip
        // through the server unchanged.
        assertEquals(List.of("start=0&hit=21&type=json&query=q3"), queries);
        assertEquals(List.of("Budget plan for q3", "Second story"), titles);
    }
}
