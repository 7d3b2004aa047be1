package com.alibaba.android.search.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.searchengine.SearchEngineAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The full-text engine is a native library (dingtalk-searcher,
 * a host) that is not shipped, so its wrappers (searchengine/jni/Searcher) report it not loaded.
 * The start-up's search task (tasks/SearchTask) runs the app's code up to it: on the device's
 * first start it marks the engine in use and asks for a full index of every table
 * (IndexBuilder.initSearchEngineSwitch); the log-in sets the engine up for the user's databases
 * (LoginStateTask -> SearchInterface.initSearchEngine -> FTSIndexBuilder), which stops where the
 * engine did not load, so nothing is indexed and the full index is still asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineStartTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The start-up asks the engine for a full index; without the engine it waits
    @Test
    public void firstStartAsksForAFullIndexThatWaitsForTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        LwpServer.addUser("13900000761", "secret1", "Ivo");
        assertNotNull("not logged in", driver.logInToHome("13900000761", "secret1"));

        assertTrue("the engine is not marked in use",
                PreferenceUtils.getBoolean(app, "pref_key_search_engine_last_use_fts", false));
        assertTrue(SearchEngineAPI.getInstance().isLoadFailed());
        assertEquals(FTSIndexBuilder.FullSyncMode.ForceSync.getValue(), FTSIndexBuilder.sFullSyncMode);
    }
}
