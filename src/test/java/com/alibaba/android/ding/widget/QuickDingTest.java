/*
 * Opens QuickDingDialog over the home activity after login and types a text. It checks that the
 * text becomes the saved draft, then taps send. It then checks that the server holds a ding to the
 * user herself, that the dialog has closed, and that the draft is empty. The draft helper reads
 * the draft through DingInterface.loadDraft and waits for either callback, so a failed read shows
 * up as a null draft instead of a hang.
 */
package com.alibaba.android.ding.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.DingServices;
import standin.server.LwpServer;
import unnamed.R;

/**
 * The quick-ding dialog over the home screen: typed text is kept as the draft, and send
 * makes it a ding to the user herself on the server and closes the dialog. The dialog is made by
 * its class over the home screen (nothing in the tree opens it).
 */
@RunWith(RobolectricTestRunner.class)
public class QuickDingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Draft kept while typing; send pegs the text to oneself
    @Test
    public void quickDingKeepsDraftAndSendsToSelf() {
        long me = LwpServer.addUser("13500001471", "secret1", "Ada");
        HomeActivity home = driver.logInToHome("13500001471", "secret1");
        assertNotNull("not logged in", home);

        QuickDingDialog dialog = new QuickDingDialog(home);
        dialog.show();
        EditText content = dialog.findViewById(R.id.edit_ding_content);
        View send = dialog.findViewById(R.id.iv_ding_quick_send);
        // The wait for the send button to be shown and laid out comes before any typing, so the
        // later click lands on a laid-out view.
        assertTrue("the send button is not laid out", driver.idleUntil(() -> send.isShown() && send.isLaidOut() && !send.isLayoutRequested()));
        content.setText("Call the bank at 3");
        // The draft must already be saved by the time loadDraft answers; the only wait is the one
        // inside draft().
        assertEquals("Call the bank at 3", draft());

        send.performClick();
        // The wait is for any ding at all from this user; since she has sent nothing else, the
        // first entry is the quick ding.
        assertTrue("the quick ding did not reach the server", driver.idleUntil(() -> !DingServices.sentBy(me).isEmpty()));
        List<DingServices.Sent> sent = DingServices.sentBy(me);
        assertEquals("Call the bank at 3", sent.get(0).content);
        // The receiver list holds only the sender's own id.
        assertEquals(Collections.singletonList(me), sent.get(0).receivers);
        assertTrue("the dialog stays open", driver.idleUntil(() -> !dialog.isShowing()));
        // emptyToNull lets a cleared draft be either null or an empty string; both count as
        // cleared.
        assertEquals("the draft was not cleared", null, emptyToNull(draft()));
    }

    /**
     * The one-element array tells "no answer yet" (reference still null) apart from an answer
     * whose text is null. onException stores a null text, so failures also end the wait.
     */
    private String draft() {
        AtomicReference<String[]> out = new AtomicReference<>();
        DingInterface.getInstance().loadDraft(new Callback<String>() {
            @Override
            public void onSuccess(String text) {
                out.set(new String[] {text});
            }

            @Override
            public void onException(String code, String reason) {
                out.set(new String[] {null});
            }

            @Override
            public void onProgress(String data, int progress) {
            }
        });
        assertTrue("no draft answer", driver.idleUntil(() -> out.get() != null));
        return out.get()[0];
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }
}
