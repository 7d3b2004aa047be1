/*
 * Drives the subscribe page end to end under Robolectric. A user is registered with the login
 * server and logged in through the app driver, then the page is opened and its button is clicked
 * once laid out. The test polls until the notice service records a subscription for that user id
 * and the stamp turns visible. It then checks that the button is invisible and that the latest
 * toast carries the success string.
 */
package com.alibaba.alimei.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.LwpServer;
import standin.server.MailNotifyServices;
import unnamed.AppResources;

/**
 * The mail settings' parcel-notice page: the user subscribes the phone; the mail notice service
 * holds the subscription and the page shows the subscribed stamp in place of the button.
 */
@RunWith(RobolectricTestRunner.class)
public class MailParcelSubscribeTest {

    private AppDriver driver;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new driver per test, paired with the stop in tearDown so no app state carries into the
        // next test.
        driver = new AppDriver(app);
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Subscribing to parcel notices reaches the server and the page shows it
    @Test
    public void subscribingShowsTheStamp() {
        long uid = LwpServer.addUser("13500000651", "secret1", "Pei");
        assertNotNull("not logged in", driver.logInToHome("13500000651", "secret1"));

        CMailSettingsSubscribeCainiaoActivity page = driver.open(CMailSettingsSubscribeCainiaoActivity.class,
                new Intent(app, CMailSettingsSubscribeCainiaoActivity.class));
        View button = page.findViewById(AppResources.IdRes.subscribe_button);
        View stamp = page.findViewById(AppResources.IdRes.subscribe_stamp);
        // Waits for the button to be shown and measured (width above zero), so the click acts on a
        // laid-out view.
        assertTrue("the subscribe button is not laid out", driver.idleUntil(() -> button.isShown() && button.getWidth() > 0));
        // Checking the unsubscribed state first proves that the later true comes from the click
        // and not from seeded data.
        assertFalse("already subscribed", MailNotifyServices.subscribed(uid));
        button.performClick();

        // Server state is checked before the page, so a failure message tells whether the request
        // or the page update is missing.
        assertTrue("the server holds no subscription", driver.idleUntil(() -> MailNotifyServices.subscribed(uid)));
        assertTrue("the stamp is not shown", driver.idleUntil(() -> stamp.getVisibility() == View.VISIBLE));
        assertEquals(View.INVISIBLE, button.getVisibility());
        // ShadowToast keeps the text of the last toast shown, compared here with the localized
        // success string.
        assertEquals(page.getString(AppResources.StringRes2.mail_guide_subscribe_success), ShadowToast.getTextOfLatestToast());
    }
}
