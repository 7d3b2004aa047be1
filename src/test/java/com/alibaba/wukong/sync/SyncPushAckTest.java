/*
 * Calls SyncDataHandlerProxyImpl.startDownSync directly with a SYNC_A push built from an empty
 * SyncPushModel, passing an AckCallback that records each outcome. Logging in through AppDriver
 * comes first, so the push is handled with a user logged in. The acks list must hold exactly one
 * failed entry.
 */
package com.alibaba.wukong.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.idl.sync.models.SyncPushModel;
import com.alibaba.wukong.sync.impl.SyncDataHandlerProxyImpl;
import com.selrovel.idl.Marshal;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;

/** An ordinary sync push that carries no package is answered with a failed ack. */
@RunWith(RobolectricTestRunner.class)
public class SyncPushAckTest {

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
    public void pushWithoutPackageIsAckedFailed() {
        LwpServer.addUser("13800000051", "secret1", "Alice");
        assertNotNull("not logged in", driver.logInToHome("13800000051", "secret1"));
        List<String> acks = new ArrayList<>();

        // Nothing waits afterwards, so the ack must be given before startDownSync returns.
        SyncDataHandlerProxyImpl.getInstance().startDownSync(SyncType.SYNC_A, new SyncPushModel(), new ReceiverMessageHandler.AckCallback() {
            @Override
            public void success() {
                acks.add("success");
            }

            // Both success overloads record the same entry, so either one, or a second ack of any
            // kind, fails the test.
            @Override
            public void success(Marshal model) {
                acks.add("success");
            }

            @Override
            public void failed(String reason) {
                acks.add("failed");
            }

            @Override
            public String getMid() {
                return "1";
            }
        });

        assertEquals(List.of("failed"), acks);
    }
}
