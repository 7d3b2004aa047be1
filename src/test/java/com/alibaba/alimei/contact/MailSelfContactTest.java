package com.alibaba.alimei.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.alimei.contact.api.ContactApi;
import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.mail.activity.CMailConfigActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;
import unnamed.AccountManager;
import unnamed.ApiCallback;
import unnamed.R;

/**
 * The mailbox's own card through the contact API: the account settings page (opened by class:
 * nothing in the tree opens it with an account) lists the senders of the card the mail service
 * keeps (the personal info folder); the sender picked there is kept on the card and is the one
 * selected when the page opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSelfContactTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // ContactApi.getUserSelfContactFromServer lists the card's aliases; updateSelfInfo keeps the picked sender
    @Test
    public void cardSendersAreListedAndThePickKept() throws Exception {
        long uid = LwpServer.addUser("13500000658", "secret1", "Rui");
        Activity home = driver.logInToHome("13500000658", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "rui@dingtalk.com", "Rui");
        MailRestServices.addAlias("rui@dingtalk.com", "sales@dingtalk.com");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "rui"));

        Intent intent = new Intent(home, CMailConfigActivity.class).putExtra("account_name", "rui@dingtalk.com");
        ActivityController<CMailConfigActivity> first = AppDriver.controller(CMailConfigActivity.class, intent);
        CMailConfigActivity page = first.setup().get();
        assertTrue("the card's alias is not listed", driver.idleUntil(() -> row(page, "sales@dingtalk.com") != null));
        row(page, "sales@dingtalk.com").performClick();
        first.pause().stop().destroy();
        // the page saves the pick in the background when it goes; a fetch of the card keeps it
        assertTrue("the pick was not saved", driver.idleUntil(() -> "sales@dingtalk.com".equals(sender(false))));
        assertEquals("sales@dingtalk.com", sender(true));

        CMailConfigActivity again = driver.open(CMailConfigActivity.class, intent);
        assertTrue("the pick was not kept", driver.idleUntil(() -> {
            View row = row(again, "sales@dingtalk.com");
            return row != null && row.findViewById(R.id.select).getVisibility() == View.VISIBLE;
        }));

        // the copy-sent switch turned once and back again ends where it started
        boolean before = AccountManager.getSettingApi("rui@dingtalk.com").getCopySendMail2Sent();
        View toggle = again.findViewById(R.id.copy_sent_mail_toggle);
        toggle.performClick();
        assertEquals(!before, AccountManager.getSettingApi("rui@dingtalk.com").getCopySendMail2Sent());
        Thread.sleep(600); // past the page's tap throttle
        toggle.performClick();
        assertEquals(before, AccountManager.getSettingApi("rui@dingtalk.com").getCopySendMail2Sent());
    }

    /** The default sender of the mailbox's card, read locally or fetched from the server; null for none. */
    private String sender(boolean fromServer) {
        UserSelfContactModel[] card = new UserSelfContactModel[1];
        boolean[] done = new boolean[1];
        ApiCallback<UserSelfContactModel> callback = new ApiCallback<UserSelfContactModel>() {
            @Override
            public void onSuccess(UserSelfContactModel result) {
                card[0] = result;
                done[0] = true;
            }

            @Override
            public void onException(AlimeiSdkException exception) {
                done[0] = true;
            }
        };
        ContactApi api = ContactSDK.getContactApi("rui@dingtalk.com");
        if (fromServer) {
            api.getUserSelfContactFromServer(callback);
        } else {
            api.getUserSelfContactFromLocal(callback);
        }
        assertTrue("the card was not read", driver.idleUntil(() -> done[0]));
        return card[0] == null ? null : card[0].defSendMail;
    }

    /** The sender row showing the address, or null. */
    private static View row(Activity page, String address) {
        ViewGroup senders = page.findViewById(R.id.account_layout);
        for (int i = 0; i < senders.getChildCount(); i++) {
            TextView email = senders.getChildAt(i).findViewById(R.id.email);
            if (address.contentEquals(email.getText())) {
                return senders.getChildAt(i);
            }
        }
        return null;
    }
}
