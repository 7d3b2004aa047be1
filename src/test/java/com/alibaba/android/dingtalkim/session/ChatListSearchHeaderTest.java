package com.alibaba.android.dingtalkim.session;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.biz.home.adapter.HomeTabAdapter;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.activity.GlobalSearchActivity;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * The search header: the chat list's search row above the chats opens the global search.
 * The search contract: the row asks SearchInterface, whose registered implementation opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListSearchHeaderTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Message tab -> the search row -> SearchInterface -> global search
    @Test
    public void theSearchRowOpensTheGlobalSearch() {
        LwpServer.addUser("13700000421", "secret1", "Alice");
        HomeActivity home = driver.logInToHome("13700000421", "secret1");
        assertNotNull("not logged in", home);
        HomeTabAdapter tabs = home.getTabAdapter();
        tabs.getButton(tabs.resolveIndex(HomeTabAdapter.TAB_SESSION)).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("home_tab:" + HomeTabAdapter.TAB_SESSION);
        assertNotNull("no message page", page);
        View search = page.getView().findViewById(com.alibaba.android.dingtalkim.R.id.layer_content);
        assertNotNull("the chat list has no search row", search);
        // the tab's tap and this one are two taps: the app drops a tap within 600 ms of the last
        long tabTapped = SystemClock.elapsedRealtime();
        driver.idleUntil(() -> SystemClock.elapsedRealtime() - tabTapped >= 600);
        search.performClick();
        Intent opened = driver.waitForActivity(GlobalSearchActivity.class);
        assertNotNull("the global search did not open", opened);
        driver.open(GlobalSearchActivity.class, opened);
    }
}
