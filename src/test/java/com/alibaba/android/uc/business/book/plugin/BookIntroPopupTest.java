/*
 * Logs a user in, opens the book reader link, which must start FlutterActivity, and then sends
 * showTitleDialog to the internal.bookDetail service through ServiceHub with a title and a
 * thumbnail. The test waits for the success callback and then for the title in a shown view of any
 * window. shownInAWindow reads the root views kept by WindowManagerGlobal, because the sheet may
 * be a dialog or a popup and not part of the reader's own window.
 */
package com.alibaba.android.uc.business.book.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.protocol.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.LwpServer;

/**
 * The book reader page (a Flutter page) asks the app for a book's intro sheet
 * (/internal/bookDetail showTitleDialog): a sheet with the book's title shows over the page.
 */
@RunWith(RobolectricTestRunner.class)
public class BookIntroPopupTest {

    /**
     * Created in setUp and stopped in tearDown, once per test.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Reader page -> showTitleDialog with a book's title and cover -> the intro sheet shows the title
    @Test
    public void readerPageShowsTheBookIntro() {
        LwpServer.addUser("13500000769", "secret1", "Reader");
        HomeActivity home = driver.logInToHome("13500000769", "secret1");
        assertNotNull("not logged in", home);
        // The link goes through the app's URL router; the test only waits for the Flutter activity
        // it starts.
        UrlUtils.navigateFromUrl(home, Uri.parse("dingtalk://dingtalkclient/page/book_reader?bookId=b7691"), new Intent());
        Intent intent = driver.waitForActivity(FlutterActivity.class);
        assertNotNull("the reader page did not open", intent);
        // The page is opened before the request, so a window is there for the sheet to show over.
        FlutterActivity page = driver.open(FlutterActivity.class, intent);

        Map<String, Object> args = new HashMap<>();
        args.put("title", "三国演义六九");
        args.put("thumbnail", "https://book.mainportal.example/b7691.jpg");
        boolean[] answered = new boolean[1];
        // The service and method are set as in the doc comment, with the title and thumbnail as
        // params.
        Request<Map<String, Object>> request = new Request.Builder().setService("internal.bookDetail")
                .setMethod("showTitleDialog").setParams(args).build();
        // onError leaves the flag false, so a failed call shows up as the timeout of the wait just
        // below.
        ServiceHub.getInstance().doAsk(request, new ServiceCallback() {
            @Override
            public void onSuccess(Response response) {
                answered[0] = true;
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        assertTrue("the page got no answer", driver.idleUntil(() -> answered[0]));
        // The success answer comes first; the title is checked only after it.
        assertTrue("the intro sheet did not show the title", driver.idleUntil(() -> shownInAWindow("三国演义六九")));
    }

    /** Whether a shown view in any of the app's windows (screens, dialogs, popups) holds the text. */
    private static boolean shownInAWindow(String text) {
        try {
            // WindowManagerGlobal is reached by name and its mViews field by reflection, since
            // neither is public API.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // The list is copied first, so windows added or removed during the search cannot
            // change what the loop walks.
            for (View root : new ArrayList<>((List<View>) views.get(instance))) {
                ArrayList<View> found = new ArrayList<>();
                root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                for (View v : found) {
                    if (v.isShown()) {
                        return true;
                    }
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes an AssertionError, so the test fails instead of
            // reporting false.
            throw new AssertionError(e);
        }
    }
}
