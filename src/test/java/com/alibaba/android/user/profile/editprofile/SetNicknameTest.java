package com.alibaba.android.user.profile.editprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import standin.server.LwpServer;
import standin.server.ProfileServices;

/**
 * The profile page a log-in with an unfinished profile ends on (user/edit_profile.html, as
 * the log-in result dispatcher opens it) takes the nickname; the server stores it as the user's
 * nick, the app keeps it as the current profile's and goes on to the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SetNicknameTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Nickname given -> stored on the server, profile complete, home
    @Test
    public void nicknameIsSavedAndHomeOpens() {
        long uid = LwpServer.addUser("13800000079", "secret1", "13800000079");
        HomeActivity home = driver.logInToHome("13800000079", "secret1");
        assertNotNull("not logged in", home);

        DoraemonTools.getNavigator(home).to("https://qr.app.example/user/edit_profile.html");
        Intent opened = driver.waitForActivity(EditProfileActivity.class);
        assertNotNull("the profile page did not open", opened);
        EditProfileActivity page = driver.open(EditProfileActivity.class, opened);
        ((EditText) page.findViewById(R.id.et_nickname)).setText("Emma");
        // typing takes the user a moment (the button ignores taps within 600 ms of the app's clock start)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.btn_join).performClick();

        assertTrue("the server did not store the nick", driver.idleUntil(() -> "Emma".equals(ProfileServices.nick(uid))));
        assertNotNull("the home screen did not open", driver.waitForActivity(HomeActivity.class));
        assertEquals("Emma", UserEngine.getInstance().getCurrentUserProfileExtentionObject().nick);
    }
}
