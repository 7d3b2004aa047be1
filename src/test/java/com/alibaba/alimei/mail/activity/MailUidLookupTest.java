/*
 * Creates two users with mailboxes and sends a mail from the first to the second user's address
 * and to one outside address. It signs the sender in, opens the participant page on its route and
 * clicks the call menu. It then queries the mail uid store through MailUidApiImpl until the known
 * address has an entry, checks that the entry holds the second user's uid, and checks that the
 * outside address has none. The stored helper turns the API's callback into a blocking lookup by
 * letting the driver idle until an answer arrives.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.alimei.framework.exception.AlimeiSdkException;
import com.alibaba.alimei.mail.avatar.api.impl.MailUidApiImpl;
import com.alibaba.alimei.mail.avatar.model.MailUidModel;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;
import unnamed.ApiCallback;
import unnamed.AppResources;

/**
 * The participants of a mail the user sent, on the participant page: its call button finds the
 * users of the participants' addresses on the mail service and keeps them in the mail uid store.
 */
@RunWith(RobolectricTestRunner.class)
public class MailUidLookupTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Calling a sent mail's participants finds their users by address
    // (CMailI/getUidInfoByEmails) and keeps each in the mail uid store (mailuid.db)
    @Test
    public void callingParticipantsKeepsTheirUsers() {
        long uid = LwpServer.addUser("13500000642", "secret1", "Qiu");
        long ada = LwpServer.addUser("13500000643", "secret2", "Ada");
        Activity home = driver.logInToHome("13500000642", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "qiu@dingtalk.com", "Qiu");
        MailRestServices.addMailbox(ada, "ada@dingtalk.com", "Ada");
        // Of the two recipients, one address has a mailbox owned by a known user and the other
        // belongs to no user, so only the first can end up with a stored uid.
        String mailId = MailRestServices.sendMail("qiu@dingtalk.com", "Budget", null, "ada@dingtalk.com", "kim@elsewhere.example");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "qiu"));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://qr.dingtalk.com/mail/maillist_participant.html"));
        intent.putExtra("account_name", "qiu@dingtalk.com");
        intent.putExtra("mail_server_id", mailId);
        // Only one address is put in mail_address_list, yet the wait below still expects both
        // recipients to appear on the page.
        intent.putExtra("mail_address_list", "ada@dingtalk.com");
        CMailListParticipantsActivity page = driver.open(CMailListParticipantsActivity.class, intent);
        assertTrue("the participants are not listed", driver.idleUntil(() -> {
            List<String> texts = OwnMailboxes.texts(page.getWindow().getDecorView());
            return texts.contains("ada@dingtalk.com") && texts.contains("kim@elsewhere.example");
        }));
        // The lookup and the storing are expected to follow this click.
        page.findViewById(AppResources.IdRes.menu_call).performClick();

        // Polls through stored, which runs a fresh query on each check, until the entry appears.
        assertTrue("the user of the address was not kept", driver.idleUntil(() -> stored("ada@dingtalk.com") != null));
        assertEquals(ada, stored("ada@dingtalk.com").mUid);
        // The outside address has no user, so its lookup must leave found null, whether the
        // callback is onSuccess with null or onException.
        assertEquals(null, stored("kim@elsewhere.example"));
    }

    /**
     * Blocking lookup of one address in the uid store. It returns the model passed to onSuccess,
     * or null if the callback reports an exception or a null model.
     */
    private MailUidModel stored(String email) {
        AtomicReference<MailUidModel> found = new AtomicReference<>();
        // done is set by either callback, so the wait ends in both outcomes; AtomicReference lets
        // the anonymous class write to it.
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        new MailUidApiImpl().queryUidByEmail(email, new ApiCallback<MailUidModel>() {
            @Override
            public void onSuccess(MailUidModel model) {
                found.set(model);
                done.set(true);
            }

            @Override
            public void onException(AlimeiSdkException e) {
                done.set(true);
            }
        });
        // The result of idleUntil is not checked, so a callback that never arrives leaves found
        // null, the same as "not stored".
        driver.idleUntil(done::get);
        return found.get();
    }
}
