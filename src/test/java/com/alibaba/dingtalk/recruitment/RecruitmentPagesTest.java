/*
 * Logs a user in, takes the recruitment module from RecruitmentInterface.getInstance(), and calls
 * its three lifecycle-named methods with the home activity and one bundle holding org_id 42. Each
 * call is checked by the activity it starts: onCreate opens the resume feed, onStart the job feed
 * and onStop the org home page. After each check, the started activity is opened through the
 * driver.
 */
package com.alibaba.dingtalk.recruitment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.recruitment.activity.JobFeedActivity;
import com.alibaba.dingtalk.recruitment.activity.OrgHomePageActivity;
import com.alibaba.dingtalk.recruitment.activity.ResumeFeedActivity;
import com.alibaba.dingtalk.recruitment.base.RecruitmentInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The recruitment module (RecruitmentImpl, found by the app's module lookup) opens its
 * three pages from the caller's activity: the resume feed and an org's home page with the
 * caller's extras, the job feed without them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecruitmentPagesTest {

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
    public void moduleCallsOpenTheirPages() {
        LwpServer.addUser("13800000263", "secret1", "Jia");
        HomeActivity home = driver.logInToHome("13800000263", "secret1");
        assertNotNull("not logged in", home);
        RecruitmentInterface recruitment = RecruitmentInterface.getInstance();
        // The same bundle is passed to all three calls, so the job feed's missing extras come from
        // the module, not from the caller.
        Bundle param = new Bundle();
        param.putLong("org_id", 42L);

        recruitment.onCreate(home, param);
        Intent resume = driver.waitForActivity(ResumeFeedActivity.class);
        assertNotNull("the resume feed was not opened", resume);
        // A default of 0 makes a missing org_id fail, since the expected value is 42.
        assertEquals(42L, resume.getLongExtra("org_id", 0));
        assertNotNull(driver.open(ResumeFeedActivity.class, resume));

        recruitment.onStart(home, param);
        Intent jobs = driver.waitForActivity(JobFeedActivity.class);
        assertNotNull("the job feed was not opened", jobs);
        // getExtras() is null only when the intent carries no extras at all, not merely when
        // org_id is absent.
        assertNull(jobs.getExtras());
        assertNotNull(driver.open(JobFeedActivity.class, jobs));

        // Each call waits for a different activity class, so the earlier launches cannot satisfy
        // this wait.
        recruitment.onStop(home, param);
        Intent org = driver.waitForActivity(OrgHomePageActivity.class);
        assertNotNull("the org home page was not opened", org);
        assertEquals(42L, org.getLongExtra("org_id", 0));
        assertNotNull(driver.open(OrgHomePageActivity.class, org));
    }
}
