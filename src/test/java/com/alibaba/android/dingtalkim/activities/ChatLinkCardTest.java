/*
 * Starts a local HTTP server that serves one page with a title and a description, logs one user in
 * and opens the one-to-one chat with a second user. It types that page's URL into the input and
 * waits for the smart-tip card. It checks the card's title and description against the page, taps
 * the card, and then checks what the server stored. The test assigns both fields, and tearDown
 * stops both after the test.
 */
package com.alibaba.android.dingtalkim.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.wukong.idl.im.models.AttachmentModel;
import com.sun.net.httpserver.HttpServer;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.server.LwpServer;
import standin.server.ShellServices;

/**
 * A link pasted into the chat input is offered as a card with the page's title (the server
 * reads it from the page); tapping the card sends the link message.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatLinkCardTest {

    private AppDriver driver;
    private HttpServer pages;

    @After
    public void tearDown() {
        driver.stop();
        pages.stop(0);
    }

    @Test
    public void pastedLinkIsOfferedAsCardAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        driver = new AppDriver(app);
        // The server's signing key is put into the security guard's extra data before any login,
        // so it is already in place when the app connects.
        SecurityGuardManager.getInstance(app).putExtraData("lwp_sign_online_key", ShellServices.signingKey());
        // the input's URL pattern reads a port of at most four digits
        for (int port = 8100; pages == null; port++) {
            // If binding fails, pages stays null and the loop condition tries the next port. For
            // example, if 8100 is taken, the server ends up on 8101.
            try {
                pages = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (java.net.BindException e) {
                // taken: the next one
            }
        }
        // The handler sends exactly these bytes, and their length is the declared response length.
        byte[] html = ("<html><head><title>Spring Fair</title><meta name=\"description\" content=\"Stalls and music\">"
                + "</head><body>Fair</body></html>").getBytes(StandardCharsets.UTF_8);
        pages.createContext("/fair.html", ex -> {
            // The content length must equal html.length, because a longer value would leave the
            // response unfinished.
            ex.sendResponseHeaders(200, html.length);
            ex.getResponseBody().write(html);
            // Closing the exchange ends the response, and only then can the page be read.
            ex.close();
        });
        pages.start();
        // The port is read back from the bound address, so the URL matches whichever port the loop
        // got.
        String url = "http://127.0.0.1:" + pages.getAddress().getPort() + "/fair.html";

        long me = LwpServer.addUser("13700000733", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000734", "secret2", "Bob");
        // A single chat's id is the lower uid, a colon, then the higher uid, so it is the same
        // whoever writes first. For example, uids 7 and 5 give "5:7".
        String cid = Math.min(me, bob) + ":" + Math.max(me, bob);
        ChatMsgV2Activity chat = ChatScreens.openSingleChat(driver, ChatScreens.logIn(driver, "13700000733", "secret1"), bob);

        chat.inputPanel.getSendMessageEditText().setText(url);
        // The panel is checked for null first, since it may not exist until the tip is inflated.
        assertTrue("no link card", driver.idleUntil(() -> chat.findViewById(R.id.input_smart_tip_content_panel) != null
                && chat.findViewById(R.id.input_smart_tip_content_panel).getVisibility() == View.VISIBLE));
        assertEquals("Spring Fair", ((TextView) chat.findViewById(R.id.input_smart_tip_content_link_title)).getText().toString());
        assertEquals("Stalls and music", ((TextView) chat.findViewById(R.id.input_smart_tip_content_link_desc)).getText().toString());

        chat.findViewById(R.id.input_smart_tip_content_panel).performClick();
        // Exactly one stored message is required, so a duplicate send also fails the test.
        assertTrue("the link did not reach the server", driver.idleUntil(() -> LwpServer.messages(cid).size() == 1));
        // The link is expected as the first attachment of the stored message's content.
        AttachmentModel link = LwpServer.messages(cid).get(0).model.baseMessage.content.attachments.get(0);
        assertEquals(url, link.url);
        assertEquals("Spring Fair", link.extension.get("title"));
    }
}
