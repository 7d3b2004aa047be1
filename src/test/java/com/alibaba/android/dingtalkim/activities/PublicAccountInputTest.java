/*
 * Checks, under Robolectric, that a service account's single chat still opens on the input panel
 * when the account's menu leaves the input flag unset. setUp gives each test a new app driver and
 * stores the server's signing key before any login, and tearDown stops the driver. The test seeds
 * two users and a one-button menu on the server. It then logs in, opens the chat and waits until
 * the menu view has rendered its button. Only then does it compare the visibility of the menu bar
 * and the input panel. menuView finds the menu view by a depth-first walk of the window.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.models.idl.CustomButtonModel;
import com.alibaba.android.dingtalkim.models.idl.CustomMenuModel;
import com.alibaba.android.dingtalkim.views.MenuInputView;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.ImServices;
import standin.server.LwpServer;
import standin.server.PublicAccountServices;
import standin.server.ShellServices;

/**
 * A service account whose menu says nothing of the input keeps the input panel: input is
 * enabled unless the account turns it off.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountInputTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The key has to be in the security manager's extra data before ChatScreens.logIn runs,
        // because that is when the app first talks to the server.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A menu without the input flag -> the chat still shows the input panel, not the menu bar
    @Test
    public void menuWithoutInputFlagKeepsTheInput() {
        long me = LwpServer.addUser("13700000373", "secret1", "Alice");
        long account = LwpServer.addUser("13700000374", "secret2", "Weather");
        // A single chat's id is the two user ids, smaller one first: users 374 and 373 would give
        // "373:374" whichever side builds it.
        String cid = Math.min(me, account) + ":" + Math.max(me, account);
        // The conversation gets its tag on the server before the app fetches it, so the chat opens
        // with that tag set.
        ImServices.setSingleTag(cid, 5L);
        CustomButtonModel today = new CustomButtonModel();
        today.label = "Today";
        today.type = 2;
        today.actionData = "act-today";
        // Here enableInput and showMenuFirst keep their field defaults, which is the case under
        // test.
        CustomMenuModel menu = new CustomMenuModel();
        menu.menu = List.of(today);
        menu.validSecondTime = 3600;
        PublicAccountServices.setMenu(cid, menu);

        HomeActivity home = ChatScreens.logIn(driver, "13700000373", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, account);
        // The child count of exactly 1 confirms that the "Today" button was rendered, so the
        // visibility checks below see the loaded menu and not a view that merely exists.
        assertTrue("the menu did not load", driver.idleUntil(() -> menuView(chat.getWindow().getDecorView()) != null
                && ((ViewGroup) menuView(chat.getWindow().getDecorView()).findViewById(R.id.menu_input)).getChildCount() == 1));
        assertEquals("the menu bar took the input's place", View.GONE, menuView(chat.getWindow().getDecorView()).getVisibility());
        assertEquals(View.VISIBLE, chat.inputPanel.getVisibility());
    }

    /**
     * Depth-first search that returns the first MenuInputView in child order, or null when there
     * is none; the instanceof test in the loop condition ends the loop at once for a leaf view.
     */
    private static MenuInputView menuView(View root) {
        if (root instanceof MenuInputView) {
            return (MenuInputView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            MenuInputView found = menuView(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
