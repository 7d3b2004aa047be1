package com.alibaba.android.search.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.search.R;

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
 * The message search runs on the device's full-text engine, a native
 * library (host) that is not here, so its wrappers answer nothing. The messages page of one chat,
 * reached by its route, searches the keyword there and tells the user that no message holds it.
 * That search is the IM SDK's local message search (MsgSearchPresenter ->
 * FTSSearchHelper.searchConversationMsg -> IMSearchService.searchLocalTxtMsg, whose implementation
 * IMServiceConfig registers), so this test also runs that search.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgListSearchTest {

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
    public void chatMessagesPageSaysNoMessageHoldsTheKeywordWithoutTheEngine() {
        LwpServer.addUser("13500000664", "secret1", "Mo");
        HomeActivity home = driver.logInToHome("13500000664", "secret1");
        assertNotNull("not logged in", home);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.chat.example/search/msg_list.html"));
        intent.putExtra("title", "Team");
        intent.putExtra("keyword", "budget");
        intent.putExtra("cid", "1:2");
        MsgListActivity page = driver.open(MsgListActivity.class, intent);
        View root = page.getWindow().getDecorView();
        String hint = page.getString(R.string.dt_search_no_result_tips_AT2, "budget", page.getString(R.string.search_group_message));
        assertTrue("no empty hint: " + texts(root), driver.idleUntil(() -> texts(root).contains(hint)));
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
