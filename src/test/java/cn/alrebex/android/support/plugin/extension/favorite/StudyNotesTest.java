/*
 * Saves two article ids through the internal.articleFavorite service, then deletes one, and checks
 * each change through the app's own favourite query rather than through the service's answer. Both
 * helpers hold a callback's answer in a one-element array and let the driver idle until it is
 * filled. A fresh driver is built before the test and stopped after it.
 */
package cn.alrebex.android.support.plugin.extension.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A Flutter page saves study notes through the app's local notes service
 * (/internal/articleFavorite saveList, the call Flutter and web pages make); the articles then
 * count as favourites wherever the app asks (the article favourite store the feeds and toolbars
 * read), and deleteList takes one off again.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyNotesTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void savedNotesAreListedUntilDeleted() {
        LwpServer.addUser("13500000042", "secret1", "Jo");
        assertNotNull("not logged in", driver.logInToHome("13500000042", "secret1"));

        Map<String, Object> save = new HashMap<>();
        // Each list entry is a map with only an itemId.
        save.put("favoriteList", Arrays.asList(Collections.singletonMap("itemId", "article-7"),
                Collections.singletonMap("itemId", "article-8")));
        assertEquals(Boolean.TRUE, ask("saveList", save).get("result"));
        // The saves are awaited one by one, so the first id stored does not count as success for
        // the second.
        assertTrue("the first note was not saved", driver.idleUntil(() -> isFavourite("article-7")));
        assertTrue("the second note was not saved", driver.idleUntil(() -> isFavourite("article-8")));

        Map<String, Object> delete = new HashMap<>();
        // Deletion takes bare ids, not the entry maps used to save.
        delete.put("itemIds", Collections.singletonList("article-7"));
        assertEquals(Boolean.TRUE, ask("deleteList", delete).get("result"));
        assertTrue("the note was not deleted", driver.idleUntil(() -> !isFavourite("article-7")));
        // Checked once, not awaited: by now the delete has settled, so a still-present article-8
        // shows deleteList removed only the id it was given.
        assertTrue("the other note went too", isFavourite("article-8"));
    }

    /** The app's own favourite query, as an article's toolbar asks it. */
    private boolean isFavourite(String itemId) {
        Boolean[] result = new Boolean[1];
        Services.get(IArticleService.class).getArticleFavService().isArticleFavourite(itemId, b -> result[0] = b);
        // The wait's result is ignored: if the callback never comes, result[0] stays null and the
        // article counts as not a favourite.
        driver.idleUntil(() -> result[0] != null);
        return Boolean.TRUE.equals(result[0]);
    }

    private Map ask(String method, Map<String, Object> params) {
        // The callback writes into this array because a local variable captured by the anonymous
        // class cannot be reassigned.
        final Map[] answer = new Map[1];
        Request<Map<String, Object>> request = new Request.Builder().setService("internal.articleFavorite")
                .setMethod(method).setParams(params).build();
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answer[0] = (Map) response.getArgs();
            }

            @Override
            public void onError(int code, String message) {
                // An error becomes a map with no result key, so the caller's assertEquals on
                // result fails and prints the map.
                answer[0] = Collections.singletonMap("error", message);
            }
        });
        // The answer is not read right after doAsk but waited for, in case the service answers
        // later.
        assertTrue("no answer to " + method, driver.idleUntil(() -> answer[0] != null));
        return answer[0];
    }
}
