/*
 * Gives the user a server call configuration whose last value is 20, logs in, and waits until the
 * config center reports 20 as the conference member number. A direct-call link asking for 50
 * members then opens the direct-call page. That page must start the member picker with count_limit
 * 20, the link's decoded title and the DIRECT_CALL_ACTIVITY_CREATE_CALL activity_identify.
 */
package com.alibaba.android.teleconf.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.activities.TeleConfDirectCallActivity;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.CallServices;
import standin.server.LwpServer;

/**
 * The call configuration the app pulls from the server at log-in sets the phone conference limit:
 * a direct-call link asking for more members opens the member picker capped at the server's limit.
 */
@RunWith(RobolectricTestRunner.class)
public class CallConfigTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Call configuration from the server
    @Test
    public void theServersMemberLimitCapsThePhoneConferencePicker() {
        long me = LwpServer.addUser("13600051801", "secret1", "Hana");
        CallServices.setCallConfig(me, 2, "20");
        HomeActivity home = driver.logInToHome("13600051801", "secret1");
        assertNotNull("not logged in", home);
        // The result is not asserted; if the limit never arrives, the count_limit check below
        // fails instead.
        driver.idleUntil(() -> TeleConfConfigCenter.getInstance().getConfMemNum() == 20);

        // memberCnt=50 is above the server's 20, so a picker limit of 20 shows the server's value
        // wins, and %20 decodes to a space, giving the title "Sales call".
        MainModuleInterface.getInstance().navigateFromUrlInternally(home,
                Uri.parse("dingtalk://dingtalkclient/page/directCreateCall?type=7&memberCnt=50&title=Sales%20call"), null);
        // The direct-call page has to be created from its intent before it goes on to start the
        // picker.
        assertNotNull("the call link page did not open", driver.open(TeleConfDirectCallActivity.class,
                driver.waitForActivity(TeleConfDirectCallActivity.class)));
        Intent picker = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("no member picker", picker);
        // The default of -1 tells a missing extra apart from a real limit.
        assertEquals(20, picker.getIntExtra("count_limit", -1));
        assertEquals("Sales call", picker.getStringExtra("title"));
        assertEquals("DIRECT_CALL_ACTIVITY_CREATE_CALL", picker.getStringExtra("activity_identify"));
    }
}
