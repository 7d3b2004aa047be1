package com.alibaba.android.dingtalk.circle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import standin.server.AguaServices;
import standin.server.CircleServices;
import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.ShellServices;
import unnamed.PostModel;

/**
 * The post page (opened by class: nothing in the tree opens it) offers the organisation
 * whose circle is switched on, and sends the typed text as a post that its members see.
 */
@RunWith(RobolectricTestRunner.class)
public class CirclePostTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        // The signing key is stored right after the driver is built, before any login or config
        // fetch happens in the test.
        driver = new AppDriver(RuntimeEnvironment.getApplication());
        // the security image holds the public key the app checks the server's signed config with
        SecurityGuardManager.getInstance(RuntimeEnvironment.getApplication()).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A text post goes to the user's organisation
    @Test
    public void publishesTextPostToOrg() {
        // Published before login; the test then waits for the switch to arrive instead of assuming
        // it did.
        AguaServices.publish("cs_gray_function", "circle_post_enabled", true);
        long me = LwpServer.addUser("13900004281", "secret1", "Ann");
        long org = ContactJoinServices.addOrg("Riverside Works");
        ContactJoinServices.join(org, me);
        HomeActivity home = driver.logInToHome("13900004281", "secret1");
        assertNotNull("not logged in", home);
        // getConfigSwitch takes the switch name and an org id, so this confirms the switch for the
        // organisation the user just joined.
        assertTrue("the circle switch did not arrive", driver.idleUntil(() ->
                ContactInterface.getInterfaceImpl().getConfigSwitch("circle_post_enabled", org)));

        CirclePostActivity page = driver.open(CirclePostActivity.class, new Intent(home, CirclePostActivity.class));
        assertEquals("Riverside Works", ((TextView) page.findViewById(unnamed.R.id.cpt_tv_who_can_see)).getText().toString());
        ((EditText) page.findViewById(unnamed.R.id.cpt_et_input)).setText("Team hike on Saturday");
        // Menu item 1 is the page's send action; the test depends on that item id.
        shadowOf(page).clickMenuItem(1);

        // The post appears only after the send has run, so the list is polled until non-empty
        // before it is read; the size check then catches a post sent twice.
        assertTrue("the post was not created", driver.idleUntil(() -> !CircleServices.postsOf(me).isEmpty()));
        List<PostModel> posts = CircleServices.postsOf(me);
        assertEquals(1, posts.size());
        assertEquals("Team hike on Saturday", posts.get(0).text);
        // The org ids must be exactly the one joined organisation, no more.
        assertEquals(Collections.singletonList(org), posts.get(0).orgIds);
        assertTrue("the page did not close", driver.idleUntil(page::isFinishing));
    }
}
