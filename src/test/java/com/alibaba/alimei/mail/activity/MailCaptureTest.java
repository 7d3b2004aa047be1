/*
 * Drives the mail-as-image page with a MailDetailModel built in the test rather than a mail from a
 * server. The test checks the header fields and that the body HTML went to the WebView. It then
 * calls onPageFinished on the WebView's client and waits for the finish broadcast. The path in
 * that broadcast must name a file that decodes as an image, and the page must be finishing.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.alibaba.alimei.sdk.model.AddressModel;
import com.alibaba.alimei.sdk.model.MailDetailModel;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.server.LwpServer;

import unnamed.R;

/**
 * The mail-as-image page draws the mail (header and body) once its page has loaded, saves it as
 * "[mail]subject.png" and hands the picture's path back in its broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class MailCaptureTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Mail as image
    @Test
    public void loadedMailIsSavedAsPicture() {
        LwpServer.addUser("13500000401", "secret1", "Li");
        assertNotNull("not logged in", driver.logInToHome("13500000401", "secret1"));
        MailDetailModel mail = new MailDetailModel();
        mail.serverId = "m40";
        // The subject holds a colon and a slash. The expected file name below drops both and keeps
        // the space, which gives "Trip planbudget".
        mail.subject = "Trip: plan/budget";
        mail.from = new AddressModel("li@dingtalk.com", "Li");
        mail.timeStamp = System.currentTimeMillis();
        mail.htmlContent = "<p>Day one: the museum</p>";
        // The page is started by class name, with the model and an unread label as extras. The
        // label itself is not checked here.
        Intent intent = new Intent().setClassName(app, MailDetailCaptureActivity.class.getName())
                .putExtra("intent_key_detail_model", mail)
                .putExtra("intent_key_mail_unread_string", "2 unread");
        MailDetailCaptureActivity page = driver.open(MailDetailCaptureActivity.class, intent);
        assertEquals("Trip: plan/budget", ((TextView) page.findViewById(R.id.subject)).getText().toString());
        assertEquals("Li", ((TextView) page.findViewById(R.id.tv_sender)).getText().toString());
        // The shadow records the data given to loadDataWithBaseURL, so this shows the body HTML
        // reached the WebView, not that it was drawn.
        assertTrue(shadowOf(page.webView).getLastLoadDataWithBaseURL().data.contains("Day one: the museum"));

        // the web engine (a host here) tells the page it has finished loading
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, "about:blank");
        // A one-element array lets the lambda hand the matching intent out. If several finish
        // broadcasts were sent, the loop keeps the last one.
        Intent[] done = new Intent[1];
        assertTrue("no picture was made", driver.idleUntil(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("action_mail_detail_capture_finish".equals(sent.getAction())) {
                    done[0] = sent;
                }
            }
            return done[0] != null;
        }));
        String path = done[0].getStringExtra("intent_key_mail_capture_file_path");
        // The result detail extra becomes the failure message when no path came back.
        assertNotNull(done[0].getStringExtra("intent_key_mail_capture_result_detail"), path);
        // The expected name is the localized mail label in brackets, then the cleaned subject,
        // then .png. The label is read from resources, so the check holds in any locale.
        assertEquals("[" + app.getString(R.string.dingtalk_mail) + "]Trip planbudget.png", new File(path).getName());
        assertNotNull("not a picture", BitmapFactory.decodeFile(path));
        // Once the picture is saved and broadcast, the page is expected to finish itself.
        assertTrue(page.isFinishing());
    }
}
