package com.alibaba.android.user.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.activity.MineHomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.AguaServices;
import standin.server.HubServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * With the server's "app_operation_center" switch for the new (Flutter) user center off,
 * the "我的" button of the home screen opens the native personal center, whose "mine" page shows
 * the user's name and the study score the server holds for them (the study score service).
 * The app-wide contact service: the page is the one ContactInterface's registered
 * implementation builds (getMineFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // the security image holds the key the app checks the server's signed answers with
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // "我的" opens the mine page with the user's name and server-held score
    @Test
    public void mineButtonShowsNameAndScore() {
        long uid = LwpServer.addUser("13800000087", "secret1", "Alice");
        HubServices.award(uid, 120);
        AguaServices.publish("app_operation_center", "is_new_user_center", false);
        HomeActivity home = driver.logInToHome("13800000087", "secret1");
        assertNotNull("not logged in", home);
        assertTrue("the server's switch was not taken up", driver.idleUntil(() ->
                !AguaEntry.getInstance().getDictValue("app_operation_center", "is_new_user_center", true)));

        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, "我的", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        ((View) found.get(0).getParent()).performClick();
        Intent next = driver.waitForActivity(MineHomeActivity.class);
        assertNotNull("the personal center did not open", next);
        MineHomeActivity mine = driver.open(MineHomeActivity.class, next);

        TextView name = mine.findViewById(com.alibaba.android.user.R.id.my_display_name);
        TextView score = mine.findViewById(com.alibaba.android.user.R.id.user_person_status_text);
        assertTrue("the score did not come", driver.idleUntil(() -> score.getText().toString().contains("(120)")));
        assertEquals("Alice", name.getText().toString());
    }
}
