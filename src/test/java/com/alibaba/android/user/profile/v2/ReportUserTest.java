package com.alibaba.android.user.profile.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.ProfileMoreServices;

/**
 * The "more" page of another user's profile (the profile page that opens it is not in the
 * repo, so the test opens it by class name with the extras that page passes): "report" asks the
 * server for the user's secure id and opens the report web page keyed by it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportUserTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Profile "more" -> report -> the report page opens with the server's secure id of the user
    @Test
    public void reportOpensTheReportPageForTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        LwpServer.addUser("13800000811", "secret1", "Alice");
        long bob = LwpServer.addUser("13800000812", "secret2", "Bob");
        HomeActivity home = driver.logInToHome("13800000811", "secret1");
        assertNotNull("not logged in", home);

        UserProfileObject profile = new UserProfileObject();
        profile.uid = bob;
        profile.nick = "Bob";
        Intent intent = new Intent(home, UserProfileMoreActivity.class)
                .putExtra("user", (Parcelable) profile).putExtra("user_id", bob);
        UserProfileMoreActivity page = driver.open(UserProfileMoreActivity.class, intent);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened before the tap are not the report page
        }
        page.findViewById(R.id.cl_report).performClick();

        String[] url = new String[1];
        assertTrue("the report page did not open", driver.idleUntil(() -> {
            Intent started;
            while (url[0] == null && (started = shadowOf(app).getNextStartedActivity()) != null) {
                String u = started.getStringExtra("url");
                if (u != null && u.contains("report-h5")) {
                    url[0] = u;
                }
            }
            return url[0] != null;
        }));
        String cid = Uri.parse(url[0]).getQueryParameter("cid");
        assertEquals(bob, ProfileMoreServices.reportedUid(cid));
    }
}
