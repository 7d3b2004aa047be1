package com.alibaba.lightapp.runtime.plugin.internal;

import static org.junit.Assert.assertEquals;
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
import standin.server.NetServices;

/**
 * An in-house page sends its own request over the long connection with internal.lwp.fetch
 * (the user's cloud store, HostStorageI/put) and gets the server's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLwpFetchTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // internal.lwp.fetch stores the page's value on the server and answers the server's body
    @Test
    public void pageFetchGoesThroughTheLongConnection() throws Exception {
        long me = LwpServer.addUser("13800004147", "secret1", "Lina");
        HomeActivity home = driver.logInToHome("13800004147", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://sheet.app.example/notes.html");

        String answer = page.call("internal.lwp.fetch", new JSONObject()
                .put("uri", "/r/Adaptor/HostStorageI/put").put("body", "[\"memo\",\"call the bank\"]"));

        assertTrue(answer, answer.contains("\"__status__\":\"1\""));
        assertTrue(answer, answer.contains("\"statusCode\":200"));
        assertEquals("call the bank", NetServices.stored(me, "memo"));
    }
}
