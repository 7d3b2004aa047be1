/*
 * Logs in, taps every bottom tab from the last to the first, and after each tap checks the current
 * index, that the fragment tagged for that tab is visible, and that its class matches the page the
 * owning module's interface hands out, as worked out by expectedPage. clickText then finds the
 * header label by its text, taps the label's parent and waits for ContactHomeActivity. The test
 * opens that screen and compares the fragment in its content container with the class of the
 * contact module's home fragment. executePendingTransactions follows each tap so that the
 * fragments are attached before they are looked up.
 */
package com.alibaba.android.rimet.biz.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

/**
 * On the home screen the user taps each bottom tab and sees the page its part
 * hands out; the header's contacts button opens the contacts home with the contact part's page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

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
    public void tabsShowTheirPagesAndContactsOpens() {
        LwpServer.addUser("13500000006", "secret1", "Eve");
        HomeActivity home = driver.logInToHome("13500000006", "secret1");
        assertNotNull("not logged in", home);

        HomeTabAdapter tabs = home.getTabAdapter();
        // Starting from the last tab means the first tap lands on a tab other than index 0, and
        // the loop ends on index 0.
        for (int i = tabs.getCount() - 1; i >= 0; i--) {
            String tag = tabs.getTag(i);
            tabs.getButton(i).performClick();
            home.getSupportFragmentManager().executePendingTransactions();
            assertEquals(i, home.getCurrentIndex());
            Fragment shown = home.getSupportFragmentManager().findFragmentByTag("home_tab:" + tag);
            assertNotNull("no page for tab " + tag, shown);
            assertTrue("tab " + tag + " page not shown", shown.isVisible());
            // Only the classes are compared, because the expected fragments are new instances
            // built just to learn their type.
            assertEquals(expectedPage(home, tag), shown.getClass());
        }

        // The header's contacts button.
        Intent contacts = clickText(home, "通讯录");
        assertNotNull("the contacts home did not open", contacts);
        ContactHomeActivity page = driver.open(ContactHomeActivity.class, contacts);
        page.getSupportFragmentManager().executePendingTransactions();
        Fragment contact = page.getSupportFragmentManager().findFragmentById(cn.alrebex.android.R.id.ll_content);
        assertNotNull("the contacts page shows no contact list", contact);
        assertEquals(ContactInterface.getInterfaceImpl().getHomeContactFragment(new Bundle()).getClass(), contact.getClass());
    }

    private Intent clickText(HomeActivity home, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case; only
        // the first match is used.
        home.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no " + text + " button", !found.isEmpty());
        // The label sits in the header button that takes the tap.
        ((View) found.get(0).getParent()).performClick();
        // The Intent is returned rather than a screen, because the caller launches it through the
        // driver itself.
        return driver.waitForActivity(ContactHomeActivity.class);
    }

    /**
     * Maps each known tab tag to the class of the page its module returns; any tag that matches
     * none of the first four falls through to the radio station page, so a new tab tag would be
     * compared against that class.
     */
    private static Class<?> expectedPage(HomeActivity home, String tag) {
        if (HomeTabAdapter.TAB_SESSION.equals(tag)) {
            return IMInterface.getInterfaceImpl().getConversationFragment(new Bundle()).getClass();
        } else if (HomeTabAdapter.TAB_NEWS.equals(tag)) {
            return UCFeedsInterface.getInterfaceImpl().getNewsFragment(home).getClass();
        } else if (HomeTabAdapter.TAB_DING.equals(tag)) {
            return UCFeedsInterface.getInterfaceImpl().getBailingFragment(home).getClass();
        } else if (HomeTabAdapter.TAB_VIDEO.equals(tag)) {
            return UCFeedsInterface.getInterfaceImpl().getVideoFragment(home).getClass();
        }
        return UCFeedsInterface.getInterfaceImpl().getRadioStationFragment(home).getClass();
    }
}
