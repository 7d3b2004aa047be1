/*
 * Checks search from the mail home. After a first mail is synced onto the list page, a second mail
 * is sent and given a body on the service, so it exists only there. The search page opened from
 * the list's search button gets the keyword through the SearchView in its options menu. Its
 * results must hold that single mail and not the synced one. Clicking the result opens the reading
 * page, which must show the subject and load the service's body into its web view.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.mail.OwnMailboxes;
import standin.server.LwpServer;
import standin.server.MailRestServices;
import unnamed.AppResources;
import unnamed.MailRes;

/**
 * The mail home's search box (route /mail/search.html) asks the mail service for a keyword; a
 * found mail that was never synced opens on the reading page, fetched from the service.
 */
@RunWith(RobolectricTestRunner.class)
public class MailSearchTest {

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

    // Search mails
    @Test
    public void keywordFindsServerMailAndOpensIt() {
        long uid = LwpServer.addUser("13500000351", "secret1", "Mu");
        long other = LwpServer.addUser("13500000352", "secret2", "He");
        HomeActivity home = driver.logInToHome("13500000351", "secret1");
        assertNotNull("not logged in", home);
        MailRestServices.addMailbox(uid, "mu@dingtalk.com", "Mu");
        MailRestServices.addMailbox(other, "he@dingtalk.com", "He");
        MailRestServices.sendMail("he@dingtalk.com", "Lunch plan", null, "mu@dingtalk.com");
        assertEquals("ok", OwnMailboxes.signIn(driver, home, "mu"));
        // The returned page is null-checked below as the sign that the first mail never showed in
        // the home.
        MultiMailListActivity list = OwnMailboxes.pullMailHomePage(driver, home, "Lunch plan");
        assertNotNull("the mail home did not show the mail", list);
        // Sent after the list was loaded, so the device holds no copy and the search has to reach
        // the service.
        String hit = MailRestServices.sendMail("he@dingtalk.com", "Quarterly invoice", null, "mu@dingtalk.com");
        MailRestServices.setBody(hit, "<p>Totals for the quarter</p>");

        list.getWindow().getDecorView().findViewById(AppResources.IdRes.search).performClick();
        MailSearchActivity page = driver.open(MailSearchActivity.class, driver.waitForActivity(MailSearchActivity.class));
        // The search box is the action view of the menu item with id 1, read through Robolectric's
        // shadow of the activity.
        SearchView box = (SearchView) shadowOf(page).getOptionsMenu().findItem(1).getActionView();
        // The false argument sets the text without submitting, so results come from the
        // query-change path alone.
        box.setQuery("invoice", false);
        ListView rows = page.findViewById(MailRes.IdRes.list_view);
        // Waits for any row, then requires exactly one, since the keyword matches only the second
        // mail's subject.
        assertTrue("the found mail is not listed", driver.idleUntil(() -> rows.getCount() > 0));
        assertEquals(1, rows.getCount());
        assertTrue(OwnMailboxes.texts(rows).contains("Quarterly invoice"));
        assertFalse(OwnMailboxes.texts(rows).contains("Lunch plan"));

        // Position 0 is the single result; a freshly built row view is passed because the click
        // needs one.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        MailDetailActivity detail = driver.open(MailDetailActivity.class, driver.waitForActivity(MailDetailActivity.class));
        View root = detail.getWindow().getDecorView();
        assertTrue("the subject is not shown", driver.idleUntil(() -> {
            TextView subject = root.findViewById(AppResources.IdRes.subject);
            return subject != null && "Quarterly invoice".contentEquals(subject.getText());
        }));
        WebView body = detail.detailFragment.webView;
        // The body text appearing proves it was fetched, as this mail was never synced to the
        // device.
        assertTrue("the body was not shown", driver.idleUntil(() -> {
            String shown = shadowOf(body).getLastLoadDataWithBaseURL() == null ? null
                    : shadowOf(body).getLastLoadDataWithBaseURL().data;
            return shown != null && shown.contains("Totals for the quarter");
        }));
    }
}
