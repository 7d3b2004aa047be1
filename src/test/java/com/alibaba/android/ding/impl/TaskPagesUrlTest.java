/*
 * Checks that DingInterface's overdue-task and single-chat-task calls open their pages through the
 * navigator by URL. After login, a hook is registered that records each intent's data URI and then
 * hands the intent on to the hook previously stored under key 4 of NavHookerMap.mPriorHookers. The
 * hook must be registered after logInToHome and before both navigation calls, or the list would
 * miss them.
 */
package com.alibaba.android.ding.impl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;
import com.alibaba.doraemon.navigator.NavigatorHook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.LwpServer;

/**
 * The overdue and single-chat task pages are named by their URLs alone (no class or layout
 * of the tree stands for them); DingInterface opens each URL through the navigator,
 * whose hook sees it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskPagesUrlTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Overdue and single-chat task lists open their URLs
    @Test
    public void taskPagesOpenTheirUrls() {
        LwpServer.addUser("13500001641", "secret1", "Ada");
        HomeActivity home = driver.logInToHome("13500001641", "secret1");
        assertNotNull("not logged in", home);
        List<String> opened = new ArrayList<>();
        // This hook is read before the recording hook is registered, so that the new hook can pass
        // intents on to it. When no hook is stored under 4, the lambda returns true without
        // delegating.
        NavigatorHook appHook = NavHookerMap.mPriorHookers.get(4);
        NavHookerMap.registerHooker((context, intent) -> {
            // String.valueOf turns an intent with no data URI into the text "null" instead of
            // throwing.
            opened.add(String.valueOf(new Intent(intent).getData()));
            return appHook == null || appHook.hook(context, intent);
        });

        DingInterface.getInstance().nav2OverdueTaskPage(home);
        DingInterface.getInstance().nav2SingleChatTaskPage(home, new Bundle());
        // Each URL is checked with contains, so the test only needs both pages to have been
        // opened, in either order and alongside any other recorded URLs.
        assertTrue("the task pages' URLs were not opened: " + opened, driver.idleUntil(() ->
                opened.contains("https://qr.app.example/ding/ding_overdue_task")
                        && opened.contains("https://qr.app.example/ding/ding_single_chat_task")));
    }
}
