/*
 * A single test: one page stores a value with util.localStorage.setItem and reads it back with
 * getItem through PageCalls. The test checks that the answer carries the stored value and has no
 * error status in the same answer text.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * A web page keeps a value with util.localStorage.setItem and reads it back with getItem: the
 * read is answered with the value and with no error after it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest {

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
    public void getItemAnswersOnlyWithTheValue() throws Exception {
        LwpServer.addUser("13800005312", "secret1", "Lou");
        HomeActivity home = driver.logInToHome("13800005312", "secret1");
        assertNotNull("not logged in", home);

        PageCalls page = PageCalls.open(driver, home, "https://notes.example.test/index.html");
        // The setItem answer is not checked; only the later read shows whether the value was kept.
        page.call("util.localStorage.setItem", new JSONObject().put("name", "font").put("value", "large"));
        String read = page.call("util.localStorage.getItem", new JSONObject().put("name", "font"));
        // PageCalls.call returns the answer text, so the value is found by a plain substring
        // search.
        assertTrue(read, read.contains("\"value\":\"large\""));
        // Searching the whole answer catches an error status that follows the value, not only one
        // that replaces it.
        assertFalse("an error followed the value: " + read, read.contains("\"__status__\":\"2\""));
    }
}
