/*
 * Creates a group on the server as one user, logs that user in and asks the navigator for the
 * group QR code route, passing the group's conversation id. The resulting page is then opened. The
 * test waits until one of the page's fragments is a GroupLinkFragment with a non-null link and
 * checks that link's path and prefix. Last, it asks the server, as a second user, which group the
 * link's code belongs to, and expects the group created at the start.
 */
package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.activities.GroupQrcodeActivity;
import com.alibaba.android.user.contact.fragments.GroupLinkFragment;
import com.alibaba.android.user.contact.fragments.GroupQrCodeFragment;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.GroupServices;
import standin.server.LwpServer;

/**
 * A group member opens the group's QR code / link page (router /im/group_qrcode.html, as
 * the group settings page does); the page shows a join link with the server's invite code and its
 * expiry, and another user who opens that code reaches the same group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInviteLinkTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Router /im/group_qrcode.html -> IDLConversation/getCode -> link with the invite code
    @Test
    public void groupLinkCarriesAWorkingInviteCode() {
        LwpServer.addUser("13800000681", "secret1", "Alice");
        LwpServer.addUser("13800000682", "secret2", "Bob");
        String cid;
        // try-with-resources closes this client before the app logs in; only the conversation id
        // leaves the block.
        try (GroupServices.Client mine = new GroupServices.Client("13800000681", "secret1")) {
            cid = mine.createGroup("Book club");
        }
        HomeActivity home = driver.logInToHome("13800000681", "secret1");
        assertNotNull("not logged in", home);

        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(home).to("https://qr.dingtalk.com/im/group_qrcode.html",
                intent -> intent.putExtra("conversation_id", cid));
        Intent opened = driver.waitForActivity(GroupQrcodeActivity.class);
        assertNotNull("the group QR code page did not open", opened);
        GroupQrcodeActivity page = driver.open(GroupQrcodeActivity.class, opened);
        // A one-element array lets the lambda passed to idleUntil hand the found fragment out,
        // since a local variable captured by a lambda must be effectively final.
        GroupLinkFragment[] linkPage = new GroupLinkFragment[1];
        assertTrue("no link was shown", driver.idleUntil(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                // Fragments whose link is still null are skipped, so the wait ends only once a
                // link has been filled in. If several fragments match, the last one in the list is
                // kept.
                if (f instanceof GroupLinkFragment && ((GroupLinkFragment) f).getLink() != null) {
                    linkPage[0] = (GroupLinkFragment) f;
                }
            }
            return linkPage[0] != null;
        }));
        Uri link = Uri.parse(linkPage[0].getLink());
        assertEquals("/action/joingroup", link.getPath());
        // Removing the {0} placeholder from the template leaves its fixed text, and the shown link
        // must begin with that text.
        assertTrue(linkPage[0].getLink().startsWith(GroupQrCodeFragment.QR_CODE_CHAT_TEMPLATE.replace("{0}", "")));

        try (GroupServices.Client bob = new GroupServices.Client("13800000682", "secret2")) {
            // The code is taken from the shown link's query parameter, so this checks the link the
            // page displays and not just the server's records.
            assertEquals(cid, bob.groupOfCode(link.getQueryParameter("code")));
        }
    }
}
