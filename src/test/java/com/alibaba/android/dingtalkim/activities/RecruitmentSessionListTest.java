/*
 * Checks that the recruitment chat list opened for role 1 shows the group tagged with recruitment
 * role "1". The groups with no tag or with role "0" are left out. Bob creates three groups with
 * the user, which differ only in that extension. The list page is started directly from an intent
 * that carries a title and the role. The test then polls for a visible ListView whose row texts
 * include "Interview". find walks the window for that list, and ChatScreens.texts reads its rows.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.ShellServices;

/** The recruitment chat list of the HR role shows only the HR-side recruitment chats. */
@RunWith(RobolectricTestRunner.class)
public class RecruitmentSessionListTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key is stored before ChatScreens.logIn so the login's requests can be
        // signed.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Recruitment list (by class, nothing opens it) for the HR role -> the HR-side chat only
    @Test
    public void listsTheHrSideChats() {
        long me = LwpServer.addUser("13700000451", "secret1", "Alice");
        LwpServer.addUser("13700000452", "secret2", "Bob");
        // The three groups give one of each case: no recruitment extension, role "1" and role "0".
        // All are sent by Bob with the user as a member.
        ImServices.createGroup("13700000452", "secret2", "Plain", "hi plain", me);
        ImServices.createGroup("13700000452", "secret2", "Interview", 0L, Map.of("recruitment_role", "1"), "hi hr", me);
        ImServices.createGroup("13700000452", "secret2", "Campus", 0L, Map.of("recruitment_role", "0"), "hi student", me);
        ChatScreens.logIn(driver, "13700000451", "secret1");

        // The activity is started by class with its two extras, because no screen in the app opens
        // it.
        Intent intent = new Intent(app, RecruitmentSessionListActivity.class);
        intent.putExtra("intent_key_biz_title", "Recruiting");
        // Role 1 is passed as an int, while the group extension holds the string "1". The
        // assertions show that these match.
        intent.putExtra("intent_key_recruitment_role", 1);
        RecruitmentSessionListActivity page = driver.open(RecruitmentSessionListActivity.class, intent);
        ListView[] list = new ListView[1];
        // The list is looked up again on each poll, because it may not be visible or created until
        // the page loads. It is kept in the array for the check that follows.
        assertTrue("the HR chat is not listed", driver.idleUntil(() -> (list[0] = find(page.getWindow().getDecorView())) != null
                && ChatScreens.texts(list[0]).contains("Interview")));
        List<String> rows = ChatScreens.texts(list[0]);
        // The message of the failure is the whole row list, to show which unwanted chat was
        // listed.
        assertFalse(rows.toString(), rows.contains("Plain") || rows.contains("Campus"));
    }

    /**
     * Returns the first ListView, depth-first, whose own visibility flag is VISIBLE. The check
     * does not look at ancestors, and an invisible list's children are still searched.
     */
    private static ListView find(View view) {
        if (view instanceof ListView && view.getVisibility() == View.VISIBLE) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
