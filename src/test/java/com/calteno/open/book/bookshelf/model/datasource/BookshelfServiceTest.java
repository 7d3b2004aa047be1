/*
 * Drives the bookshelf service that ARouter finds at "/biz/bookshelf" the way the bridge does:
 * each call passes an argument map and a ServiceCallback, and call() idles the app until the
 * callback answers. The main test publishes two books, logs a user in, then adds, pins, lists and
 * deletes them. It checks both the service's answers and the shelf the server records for that
 * user id. A second test checks the failure answer pinBooks gives when is_pinned is missing.
 */
package com.calteno.open.book.bookshelf.model.datasource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.rimet.start.AppDriver;
import com.calteno.open.book.bookshelf.model.IBookshelfModelProxy;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.protocol.Response;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.FeedMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The bookshelf service ("/biz/bookshelf", which the reader pages and H5's biz.bookshelf call):
 * adding books puts them on the user's shelf on the server, pinning moves one to the top, the
 * shelf lists them from the server, and deleting takes one off.
 */
@RunWith(RobolectricTestRunner.class)
public class BookshelfServiceTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Bookshelf service -> add two books, pin one, list the shelf, delete one
    @Test
    public void addPinListAndDeleteBooks() throws Exception {
        FeedMoreServices.publishBook("b6701", "红楼梦六七", "曹雪芹");
        FeedMoreServices.publishBook("b6702", "西游记六七", "吴承恩");
        // The returned user id is the key the server's shelf is read back by in shelfItemIds.
        long uid = LwpServer.addUser("13500000767", "secret1", "Reader");
        assertNotNull("not logged in", driver.logInToHome("13500000767", "secret1"));
        IBookshelfModelProxy shelf = (IBookshelfModelProxy) ARouter.getInstance().build("/biz/bookshelf").navigation();
        assertNotNull("no bookshelf service", shelf);

        // item_ids goes in as a JSONArray, and result is expected to come back as a list of the
        // added ids in the order given.
        Map<String, Object> added = call(shelf::addBooks, args("item_ids", new JSONArray(Arrays.asList("b6701", "b6702"))));
        assertEquals(Arrays.asList("b6701", "b6702"), added.get("result"));
        assertEquals(2, FeedMoreServices.shelfItemIds(uid).size());

        Map<String, Object> pin = args("item_ids", new JSONArray(Arrays.asList("b6701")));
        pin.put("is_pinned", true);
        assertEquals(true, call(shelf::pinBooks, pin).get("result"));

        // An empty argument map asks for the whole shelf; book_list must put the pinned b6701
        // first even though both books were added in one call.
        Map<String, Object> page = call(shelf::queryBookshelf, new HashMap<>());
        assertEquals(true, page.get("success"));
        List<Map<String, Object>> books = (List<Map<String, Object>>) page.get("book_list");
        assertEquals(2, books.size());
        assertEquals("the pinned book is not first", "红楼梦六七", new JSONObject(books.get(0)).optString("title"));
        assertEquals("西游记六七", new JSONObject(books.get(1)).optString("title"));

        call(shelf::deleteBooks, args("item_ids", new JSONArray(Arrays.asList("b6702"))));
        assertEquals(Arrays.asList("b6701"), FeedMoreServices.shelfItemIds(uid));
        // inBookshelf takes a single item_id key rather than item_ids; after the delete it answers
        // false for the removed id and true for the kept one.
        assertEquals(false, call(shelf::inBookshelf, args("item_id", "b6702")).get("result"));
        assertEquals(true, call(shelf::inBookshelf, args("item_id", "b6701")).get("result"));
    }

    // pinBooks without is_pinned answers with a failure instead of throwing
    @Test
    public void pinWithoutFlagAnswersFailure() {
        IBookshelfModelProxy shelf = (IBookshelfModelProxy) ARouter.getInstance().build("/biz/bookshelf").navigation();
        assertNotNull("no bookshelf service", shelf);
        // Without is_pinned the answer still arrives through onSuccess as a map, with result false
        // and error_code "-1" as a string; an onError answer would fail the instanceof check in
        // call().
        Map<String, Object> answer = call(shelf::pinBooks, args("item_ids", new JSONArray(Arrays.asList("b6801"))));
        assertEquals(false, answer.get("result"));
        assertEquals("-1", answer.get("error_code"));
    }

    /**
     * Matches the shape of the IBookshelfModelProxy methods passed as method references
     * (shelf::addBooks and the like), so call() can run any of them.
     */
    private interface Action {
        void run(Map<String, ?> args, ServiceCallback callback);
    }

    private static Map<String, Object> args(String key, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put(key, value);
        return args;
    }

    /** Calls a bookshelf method as the bridge does and waits for its answer. */
    private Map<String, Object> call(Action action, Map<String, Object> args) {
        // The callback may run later, so it hands its answer back through this reference; null
        // means no answer yet.
        AtomicReference<Object> answer = new AtomicReference<>();
        action.run(args, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answer.set(response.getArgs());
            }

            @Override
            public void onError(int code, String error) {
                // An error is stored as a "code: message" string so that it becomes the assertion
                // message below.
                answer.set(code + ": " + error);
            }
        });
        // The next check fails on a non-map answer and prints it, which turns an onError answer
        // into a readable failure.
        assertTrue("no answer", driver.idleUntil(() -> answer.get() != null));
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof Map);
        return (Map<String, Object>) answer.get();
    }
}
