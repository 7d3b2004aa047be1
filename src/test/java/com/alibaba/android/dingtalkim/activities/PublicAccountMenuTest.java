/*
 * Checks, under Robolectric, a service account's chat: its server menu stays hidden behind the
 * input panel until the panel's switch button is pressed. After that, a tap on a menu button sends
 * that button's action to the server. setUp creates a new driver and stores the signing key, and
 * tearDown stops the driver. The test seeds two users and a two-button menu, logs in and opens the
 * chat. It then waits for both buttons to render, checks which view shows first, switches to the
 * menu and taps the first button. Finally it polls the server until the recorded actions match.
 * button builds one menu entry, and menuView searches the window for the menu view.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * A service account's chat shows the account's menu (from the server) in place of the input
 * after the input panel's switch button; a tap on a button of the "send" kind sends its action.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountMenuTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The signing key must be stored before login; otherwise the app's first requests are made
        // without the key the server expects.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The account's chat -> the panel's switch button -> the menu bar -> tap "Latest" -> its action at the server
    @Test
    public void menuReplacesInputAndSendsAction() {
        long me = LwpServer.addUser("13700000371", "secret1", "Alice");
        long account = LwpServer.addUser("13700000372", "secret2", "Daily News");
        // The id puts the smaller user id first, so it matches the id the app builds for the same
        // pair of users.
        String cid = Math.min(me, account) + ":" + Math.max(me, account);
        ImServices.setSingleTag(cid, 5L);
        CustomMenuModel menu = new CustomMenuModel();
        // The menu lists "Latest" first with type 2 and "Site" second with type 3. The test later
        // depends on that order, reading child 0 as "Latest".
        menu.menu = List.of(button("Latest", 2, "act-latest"), button("Site", 3, "https://news.example/home"));
        menu.validSecondTime = 3600;
        // With enableInput true and showMenuFirst false, the chat has to open on the input panel,
        // which is what the checks after the wait expect.
        menu.enableInput = true;
        menu.showMenuFirst = false;
        PublicAccountServices.setMenu(cid, menu);

        HomeActivity home = ChatScreens.logIn(driver, "13700000371", "secret1");
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, home, account);
        // The wait requires two children in the button row. That means both menu entries were
        // rendered before the visibility checks run.
        assertTrue("the menu did not load", driver.idleUntil(() -> menuView(chat.getWindow().getDecorView()) != null
                && ((ViewGroup) menuView(chat.getWindow().getDecorView()).findViewById(R.id.menu_input)).getChildCount() == 2));
        // The same view is reused below, so the later visibility polls and findViewById calls all
        // act on this one instance.
        MenuInputView menuView = menuView(chat.getWindow().getDecorView());
        assertEquals(View.GONE, menuView.getVisibility());
        assertEquals(View.VISIBLE, chat.inputPanel.getVisibility());

        // The switch button's click must hide the input panel and show the menu bar; the poll
        // waits until both changes have happened.
        chat.inputPanel.getSwitchMenuButton().performClick();
        assertTrue("the menu bar did not take the input's place", driver.idleUntil(() ->
                menuView.getVisibility() == View.VISIBLE && chat.inputPanel.getVisibility() == View.GONE));
        ViewGroup buttons = (ViewGroup) menuView.findViewById(R.id.menu_input);
        assertEquals("Latest", ((TextView) buttons.getChildAt(0).findViewById(R.id.button_text)).getText().toString());

        // Only the type 2 button is tapped, so the server must record exactly one action,
        // ["act-latest"], and nothing for the "Site" button.
        buttons.getChildAt(0).performClick();
        assertTrue("the action was not sent", driver.idleUntil(() ->
                List.of("act-latest").equals(PublicAccountServices.actions(cid))));
    }

    /**
     * Fills in the three fields a menu button needs here; all other fields keep their defaults.
     */
    private static CustomButtonModel button(String label, int type, String action) {
        CustomButtonModel b = new CustomButtonModel();
        b.label = label;
        b.type = type;
        b.actionData = action;
        return b;
    }

    /**
     * Depth-first search that returns the first MenuInputView in child order, or null when none is
     * found.
     */
    private static MenuInputView menuView(View root) {
        if (root instanceof MenuInputView) {
            return (MenuInputView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                MenuInputView found = menuView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
