/*
 * Starts a live as Ann through AnchorTest.startLive, then has Bob send a text into the live's
 * group through the server. It waits until that text shows up inside the anchor page's chat list.
 * hasText walks the page's views, because the chat rows are not reached by id.
 */
package com.alibaba.android.dingtalk.live.ui.anchor;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ImServices;

/**
 * The live's chat list (the live SDK's ChatFrame on the anchor page): a text that another
 * member sends into the group while the anchor is live shows as a line of the anchor's chat list.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorChatTest {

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
    public void aMembersTextShowsInTheAnchorsChatList() {
        // The second phone is Bob, and startLive registers him with secret2, which is why sendText
        // uses that password.
        AnchorActivity anchor = AnchorTest.startLive(driver, "Town hall", "13900004321", "13900004322");
        ImServices.sendText("13900004322", "secret2", anchor.cid, "Great talk");
        // The search starts at the content root, so the chat list may sit anywhere in the page's
        // layout.
        View content = anchor.findViewById(android.R.id.content);
        assertTrue("the text is not in the chat list", driver.idleUntil(() -> hasText(content, "Great talk")));
    }

    /**
     * Counts a TextView only when its direct parent is a RecyclerView, so the same words in a
     * title or input field don't match. The search is depth-first and stops at the first hit.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && view.getParent() instanceof RecyclerView
                && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
