package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.MailOrgServices;
import unnamed.AppResources;

/**
 * An organisation's administrator scans the mail admin page's QR code: the bind portal checks the
 * token, offers the organisations the user belongs to, and binding the chosen one gives it the
 * mail domain on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MailOrgDomainBindTest {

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

    // E6-50: the scanned token leads to the org chooser and the org bind page; binding gives the org the domain
    @Test
    public void scannedTokenBindsTheDomainToTheChosenOrg() {
        long me = LwpServer.addUser("13500000650", "secret1", "Wen");
        long org = ContactJoinServices.addOrg("Harbour Works");
        ContactJoinServices.join(org, me);
        MailOrgServices.join(org, "Harbour Works", me, true);
        MailOrgServices.issueDomainToken("qr-bind-650", "harbour.example", "13500000650");
        HomeActivity home = driver.logInToHome("13500000650", "secret1");
        assertNotNull("not logged in", home);

        MailInterface.getInstance().handleUriIntent(home, Uri.parse("https://qr.portal.example/mail/bind?token=qr-bind-650"), null);
        Intent portalIntent = driver.waitForActivity(CMailQRBindOrgMailPortalActivity.class);
        assertNotNull("the bind portal did not open", portalIntent);
        driver.open(CMailQRBindOrgMailPortalActivity.class, portalIntent);
        assertTrue("no organisation to choose", driver.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == 2));
        ListView orgs = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Harbour Works", String.valueOf(orgs.getAdapter().getItem(0)));
        orgs.performItemClick(null, 0, 0);

        Intent bindIntent = driver.waitForActivity(CMailNewOrganizationImportActivity.class);
        assertNotNull("the org bind page did not open", bindIntent);
        CMailNewOrganizationImportActivity bindPage = driver.open(CMailNewOrganizationImportActivity.class, bindIntent);
        assertEquals("Harbour Works", ((EditText) bindPage.findViewById(AppResources.IdRes.org_name_textfield)).getText().toString());
        android.view.View bind = bindPage.findViewById(AppResources.IdRes.bindBtn);
        assertTrue("the bind page was not laid out", driver.idleUntil(() -> bind.getWidth() > 0));
        bind.performClick();
        assertTrue("the domain was not bound to the org on the server",
                driver.idleUntil(() -> "harbour.example".equals(MailOrgServices.domainOf(org))));
    }
}
