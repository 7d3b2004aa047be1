/*
 * Checks that signal 10004 from the server makes the app upload its trace archive. The test logs
 * in and writes a trace line so there is something to archive, then sends the signal and waits
 * until the task reports "execute_ok". It then requires exactly one trace URL for the user, the
 * same URL as file_url in the task's second report, and at least one non-empty stored media item.
 */
package com.alibaba.android.rimet.stcommonservice.common.biz.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.LwpServer;
import standin.server.MediaServices;
import standin.server.OpsServices;
import standin.server.TraceServices;

/**
 * The server asks the app for today's trace logs (signal 10004); the app zips its trace
 * files, uploads the archive, announces its address to the server and reports the address back.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceUploadTest {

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
    public void askedTraceIsUploaded() {
        long uid = LwpServer.addUser("13900000121", "secret1", "Tracy");
        assertNotNull("not logged in", driver.logInToHome("13900000121", "secret1"));
        // Written before the signal so the day's trace files are not empty when the app packs
        // them.
        TraceUtils.trace("test", "trace", "written before the upload");

        // The returned task id is the key for looking up the statuses and reports the app sends
        // back.
        String task = OpsServices.sendSignal(uid, "10004", null);
        assertTrue("no result reported", driver.idleUntil(() -> OpsServices.reportedStatuses(task).contains("execute_ok")));
        assertTrue("the archive's address did not reach the server", driver.idleUntil(() -> !TraceServices.traceUrls(uid).isEmpty()));
        List<String> urls = TraceServices.traceUrls(uid);
        assertEquals(1, urls.size());
        // Index 1 is the report carrying file_url; the URL must match the one announced to the
        // trace service.
        assertEquals(urls.get(0), OpsServices.reports(task).get(1).params.get("file_url"));
        assertTrue("no archive stored", MediaServices.mediaOf(uid).stream().anyMatch(m -> m.bytes().length > 0));
    }
}
