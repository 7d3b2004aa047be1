/*
 * Checks the path from the home screen's contacts button, through the contacts home's add button
 * and the add-contact menu, to the add-friend page. Each hop clicks a view, waits for the driver
 * to catch the next activity's intent, and opens that activity before clicking on it. The first
 * button is found by its label text, and the later ones by resource id once they have a width.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.alrebex.android.R;

import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * The add button of the contacts home opens the add-contact menu, whose "add friend"
 * entry opens the add-friend page.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactMenuTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Contacts home, add, the add-contact menu, add friend
    @Test
    public void addMenuLeadsToAddFriend() {
        LwpServer.addUser("13500000114", "secret1", "Wen");
        HomeActivity home = driver.logInToHome("13500000114", "secret1");
        assertNotNull("not logged in", home);

        ArrayList<View> found = new ArrayList<>();
        // Matched by the label's text, because the bottom-bar button is located by its text rather
        // than by an id.
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        Intent next = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", next);
        ContactHomeActivity contacts = driver.open(ContactHomeActivity.class, next);

        // menu_contac_add comes from the R imported at the top, whereas the menu page's ids use
        // the user module's R, spelled out in full.
        assertTrue("the page is not laid out", driver.idleUntil(() -> contacts.findViewById(R.id.menu_contac_add).getWidth() > 0));
        contacts.findViewById(R.id.menu_contac_add).performClick();
        next = driver.waitForActivity(ContactMenuActivity.class);
        assertNotNull("the add-contact menu did not open", next);
        ContactMenuActivity menu = driver.open(ContactMenuActivity.class, next);

        assertTrue("the page is not laid out", driver.idleUntil(() -> menu.findViewById(com.alibaba.android.user.R.id.rl_add_friend).getWidth() > 0));
        menu.findViewById(com.alibaba.android.user.R.id.rl_add_friend).performClick();
        // The add-friend page is only checked for being launched; it is not opened.
        assertNotNull("the add-friend page did not open", driver.waitForActivity(AddFriendActivity.class));
    }
}
