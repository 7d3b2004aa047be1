package com.alibaba.android.search.assure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.runtime.DDAppRuntime;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.assure.model.AssureModel;
import com.alibaba.android.search.assure.model.AssureModelFactory;
import com.alibaba.android.search.datasource.impl.SearchAssureSourceImpl;
import com.alibaba.android.search.model.FriendModel;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A search result clicked for a keyword is kept in the local table tb_search_assure and a
 * later search for that keyword gets it back as its pinned result; another keyword gets none.
 * (The search screens' pinned area is switched off in the first commit, so the record and the
 * read-back are called as the search list and the search page would call them.)
 */
@RunWith(RobolectricTestRunner.class)
public class PinnedResultsTest {

    private AppDriver driver;

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void clickedResultIsStoredAndComesBackForItsKeyword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        LwpServer.addUser("13500000731", "secret1", "Hu");
        long han = LwpServer.addUser("13500000732", "secret2", "Han Mei");
        assertNotNull("not logged in", driver.logInToHome("13500000731", "secret1"));

        // the contact found for "han", its name highlighted as the result list shows it, is clicked
        UserProfileObject profile = new UserProfileObject();
        profile.uid = han;
        profile.nick = "<red>Han</red> Mei";
        FriendModel found = new FriendModel(profile);
        found.setKeyword("han");
        AssureSearchPresenter pinned = (AssureSearchPresenter) DDAppRuntime.getAppRuntime().getManager(AssureSearchPresenter.class);
        offMain(() -> {
            pinned.addToAssureAreaInner("han", AssureModelFactory.createFromMem(found));
            return null;
        });

        // kept under the keyword, once, with the plain title
        List<List<AssureModel>> rows = new ArrayList<>();
        assertTrue("nothing stored for the keyword", driver.idleUntil(() -> {
            List<AssureModel> r = offMain(() -> SearchAssureSourceImpl.getInstance().queryFromAssureArea("han"));
            rows.add(0, r);
            return r != null && !r.isEmpty();
        }));
        assertEquals(1, rows.get(0).size());
        AssureModel row = rows.get(0).get(0);
        assertEquals(String.valueOf(han), row.getSearchId());
        assertEquals("Han Mei", row.getTitle());
        assertEquals(AssureModel.AssureType.Contact, row.getType());
        assertEquals(1, row.getClickTimes());

        // the same result clicked again counts once more on its row
        offMain(() -> {
            pinned.addToAssureAreaInner("han", AssureModelFactory.createFromMem(found));
            return null;
        });
        assertTrue("the second click was not counted", driver.idleUntil(() -> {
            List<AssureModel> r = offMain(() -> SearchAssureSourceImpl.getInstance().queryFromAssureArea("han"));
            return r != null && r.size() == 1 && r.get(0).getClickTimes() == 2;
        }));

        // a later search (nothing in memory) reads the pinned result of its keyword from the table
        AssureSearchPresenter later = new AssureSearchPresenter();
        AtomicReference<Collection<AssureModel>> forHan = new AtomicReference<>();
        AtomicBoolean liAnswered = new AtomicBoolean();
        AtomicReference<Collection<AssureModel>> forLi = new AtomicReference<>();
        later.getSnapshot("han", forHan::set);
        later.getSnapshot("li", result -> {
            forLi.set(result);
            liAnswered.set(true);
        });
        assertTrue("no pinned result for the keyword", driver.idleUntil(() -> forHan.get() != null && liAnswered.get()));
        AssureModel first = forHan.get().iterator().next();
        assertEquals(String.valueOf(han), first.getSearchId());
        assertEquals("Han Mei", first.getTitle());
        assertNull("another keyword got a pinned result", forLi.get());
    }

    /** Runs the call on a worker thread, as the app does its database work, and waits for it. */
    static <T> T offMain(Callable<T> call) {
        AtomicReference<T> out = new AtomicReference<>();
        AtomicReference<Exception> failed = new AtomicReference<>();
        Thread worker = new Thread(() -> {
            try {
                out.set(call.call());
            } catch (Exception e) {
                failed.set(e);
            }
        });
        worker.start();
        try {
            worker.join(60_000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failed.get() != null) {
            throw new AssertionError(failed.get());
        }
        return out.get();
    }
}
