/*
 * Runs ConversationSyncHandler directly, without login, on a one-item package of type
 * CONVERSATION_BANWORDS_TYPE whose model has an empty conversation id. Every ack call is recorded
 * in order. Doraemon is set up first with the Robolectric application, and the host
 * instrumentation is restored after the test.
 */
package com.alibaba.wukong.im.sync;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.rimet.start.HostInstrumentation;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.idl.im.models.ConversationChangeModel;
import com.alibaba.wukong.sync.SyncAck;
import com.alibaba.wukong.sync.SyncData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A conversation sync package is acked once, even when one of its ban-words items has no conversation id. */
@RunWith(RobolectricTestRunner.class)
public class ConversationSyncHandlerTest {

    @After
    public void handBackInstrumentation() {
        HostInstrumentation.restore();
    }

    @Test
    public void packageWithBanWordsItemWithoutCidIsAcked() {
        Doraemon.init(RuntimeEnvironment.getApplication());
        ConversationChangeModel banWords = new ConversationChangeModel();
        banWords.conversationId = "";
        List<SyncData> pkg = new ArrayList<>();
        pkg.add(new SyncData(IMSync.CONVERSATION_BANWORDS_TYPE, banWords));
        List<String> acks = new ArrayList<>();

        new ConversationSyncHandler().onReceived(pkg, new SyncAck() {
            @Override
            public void success() {
                acks.add("success");
            }

            @Override
            public void failed(String reason) {
                acks.add("failed " + reason);
            }
        });

        // Nothing waits, so the ack must come before onReceived returns; comparing the whole list
        // requires one success and nothing else.
        assertEquals(List.of("success"), acks);
    }
}
