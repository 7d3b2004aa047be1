package com.alibaba.android.search.assure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.assure.model.AssureModelFactory;
import com.alibaba.android.search.datasource.impl.SearchAssureSourceImpl;
import com.alibaba.android.search.model.FriendModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A result followed within a minute by a click on another result of the same keyword counts
 * as a wrong click: it leaves the keyword's pinned results, and its row in tb_search_assure moves
 * to the temp area, so a later search pins only the other one.
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedWrongClickTest {

    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void resultFollowedWithinAMinuteByAnotherClickIsUnpinned() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        LwpServer.addUser("13500000733", "secret1", "Hu");
        long han = LwpServer.addUser("13500000734", "secret2", "Han");
        long hao = LwpServer.addUser("13500000735", "secret3", "Hao");
        assertNotNull("not logged in", driver.logInToHome("13500000733", "secret1"));
        AssureSearchPresenter pinned = new AssureSearchPresenter();

        click(pinned, han, "Han");
        assertEquals(Arrays.asList("Han"), pinnedTitles(pinned));
        click(pinned, hao, "Hao");
        assertEquals(Arrays.asList("Hao"), pinnedTitles(pinned));

        assertTrue("Han's row stayed pinned", driver.idleUntil(() -> Arrays.asList("Hao").equals(
                titles(PinnedResultsTest.offMain(() -> SearchAssureSourceImpl.getInstance().queryFromAssureArea("ha"))))));
        List<AssureModel> all = PinnedResultsTest.offMain(() -> SearchAssureSourceImpl.getInstance().loadAll());
        assertEquals(2, all.size());
        for (AssureModel row : all) {
            assertEquals(row.getTitle() + " in the temp area", "Han".equals(row.getTitle()), row.isInTempArea());
        }
    }

    /** A click on the contact found for "ha" in the result list, recorded on a worker thread. */
    private static void click(AssureSearchPresenter pinned, long uid, String nick) {
        UserProfileObject profile = new UserProfileObject();
        profile.uid = uid;
        profile.nick = nick;
        FriendModel found = new FriendModel(profile);
        found.setKeyword("ha");
        PinnedResultsTest.offMain(() -> {
            pinned.addToAssureAreaInner("ha", AssureModelFactory.createFromMem(found));
            return null;
        });
    }

    /** The pinned results the presenter holds for "ha", in their order. */
    private static List<String> pinnedTitles(AssureSearchPresenter pinned) {
        List<String> out = new ArrayList<>();
        pinned.getSnapshot("ha", result -> out.addAll(titles(result)));
        return out;
    }

    static List<String> titles(Collection<AssureModel> models) {
        List<String> out = new ArrayList<>();
        if (models != null) {
            for (AssureModel m : models) {
                out.add(m.getTitle());
            }
        }
        return out;
    }
}
