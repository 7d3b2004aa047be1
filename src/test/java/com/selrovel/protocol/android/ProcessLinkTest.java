package com.selrovel.protocol.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.DeadObjectException;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.selrovel.protocol.IAidlService;
import com.selrovel.protocol.android.agent.RemoteAgent;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.android.proxy.LWPServiceProxyImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

import standin.server.LwpServer;

/**
 * Connection-service process link. The app keeps its long connection in its own process
 * (LWP.initialize at start-up gives a local agent) and nothing in the first commit switches it to
 * processor mode, so the test calls the SDK's own entry for a second process,
 * {@code initializeProcessorWithBinder} with the SDK's {@link NotifyReceiver}, which binds to the
 * declared LWPService (the test host binds it as a device does); a
 * group chat then created by the signed-in user goes as a request through the RemoteAgent and the
 * service's binder to the server stand-in, and the answer comes back through the receiver's
 * notifier to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class ProcessLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppDriver driver = new AppDriver(app);

    @After
    public void tearDown() {
        LWPServiceProxyImpl proxy = LWPServiceProxyImpl.getInstance();
        proxy.remote = false;
        proxy.binder = false;
        proxy.setBinderNotifier(null);
        proxy.setAgent(new LocalAgent(LWPCore.getInstance().getController()));
        driver.stop();
    }

    @Test
    public void requestsAndAnswersCrossTheServiceBinder() {
        LwpServer.addUser("13800001190", "secret1", "Alice");
        long other = LwpServer.addUser("13800001191", "secret2", "Bob");
        assertNotNull("not logged in", driver.logInToHome("13800001190", "secret1"));

        LWPServiceProxyImpl.getInstance().initializeProcessorWithBinder(app, NotifyReceiver.class);
        assertTrue(LWPServiceProxyImpl.getInstance().remote);

        Conversation[] chat = new Conversation[1];
        String[] error = new String[1];
        IMEngine.getIMService(ConversationService.class).createConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation data) {
                chat[0] = data;
            }

            @Override
            public void onException(String code, String reason) {
                error[0] = code + " " + reason;
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, "Link", "", null, Conversation.ConversationType.GROUP, 0L, null, new Long[]{other});
        driver.idleUntil(() -> chat[0] != null || error[0] != null);
        assertNotNull("no answer through the link: " + error[0], chat[0]);
        assertNotNull(LwpServer.requestHeaders("/r/IDLConversation/create"));
    }

    @Test
    public void aTokenCallToADeadServiceIsAnsweredAsFailed() {
        // the connection-service process has died: every binder call fails
        RemoteAgent agent = new RemoteAgent();
        agent.setService((IAidlService) Proxy.newProxyInstance(IAidlService.class.getClassLoader(),
                new Class<?>[]{IAidlService.class}, (proxy, method, args) -> {
                    throw new DeadObjectException();
                }));
        Response[] answer = new Response[1];
        agent.deviceTokenChanged("device-1", response -> answer[0] = response);
        assertNotNull("the device login never heard of the failure", answer[0]);
        assertEquals(Constants.Status.NETWORK_BROKEN, answer[0].status());
        assertTrue(agent.pendingReplies.isEmpty());
    }
}
