/*
 * Checks that a links-list row reused for a second sender keeps that sender's avatar after the
 * first sender's profile arrives late. Bob's profile is fetched and cached up front, while Carol's
 * is not. The adapter's private loadSenderProfile is then called on one row, first for Carol and
 * then for Bob. The test waits for Carol's profile to reach the cache, idles further, and then
 * reads the avatar's private mName. Messages come from sentBy, as proxies that answer only
 * senderId.
 */
package com.alibaba.android.dingtalkim.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.im.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import standin.server.LwpServer;

/**
 * The links list of a chat: each row's avatar shows the sender of the link it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationLinksAdapterTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    /**
     * Every Message method except senderId returns null from this proxy. Any other method with a
     * primitive return type would throw NullPointerException on unboxing, so the code under test
     * can rely only on senderId.
     */
    private static Message sentBy(long senderId) {
        return (Message) Proxy.newProxyInstance(Message.class.getClassLoader(), new Class<?>[]{Message.class},
                (proxy, method, args) -> "senderId".equals(method.getName()) ? Long.valueOf(senderId) : null);
    }

    // a row bound to a sender not yet known, then reused for a known one -> the late profile does not replace the avatar
    @Test
    public void reusedRowKeepsTheAvatarOfItsNewSender() throws Exception {
        LwpServer.addUser("13700003701", "secret1", "Alice");
        long bob = LwpServer.addUser("13700003702", "secret2", "Bob");
        long carol = LwpServer.addUser("13700003703", "secret3", "Carol");
        HomeActivity home = driver.logInToHome("13700003701", "secret1");
        assertNotNull("not logged in", home);
        ContactInterface contacts = ContactInterface.getInterfaceImpl();
        // Both callbacks do nothing. The call is made only to fill the profile cache, which the
        // next line waits on.
        contacts.getUserProfile(bob, new ApiEventListener<UserProfileObject>() {
            @Override
            public void onDataReceived(UserProfileObject data) {
            }

            @Override
            public void onException(String code, String reason) {
            }
        });
        assertTrue("Bob's profile was not cached", driver.idleUntil(() -> contacts.getUserProfileFromCache(bob) != null));
        // Carol must be missing from the cache, so her binding has to wait for the server.
        assertNull(contacts.getUserProfileFromCache(carol));

        ConversationLinksAdapter adapter = new ConversationLinksAdapter(home);
        // CommentLinkViewHolder is an inner class, so its constructor takes the enclosing adapter
        // as its only argument.
        Constructor<ConversationLinksAdapter.CommentLinkViewHolder> newRow =
                ConversationLinksAdapter.CommentLinkViewHolder.class.getDeclaredConstructor(ConversationLinksAdapter.class);
        newRow.setAccessible(true);
        ConversationLinksAdapter.CommentLinkViewHolder row = newRow.newInstance(adapter);
        // The avatar is the only view given to the row.
        row.avatar = new AvatarImageView(home);
        Method bind = ConversationLinksAdapter.class.getDeclaredMethod("loadSenderProfile",
                ConversationLinksAdapter.CommentLinkViewHolder.class, Message.class);
        bind.setAccessible(true);
        // The row is bound to Carol, whose profile is not cached, and then rebound at once to Bob,
        // whose profile is.
        bind.invoke(adapter, row, sentBy(carol));
        bind.invoke(adapter, row, sentBy(bob));
        assertTrue("Carol's profile did not arrive", driver.idleUntil(() -> contacts.getUserProfileFromCache(carol) != null));
        int[] rounds = {0};
        // This condition turns true on its 26th check. The driver therefore keeps idling after
        // Carol's profile arrives, so any callback still queued for the old binding gets to run.
        driver.idleUntil(() -> ++rounds[0] > 25);

        // The avatar's private mName is read by reflection and must be Bob, not Carol.
        Field name = AvatarImageView.class.getDeclaredField("mName");
        name.setAccessible(true);
        assertEquals("Bob", name.get(row.avatar));
    }
}
