/*
 * Sends internal.log.write twice through PageCalls and reads Robolectric's ShadowLog to see what
 * reached android.util.Log. The first call has text, level warn and a module. It must answer
 * __status__ 1 and leave a WARN entry whose message holds the text followed by url: and the page
 * URL, and also the module name. The second call has only a level and must not answer status 1.
 */
package com.alibaba.lightapp.runtime.plugin.internal;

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
import org.robolectric.shadows.ShadowLog;

import standin.server.LwpServer;

/**
 * An in-house page writes a line into the app's runtime log (internal.log.write), tagged
 * with its module and its URL; a line without text is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PageLogWriteTest {

    /**
     * Created fresh before each test and stopped in tearDown.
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

    // internal.log.write puts the page's line into the runtime log
    @Test
    public void pageWritesIntoTheRuntimeLog() throws Exception {
        LwpServer.addUser("13800004152", "secret1", "Lotte");
        HomeActivity home = driver.logInToHome("13800004152", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://oa.portal.example/expense/form.html");

        String answer = page.call("internal.log.write", new JSONObject()
                .put("text", "form submitted twice").put("level", "warn").put("module", "expense"));
        assertTrue(answer, answer.contains("\"__status__\":\"1\""));
        boolean logged = false;
        // Every captured entry is checked, and the or-assignment keeps logged true once any entry
        // matches, so the order of entries and any unrelated log lines don't matter.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.type == android.util.Log.WARN && item.msg.contains("form submitted twice url:" + page.page) && item.msg.contains("expense");
        }
        assertTrue("the line is not in the log", logged);

        // There is no text key at all; the check only requires that the status is not 1, so any
        // refusal form passes.
        String refused = page.call("internal.log.write", new JSONObject().put("level", "info"));
        assertTrue(refused, !refused.contains("\"__status__\":\"1\""));
    }
}
