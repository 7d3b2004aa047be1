package com.alibaba.android.dingtalk.userbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The name service other parts show users by (NameInterface, bound to the user part's
 * implementation in the manifest) resolves a colleague the app does not hold yet: it fetches the
 * profile from the server and answers the nick.
 */
@RunWith(RobolectricTestRunner.class)
public class NameInterfaceTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Display name of a user for a single chat
    @Test
    public void resolvesANameFromTheServer() {
        LwpServer.addUser("13900004291", "secret1", "Ann");
        long bob = LwpServer.addUser("13900004292", "secret2", "Bobby Tables");
        HomeActivity home = driver.logInToHome("13900004291", "secret1");
        assertNotNull("not logged in", home);

        String[] name = new String[1];
        NameInterface.getInterfaceImpl().getNameToShow("chat", 0L, bob, DingtalkBaseConsts.NAME_SCHEME.CHAT_SINGLE,
                new Callback<NameWrapper>() {
                    @Override
                    public void onSuccess(NameWrapper wrapper) {
                        name[0] = wrapper == null ? null : wrapper.getName();
                    }

                    @Override
                    public void onException(String code, String reason) {
                    }

                    @Override
                    public void onProgress(NameWrapper wrapper, int progress) {
                    }
                });
        assertTrue("no name was answered", driver.idleUntil(() -> name[0] != null));
        assertEquals("Bobby Tables", name[0]);
    }
}
