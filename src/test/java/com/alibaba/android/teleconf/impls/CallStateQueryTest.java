/*
 * Sets up a host whose running live includes the certified user, plus a separate conference opened
 * with a code. It then follows the user from that conference's pre-join page to the group live
 * list. The call part's interface is queried before and after the pre-join page is created,
 * showing that the page alone marks a video conference as being created but not as ongoing.
 * Tapping the live's row in that state has to raise the conference-is-ready toast and must not
 * start the watch screen. The row and texts helpers lay out the RecyclerView themselves so that
 * its rows exist as child views.
 */
package com.alibaba.android.teleconf.impls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.livestream.ui.activity.LiveStreamListActivity;
import com.alibaba.android.livestream.ui.activity.WatchActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.rimet.utils.UrlUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleVideoConfCodeStartActivity;
import com.alibaba.dingtalk.telebase.TelConfInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.server.ConfServices;
import standin.server.DevServices;
import standin.server.LwpServer;
import standin.server.SdkHelperServices;

/**
 * Other parts ask the call part whether a conference holds the audio: while the user is on a
 * conference's pre-join page, a live tapped in the live list is not opened; the live part only
 * says that a conference is being readied.
 */
@RunWith(RobolectricTestRunner.class)
public class CallStateQueryTest {

    /**
     * One driver per test, built in setUp and stopped in tearDown.
     */
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // call-state queries for other modules
    @Test
    public void aConferenceBeingReadiedKeepsALiveOut() {
        long host = LwpServer.addUser("13600051701", "secret1", "Hana");
        long me = LwpServer.addUser("13600051702", "secret2", "Gus");
        SdkHelperServices.certify(me);
        // The live's title given here is the text that row() later searches for in the list.
        ConfServices.startLive(host, "g-17-1", "Product team", "Launch rehearsal", me);
        // The returned code goes into the pre-join link's confCode parameter below.
        String code = DevServices.openConference(host, "Quarterly review", 9);
        // Camera and microphone are granted before log-in, ahead of any page that uses them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600051702", "secret2");
        assertNotNull("not logged in", home);
        // This is the baseline: right after log-in nothing is being created, so the later true can
        // only come from the pre-join page.
        assertFalse(TelConfInterface.getInterfaceImpl().isVideoConfCreating());

        // the conference's pre-join page readies a conference session
        UrlUtils.navigateFromUrl(home, Uri.parse("https://qr.dingtalk.com/page/codeConference?confCode=" + code), new Intent());
        // The started activity is only recorded as an Intent, and driver.open builds the page from
        // it, so the flags are read only after that.
        Intent preJoin = driver.waitForActivity(TeleVideoConfCodeStartActivity.class);
        assertNotNull("the pre-join page did not open", preJoin);
        TeleVideoConfCodeStartActivity page = driver.open(TeleVideoConfCodeStartActivity.class, preJoin);
        // The state is creating but not ongoing, because the user has not joined the conference.
        assertTrue(TelConfInterface.getInterfaceImpl().isVideoConfCreating());
        assertFalse(TelConfInterface.getInterfaceImpl().isVideoConfOnGoing());

        // from there the user opens the group lives and taps the one that plays
        UrlUtils.navigateFromUrl(page, Uri.parse("https://qr.app.example/page/group_live_streaming_list"), new Intent());
        Intent open = driver.waitForActivity(LiveStreamListActivity.class);
        assertNotNull("the live list did not open", open);
        LiveStreamListActivity lives = driver.open(LiveStreamListActivity.class, open);
        // This id comes from the live module's R, not from the teleconf R imported above.
        RecyclerView list = lives.findViewById(com.alibaba.android.livestream.R.id.list);
        // Rows are bound after the list opens, so the test idles until a row holding the live's
        // title exists.
        assertTrue("no live shown", driver.idleUntil(() -> row(list, "Launch rehearsal") != null));
        // the watch check drops a tap within a second of the clock's start (a double-tap guard)
        driver.idleUntil(() -> SystemClock.elapsedRealtime() >= 1000);
        // row() is looked up again because the view found during the wait was not kept.
        row(list, "Launch rehearsal").performClick();

        // The expected toast text is read from the teleconf string resources through the page.
        String ready = page.getString(R.string.st_conference_tip_video_conf_is_ready);
        assertTrue("no notice that a conference is being readied",
                driver.idleUntil(() -> ready.equals(ShadowToast.getTextOfLatestToast())));
        // A null result from waitForActivity means no watch screen was started.
        assertNull("the live opened", driver.waitForActivity(WatchActivity.class));
    }

    /**
     * Returns the first direct child of the list whose subtree contains exactly the title, or null
     * when none does; the opening texts(rv) call is there only for its measure and layout side
     * effect, which creates the children counted next.
     */
    private static View row(RecyclerView rv, String title) {
        texts(rv);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(title)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    private static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A RecyclerView creates no child views until it is measured and laid out, so it gets a
        // fixed 1080 by 4000 pixel box that is tall enough for several rows at once.
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 4000);
        }
        if (v instanceof TextView) {
            out.add(String.valueOf(((TextView) v).getText()));
        }
        // Recursion repeats the layout step for any nested RecyclerView it meets.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
