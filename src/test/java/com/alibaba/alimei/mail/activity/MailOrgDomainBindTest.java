/*
 * Walks through an organisation's mail domain setup. The server gets a user in one organisation
 * and a domain token for that user's phone number. After log-in, the app handles the scanned bind
 * URI. The user picks the organisation in the chooser dialog and binds it, then the test waits
 * until the server records the domain. A second member joins and gets a quota, and the hand-out
 * page is opened by class. It hands mailboxes to all members, and the guide dialog is dismissed.
 * Last, the OAuth log-in page is opened for the new mailbox, and the query parameters of its
 * authorization URL are checked. Dialogs are found through ShadowDialog's newest dialog, and
 * viewWithText finds a button by its text.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.alimei.mail.activity.login.OAuthLoginActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.MailOrgServices;
import unnamed.AppResources;
import unnamed.AuthConfig;

/**
 * An organisation's administrator scans the mail admin page's QR code: the bind portal checks the
 * token, offers the organisations the user belongs to, and binding the chosen one gives it the
 * mail domain on the server; the hand-out page gives the members mailboxes on it.
 */
@RunWith(RobolectricTestRunner.class)
public class MailOrgDomainBindTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh driver for each test; tearDown stops it.
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The scanned token leads to the org chooser and the org bind page; binding gives the org the domain;
    // then the admin hands out the domain's mailboxes to the members
    @Test
    public void scannedTokenBindsTheDomainToTheChosenOrg() {
        // The user id is kept for the server-side mailbox lookup at the end.
        long me = LwpServer.addUser("13500000650", "secret1", "Wen");
        long org = ContactJoinServices.addOrg("Harbour Works");
        ContactJoinServices.join(org, me);
        // This first member joins with true; the second member below joins with false.
        MailOrgServices.join(org, "Harbour Works", me, true);
        // The token is issued for the same phone number that logs in below.
        MailOrgServices.issueDomainToken("qr-bind-650", "harbour.example", "13500000650");
        HomeActivity home = driver.logInToHome("13500000650", "secret1");
        assertNotNull("not logged in", home);

        // The app only starts the portal activity here. waitForActivity catches the started
        // Intent, and open then builds the page from it.
        MailInterface.getInstance().handleUriIntent(home, Uri.parse("https://qr.portal.example/mail/bind?token=qr-bind-650"), null);
        Intent portalIntent = driver.waitForActivity(CMailQRBindOrgMailPortalActivity.class);
        assertNotNull("the bind portal did not open", portalIntent);
        driver.open(CMailQRBindOrgMailPortalActivity.class, portalIntent);
        // Polls for the newest dialog being a showing AlertDialog whose list has exactly two
        // entries; only the first is checked and picked.
        assertTrue("no organisation to choose", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == 2));
        ListView orgs = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Harbour Works", String.valueOf(orgs.getAdapter().getItem(0)));
        // No row view is passed; position 0 and id 0 go to the dialog's item listener.
        orgs.performItemClick(null, 0, 0);

        Intent bindIntent = driver.waitForActivity(CMailNewOrganizationImportActivity.class);
        assertNotNull("the org bind page did not open", bindIntent);
        CMailNewOrganizationImportActivity bindPage = driver.open(CMailNewOrganizationImportActivity.class, bindIntent);
        // The bind page's name field must already hold the name of the chosen organisation.
        assertEquals("Harbour Works", ((EditText) bindPage.findViewById(AppResources.IdRes.org_name_textfield)).getText().toString());
        android.view.View bind = bindPage.findViewById(AppResources.IdRes.bindBtn);
        // Waits for layout to give the bind button a width before clicking it.
        assertTrue("the bind page was not laid out", driver.idleUntil(() -> bind.getWidth() > 0));
        bind.performClick();
        assertTrue("the domain was not bound to the org on the server",
                driver.idleUntil(() -> "harbour.example".equals(MailOrgServices.domainOf(org))));

        // handing out the domain's mailboxes to all members at once (the page nothing in the app opens: by its class)
        long lin = LwpServer.addUser("13500000651", "secret1", "Lin");
        // The second member joins only after the binding, so the hand-out covers a member added
        // later.
        MailOrgServices.join(org, "Harbour Works", lin, false);
        // The quota is set before the page opens, which is why both numbers in the text are 10.
        MailOrgServices.setQuota(org, 10);
        CMailDistributeOrgEmailsActivity handOut = driver.open(CMailDistributeOrgEmailsActivity.class,
                new Intent(app, CMailDistributeOrgEmailsActivity.class).putExtra("org_id", org));
        TextView quota = handOut.findViewById(AppResources.IdRes.mail_distribute_desc);
        assertTrue("the quota was not shown: " + quota.getText(), driver.idleUntil(() ->
                "10 of 10 mailboxes left to hand out".contentEquals(quota.getText())));
        // Opens the dialog of hand-out ways.
        handOut.findViewById(AppResources.IdRes.distribute_org_mails_by_pinyin).performClick();
        // Unlike the chooser above, this wait does not require the dialog to be showing.
        assertTrue("no ways offered", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null));
        ListView ways = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("All members at once", String.valueOf(ways.getAdapter().getItem(0)));
        // Picks the first way, which is checked above to be all members at once.
        ways.performItemClick(null, 0, 0);
        // Each member must end up with their own address on the bound domain.
        assertTrue("the mailboxes were not handed out on the server", driver.idleUntil(() ->
                "wen@harbour.example".equals(MailOrgServices.mailboxOf(org, me))
                        && "lin@harbour.example".equals(MailOrgServices.mailboxOf(org, lin))));
        assertTrue("no guide shown", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // The button is found by the text of the app's own string resource, so the match follows
        // the configured locale.
        View ok = viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(AppResources.StringRes2.mail_guide_text_i_know_that));
        assertNotNull("the guide has no button", ok);
        ok.performClick();
        // Dismissing the guide is expected to close the hand-out page.
        assertTrue("the page stayed open", driver.idleUntil(handOut::isFinishing));

        // The OAuth log-in page of the handed-out mailbox (by its class: nothing in the app opens it) loads the
        // mail service's authorization page (a URL only) for that mailbox; the server says it may not be changed
        OAuthLoginActivity login = driver.open(OAuthLoginActivity.class,
                new Intent(app, OAuthLoginActivity.class).putExtra("account_name", "wen@harbour.example"));
        // Robolectric's WebView shadow only records the URLs it was asked to load; no page is
        // fetched.
        WebView page = login.findViewById(AppResources.IdRes.webview);
        assertTrue("the authorization page was not loaded", driver.idleUntil(() ->
                Shadows.shadowOf(page).getLastLoadedUrl() != null));
        String url = Shadows.shadowOf(page).getLastLoadedUrl();
        // The trailing "&" makes sure the client id matches in full, not just as a prefix of a
        // longer value.
        assertTrue(url, url.contains("/oauth2/authorize?client_id=" + AuthConfig.CLIENT_ID + "&"));
        // The surrounding "&" makes modify_account a whole parameter, and the login account must
        // appear percent-encoded, with its at-sign as %40.
        assertTrue(url, url.contains("&modify_account=false&") && url.contains("&login_account=wen%40harbour.example"));
    }

    /**
     * A depth-first search for the first TextView whose text equals the given one; Button counts
     * because it extends TextView. Adapter rows are not walked, and null means no match.
     */
    private static View viewWithText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
