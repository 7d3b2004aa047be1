/*
 * Checks that TagDisplayer empties its list when a reload finds no tags. setUp puts the test's own
 * TagApiImpl subclass into ApiFactory's private instance map, under the account name, a colon and
 * the TagApiImpl class name, so the displayer gets a tag API that answers from memory. tearDown
 * resets the factory, undoing that injection.
 */
package com.alibaba.alimei.sdk.displayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.alimei.framework.api.ApiFactory;
import com.alibaba.alimei.framework.model.UserAccountModel;
import com.alibaba.alimei.sdk.api.impl.TagApiImpl;
import com.alibaba.alimei.sdk.model.MailTagModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ApiCallback;

/** The tag list of an account follows what the local store holds, down to no tags at all. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagDisplayerTest {

    private static final String ACCOUNT = "tags@mail.example";

    /** The account's tag API: answers from a list in memory and syncs nothing. */
    private static final class LocalTags extends TagApiImpl {
        final List<MailTagModel> tags = new ArrayList<MailTagModel>();

        LocalTags() {
            super(ACCOUNT);
        }

        @Override
        public void queryAllTags(ApiCallback<List<MailTagModel>> listener) {
            // A copy is handed out, so clearing tags later cannot empty a list the displayer
            // already holds, and the reload check stays meaningful.
            listener.onSuccess(new ArrayList<MailTagModel>(tags));
        }

        @Override
        public void startSyncTags(boolean fullSync) {
        }
    }

    private LocalTags api;

    @Before
    public void setUp() throws Exception {
        api = new LocalTags();
        // Runs before any displayer is created, so the displayer's lookup of the tag API for
        // ACCOUNT meets this instance.
        instances().put(ACCOUNT + ":" + TagApiImpl.class.getName(), api);
    }

    @After
    public void tearDown() {
        // Resetting the factory undoes the injection made in setUp.
        ApiFactory.getInstance().reset();
    }

    // Every tag deleted: the reload leaves the list empty instead of showing the deleted tags
    @Test
    public void reloadWithNoTagsLeftEmptiesTheList() {
        api.tags.add(tag("t1", "Finance"));
        api.tags.add(tag("t2", "Travel"));
        TagDisplayer displayer = new TagDisplayer(ACCOUNT);
        // The account model is assigned to the field directly instead of being loaded.
        displayer.mUserAccount = new UserAccountModel(1);
        displayer.load();
        // The two tags held in memory give two entries after the first load.
        assertEquals(2, displayer.getAllDatas().size());

        api.tags.clear();
        // After the list is cleared, the forced reload receives an empty list; the check below
        // fails if the displayer keeps the two old entries.
        displayer.forceReload();
        assertTrue("deleted tags are still listed: " + displayer.getAllDatas(), displayer.getAllDatas().isEmpty());
        displayer.release();
    }

    private static MailTagModel tag(String id, String name) {
        MailTagModel tag = new MailTagModel();
        tag.mTagId = id;
        tag.mDisplayName = name;
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> instances() throws Exception {
        // Reflection reaches the factory's private instances field so the test can write its own
        // entry into it.
        Field field = ApiFactory.class.getDeclaredField("instances");
        field.setAccessible(true);
        return (Map<String, Object>) field.get(ApiFactory.getInstance());
    }
}
