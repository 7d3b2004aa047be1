package com.alibaba.android.ding.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.ding.widget.VoicePlayView;
import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.alibaba.android.dingtalkbase.widgets.views.InputPanelView;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import standin.server.DingServices;
import standin.server.LwpServer;

import unnamed.AppResources;

/**
 * A receiver opens a ding on its detail page, reads its text (from the server) and
 * comments on it with an emotion from the face panel (a tap on the input box goes back to the
 * keyboard) and text; the comment reaches the server.
 * The page is opened by class name with the extras DingNavigator.nav2DingDetail hands it (its
 * openers, the ding list and notifications, are not in this version). A received meeting's answer bar on the same page accepts or (asked
 * first) declines it; the server records the answer, and the sender's comment made meanwhile shows.
 */
@RunWith(RobolectricTestRunner.class)
public class DingDetailTest {
    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // A received ding shows its text on the detail page and takes a comment
    @Test
    public void receivedDingIsReadAndCommented() {
        long sender = LwpServer.addUser("13500001491", "secret1", "Ada");
        long me = LwpServer.addUser("13500001492", "secret2", "Cai");
        long ding = DingServices.addDing(sender, "Bring the slides", me);
        HomeActivity home = driver.logInToHome("13500001492", "secret2");
        assertNotNull("not logged in", home);
        DingDetailActivity page = driver.open(DingDetailActivity.class,
                new Intent(home, DingDetailActivity.class).putExtra("ding_id", String.valueOf(ding)));
        ListView comments = page.findViewById(AppResources.id.ding_comment_list);
        String[] shown = new String[1];
        boolean ok = driver.idleUntil(() -> {
            View header = comments.getAdapter() == null || comments.getHeaderViewsCount() == 0 ? null
                    : comments.getAdapter().getView(0, null, comments);
            TextView text = header == null ? null : header.findViewById(AppResources.id.tv_ding_content_text);
            shown[0] = text == null ? null : text.getText().toString() + "|" + text.getVisibility();
            return text != null && "Bring the slides".contentEquals(text.getText());
        });
        assertTrue("the ding's text is not shown: " + shown[0], ok);

        // the input box and the send button (shown once there is text) are used only when laid out
        EditText input = page.findViewById(unnamed.R.id.et_sendmessage);
        View send = page.findViewById(unnamed.R.id.btn_send);
        assertTrue("the input box is not laid out", driver.idleUntil(() -> input.isShown() && input.isLaidOut()));
        // an emotion from the face panel's grid (EmotionSelectListener) goes into the comment
        InputPanelView panel = page.findViewById(AppResources.id.ding_detail_inputpanel);
        panel.getFaceButton().performClick();
        assertTrue("the emotion panel did not open", driver.idleUntil(() -> panel.emotionFooter.isShown() && grid(panel.emotionFooter) != null));
        AdapterView<?> grid = grid(panel.emotionFooter);
        String emotion = ((EmotionGridView.EmotionItem) grid.getAdapter().getItem(0)).emotionName;
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(emotion, input.getText().toString());
        // a tap on the input box leaves the face panel for the keyboard: the panel is back in text mode (InputSendClickListener)
        input.performClick();
        assertTrue("the input is not back to text", driver.idleUntil(() -> panel.getCurrentMode() == 1));
        input.getText().append("I will bring them");
        assertTrue("the send button is not laid out", driver.idleUntil(() -> send.isShown() && send.isLaidOut()
                && !send.isLayoutRequested()));
        send.performClick();
        assertTrue("the comment did not reach the server", driver.idleUntil(() ->
                DingServices.comments(ding).equals(Collections.singletonList(me + ": " + emotion + "I will bring them"))));

        // a received meeting on the same page: its bar's accept (DingDetailFragment$22) answers it and the bar goes
        long now = System.currentTimeMillis();
        long accepted = DingServices.addMeeting(sender, "Plan the trip", now + 3_600_000L, now + 7_200_000L, me);
        long declined = DingServices.addMeeting(sender, "Late sync", now + 3_600_000L, now + 7_200_000L, me);
        DingServices.addComment(accepted, sender, "Agenda attached", now - 60_000L);
        DingDetailActivity meeting = driver.open(DingDetailActivity.class,
                new Intent(home, DingDetailActivity.class).putExtra("ding_id", String.valueOf(accepted)));
        View accept = answerButton(meeting, AppResources.id.tv_meeting_accept);
        ListView meetingComments = meeting.findViewById(AppResources.id.ding_comment_list);
        assertTrue("the meeting's comment is not listed", driver.idleUntil(() -> rows(meetingComments) == 1));
        meetingComments.setSelection(meetingComments.getCount() - 1);
        assertTrue("the list is not at its end", driver.idleUntil(() ->
                meetingComments.getLastVisiblePosition() == meetingComments.getCount() - 1));
        // the sender comments meanwhile: the answer refreshes the page, which at the list's end loads the
        // comments after its last one (CommentRefreshRunnable)
        DingServices.addComment(accepted, sender, "Room 4 is free", System.currentTimeMillis());
        accept.performClick();
        assertTrue("the acceptance did not reach the server", driver.idleUntil(() -> DingServices.answer(accepted, me) == 1));
        assertTrue("the answer bar is still shown", driver.idleUntil(() -> !accept.isShown()));
        assertTrue("the newer comment is not listed", driver.idleUntil(() -> rows(meetingComments) == 2));
        // its decline ($24) asks first
        tapAnswer(home, declined, AppResources.id.tv_meeting_reject);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue("the decline did not reach the server", driver.idleUntil(() -> DingServices.answer(declined, me) == 2));
    }

    // a voice ding's play progress that comes after its view left the window (its row scrolled away) is kept
    @Test
    public void voiceProgressAfterTheViewLeftIsKept() {
        VoicePlayView voice = new VoicePlayView(RuntimeEnvironment.getApplication());
        voice.audioUrl = "ding_voice.amr";
        voice.playListener.onProgressListener("ding_voice.amr", 1500, 6000);
        // once the row is back on screen, the held update shows it playing
        ((WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))
                .addView(voice, new WindowManager.LayoutParams());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pause", voice.findViewById(AppResources.id.btn_play_pause).getTag());
    }

    private static AdapterView<?> grid(View root) {
        if (root instanceof AdapterView && root.isShown() && ((AdapterView<?>) root).getAdapter() != null
                && ((AdapterView<?>) root).getAdapter().getCount() > 0
                && ((AdapterView<?>) root).getAdapter().getItem(0) instanceof EmotionGridView.EmotionItem) {
            return (AdapterView<?>) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            AdapterView<?> found = grid(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View lastWithId(View root, int id) {
        View found = root.getId() == id ? root : null;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View inner = lastWithId(((ViewGroup) root).getChildAt(i), id);
            if (inner != null) {
                found = inner;
            }
        }
        return found;
    }

    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private View tapAnswer(HomeActivity home, long meeting, int id) {
        View button = answerButton(driver.open(DingDetailActivity.class,
                new Intent(home, DingDetailActivity.class).putExtra("ding_id", String.valueOf(meeting))), id);
        button.performClick();
        return button;
    }

    private View answerButton(DingDetailActivity page, int id) {
        // the meeting bar, inflated from the page's stub below the comments: the last view with the id
        // (the page's layout and the list's header repeat the ids above it)
        View button = lastWithId(page.getWindow().getDecorView(), id);
        assertTrue("the meeting's answer bar is not shown", driver.idleUntil(() -> button.isShown() && button.isLaidOut()
                && !button.isLayoutRequested()));
        return button;
    }
}
