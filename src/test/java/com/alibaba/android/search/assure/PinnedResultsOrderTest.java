/*
 * Checks the order in which a search pins a keyword's stored results, by writing contact rows
 * straight into the assure table and then asking a fresh presenter for the keyword's snapshot. The
 * test logs a user in, saves six rows through AssureAreaDbManager, and waits until loadAll sees
 * all of them. Only then does it query "ha", so the snapshot is read from the table and not from
 * memory. The `stored` helper turns each set of click figures into a model the way a database row
 * is read back.
 */
package com.alibaba.android.search.assure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.assure.model.AssureModelFactory;
import com.alibaba.android.search.datasource.entry.SearchAssureEntry;
import com.alibaba.android.search.datasource.impl.SearchAssureSourceImpl;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The order in which a search pins a keyword's stored results: one clicked twice or more
 * first, then those clicked once, earliest click first, at most three of a kind; rows in the temp
 * area and rows of other keywords are left out.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedResultsOrderTest {

    /**
     * One hour in milliseconds (3,600,000), used to place each click time before now.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void clickedTwiceFirstThenEarliestClicksUpToThree() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key goes into the security store before the log-in below, so it is already
        // in place when the app reads it.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        LwpServer.addUser("13500000736", "secret1", "Hu");
        assertNotNull("not logged in", driver.logInToHome("13500000736", "secret1"));

        // results clicked earlier for "ha" (and one for "li"), saved as the clicks saved them
        long now = AndTools.getLwpOrSystemTime();
        ArrayList<AssureModel> clicked = new ArrayList<>();
        // Worked example for "ha": Cy has three clicks, so it goes first. The once-clicked rows
        // follow by earliest click: Ann at three hours ago, then Bo at two. Di, at half an hour
        // ago, is the fourth of its kind and is cut by the limit of three.
        clicked.add(stored("ha", "Ann", 1, 1, now - 3 * HOUR, 0));
        clicked.add(stored("ha", "Bo", 2, 1, now - 2 * HOUR, 0));
        clicked.add(stored("ha", "Cy", 3, 3, now - HOUR, 0));
        clicked.add(stored("ha", "Di", 4, 1, now - HOUR / 2, 0));
        // Ed has two clicks but a nonzero evict time, ten minutes ago, which puts it in the temp
        // area. It is therefore absent from the expected pins even though its click count would
        // otherwise rank it first.
        clicked.add(stored("ha", "Ed", 5, 2, now - 4 * HOUR, now - HOUR / 6));
        // Filed under another keyword, so the "ha" query must never return it.
        clicked.add(stored("li", "Li", 6, 5, now - HOUR, 0));
        AssureAreaDbManager.getInstance().saveToAssureArea(clicked);
        // Proceeds only once the table holds all six rows; the load runs on a worker thread, as
        // the app's database work does.
        assertTrue("not stored", driver.idleUntil(() -> PinnedWrongClickTest.titles(PinnedResultsTest.offMain(
                () -> SearchAssureSourceImpl.getInstance().loadAll())).size() == 6));

        // getSnapshot answers through a callback, so the result is caught in a holder and waited
        // for.
        AtomicReference<Collection<AssureModel>> got = new AtomicReference<>();
        // A new presenter has nothing cached, which forces the snapshot to come from the stored
        // rows.
        new AssureSearchPresenter().getSnapshot("ha", got::set);
        assertTrue("nothing pinned", driver.idleUntil(() -> got.get() != null));
        assertEquals(Arrays.asList("Cy", "Ann", "Bo"), PinnedWrongClickTest.titles(got.get()));
    }

    /** A contact result as its row in tb_search_assure holds it. */
    private static AssureModel stored(String keyword, String nick, int n, int clicks, long clickedAt, long evictedAt) {
        SearchAssureEntry row = new SearchAssureEntry();
        row.keyword = keyword;
        // Each n gives the test user a distinct phone number, and the uid it returns becomes the
        // row's search id.
        row.searchId = String.valueOf(LwpServer.addUser("1350000074" + n, "secret", nick));
        row.title = nick;
        row.clickTimes = clicks;
        row.clickAtMills = clickedAt;
        // An evict time of zero leaves the row outside the temp area.
        row.evictAtMills = evictedAt;
        row.type = AssureModel.AssureType.Contact.getCode();
        return AssureModelFactory.createFromDb(row);
    }
}
