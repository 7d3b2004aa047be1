package com.alibaba.android.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UpstreamTokenObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;
import com.alibaba.android.user.login.verify.VerifyContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LoginMoreServices;
import standin.server.LwpServer;

/**
 * A new device verified by an upstream SMS: the page opens the SMS app with the server's
 * code and upstream number; once the server got that SMS from the user's mobile, the check logs the
 * user in and the home opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SendMsmVerifyTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Send the code by SMS -> the server receives it -> check -> logged in, home
    @Test
    public void checkAfterTheSmsLogsIn() {
        long me = LwpServer.addUser("13800000064", "secret64", "Uma");
        SignUpWithPwdActivity signIn = driver.openSignIn();
        UpstreamTokenObject upstream = new UpstreamTokenObject();
        upstream.yourPhoneNumber = "13800000064";
        upstream.code = LoginMoreServices.upstreamCode("13800000064");
        upstream.upstreamPhoneNumber = "10690000";
        VerifyContract.VerifyContext context = new VerifyContract.VerifyContext();
        context.phone = "13800000064";
        SendMsmVerifyActivity page = driver.open(SendMsmVerifyActivity.class, new Intent(signIn, SendMsmVerifyActivity.class)
                .putExtra("intent_key_up_sms_info", upstream).putExtra("intent_key_verify_context", context));

        page.findViewById(R.id.btn_send_up_msm).performClick();
        Intent sms;
        do {
            sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (sms != null && !"vnd.android-dir/mms-sms".equals(sms.getType()));
        assertNotNull("the SMS app was not opened", sms);
        assertEquals("10690000", sms.getStringExtra("address"));
        assertEquals(upstream.code, sms.getStringExtra("sms_body"));
        assertTrue("the log-in does not wait for the SMS", driver.idleUntil(() -> LoginMoreServices.upstreamWaiting("13800000064")));
        // the user's SMS with the code, as the gateway passes it on
        LoginMoreServices.upstreamSms("13800000064", upstream.code);

        page.findViewById(R.id.ll_check).performClick();
        Intent home = driver.waitForActivity(HomeActivity.class);
        assertNotNull("the home did not open", home);
        assertTrue(page.isFinishing());
        assertTrue("not online", driver.idleUntil(() -> LwpServer.isOnline(me)));
    }
}
