/*
 * Checks that the bookshelf follows the signed-in account. The first user adds a published book
 * through the bookshelf service, and the server then ends that user's session. The app's own
 * sign-in page logs the second user in, and the shelf is queried again. The call helper runs a
 * service method with a one-entry argument map, waits for its callback, and requires a Map answer.
 * Server-side shelves are checked per user id.
 */
package com.alibaba.android.ucfeeds.impls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.login.SignUpWithPwdActivity;
import com.calteno.open.book.bookshelf.model.IBookshelfModelProxy;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.protocol.Response;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.FeedMoreServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The feeds module follows the account: when a user is signed out (the server ends the session)
 * and another user signs in, the bookshelf is the new user's, not the one of the user before.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionHooksTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // The key is stored before any login so the signed exchanges can use it.
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication())
                .putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Sign out and sign in as another user -> the feeds module's bookshelf is the new user's
    @Test
    public void bookshelfFollowsTheSignedInUser() {
        // The book must be published before addBooks, which refers to it only by its id.
        FeedMoreServices.publishBook("b7061", "水浒传零六", "施耐庵");
        // The returned ids are used later to end a session and to read each user's shelf on the
        // server.
        long first = LwpServer.addUser("13500000761", "secret1", "First");
        long second = LwpServer.addUser("13500000762", "secret1", "Second");
        assertNotNull("not logged in", driver.logInToHome("13500000761", "secret1"));
        // Method references to the proxy fit the Action shape. The ids are passed as a JSONArray
        // holding one id.
        call(shelf()::addBooks, args("item_ids", new JSONArray(Arrays.asList("b7061"))));
        // After the add, the "result" entry of the answer is Boolean true.
        assertEquals(true, call(shelf()::inBookshelf, args("item_id", "b7061")).get("result"));

        // Ending the session on the server must bring up the sign-in page on its own.
        LwpServer.kickOut(first, "signed in on another device");
        Intent signIn = driver.waitForActivity(SignUpWithPwdActivity.class);
        assertNotNull("the sign-in page did not open", signIn);
        driver.logIn(driver.open(SignUpWithPwdActivity.class, signIn), "13500000762", "secret1");
        Intent home = driver.waitForActivity(HomeActivity.class);
        assertNotNull("the second user did not reach home", home);
        // The home screen is opened so the second user's session is fully in place before the
        // shelf is queried.
        driver.open(HomeActivity.class, home);

        // The same query now returns false because the book belongs only to the first user.
        assertEquals("the first user's book is on the second user's shelf", false,
                call(shelf()::inBookshelf, args("item_id", "b7061")).get("result"));
        // On the server, the first user's shelf still holds the book, and the second user's shelf
        // is empty.
        assertEquals(Arrays.asList("b7061"), FeedMoreServices.shelfItemIds(first));
        assertTrue(FeedMoreServices.shelfItemIds(second).isEmpty());
    }

    /**
     * The route is looked up again on every call rather than kept. A target of another type fails
     * with ClassCastException at the cast.
     */
    private static IBookshelfModelProxy shelf() {
        return (IBookshelfModelProxy) ARouter.getInstance().build("/biz/bookshelf").navigation();
    }

    /**
     * Matches the shape of the bookshelf methods the test calls, so they can be passed as method
     * references.
     */
    private interface Action {
        void run(Map<String, ?> args, ServiceCallback callback);
    }

    /**
     * Returns a new mutable map with a single entry.
     */
    private static Map<String, Object> args(String key, Object value) {
        Map<String, Object> args = new HashMap<>();
        args.put(key, value);
        return args;
    }

    /** Calls a bookshelf method as the bridge does and waits for its answer. */
    private Map<String, Object> call(Action action, Map<String, Object> args) {
        // Holds the answer from whichever callback fires. The inner class can set it, and the
        // polling lambda can read it.
        AtomicReference<Object> answer = new AtomicReference<>();
        action.run(args, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answer.set(response.getArgs());
            }

            @Override
            public void onError(int code, String error) {
                // An error is stored as a string such as "500: boom", so the Map check below fails
                // and shows that text.
                answer.set(code + ": " + error);
            }
        });
        // Fails if neither callback fires before idleUntil gives up.
        assertTrue("no answer", driver.idleUntil(() -> answer.get() != null));
        assertTrue(String.valueOf(answer.get()), answer.get() instanceof Map);
        // The cast is unchecked on the map's type parameters. Only the instanceof Map check above
        // backs it.
        return (Map<String, Object>) answer.get();
    }
}
