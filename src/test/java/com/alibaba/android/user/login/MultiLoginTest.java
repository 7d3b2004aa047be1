package com.alibaba.android.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * The multi-device page (nothing in the tree opens it: opened by its class) logs the web
 * terminal out: "log out web" has the server end the account's other signed-in terminal, the
 * phone's own connection stays.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiLoginTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Phone and web signed in -> log out web -> only the phone's session is left
    @Test
    public void logoutWebEndsTheOtherTerminal() {
        long me = LwpServer.addUser("13800000068", "secret68", "Wen");
        HomeActivity home = driver.logInToHome("13800000068", "secret68");
        assertNotNull("not logged in", home);
        try (GroupServices.Client web = new GroupServices.Client("13800000068", "secret68")) {
            assertEquals(2, LwpServer.sessions(me));
            MultiLoginActvity page = driver.open(MultiLoginActvity.class, new Intent(home, MultiLoginActvity.class));
            page.findViewById(R.id.btn_logout_web).performClick();
            assertTrue("the web terminal was not signed out", driver.idleUntil(() -> LwpServer.sessions(me) == 1));
            assertTrue("the phone was signed out too", LwpServer.isOnline(me));
        }
    }
}
