/*
 * Covers the list's start-now path. With record-audio permission granted, the organizer taps
 * create_conference, and the test checks that a contact picker was launched with the list's
 * identify tag. The test then answers with a local broadcast naming two people. Success is only
 * that the voice conference activity is started; nothing is asserted about the server.
 */
package com.alibaba.android.teleconf.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.teleconf.conf.voip.TeleVoipActivityV3;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.dingtalk.telebase.TelConfInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import standin.server.LwpServer;
import unnamed.LocalBroadcastHelper;
import unnamed.R;

/**
 * The business conference list's start button: the people picked in the contact picker start a
 * phone conference at once (the voice conference page opens for them).
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessConferenceStartTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Reserved business conference (the list's start-now button)
    @Test
    public void pickedPeopleStartAConference() {
        LwpServer.addUser("13600052551", "secret1", "Hana");
        long gus = LwpServer.addUser("13600052552", "secret2", "Gus");
        long ines = LwpServer.addUser("13600052553", "secret3", "Ines");
        // Record-audio permission is granted up front, since this path ends in a voice conference
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        HomeActivity home = driver.logInToHome("13600052551", "secret1");
        assertNotNull("not logged in", home);

        TelConfInterface.getInterfaceImpl().navToConfRecords(home);
        TeleBusinessConfMainActivity list = driver.open(TeleBusinessConfMainActivity.class,
                driver.waitForActivity(TeleBusinessConfMainActivity.class));
        assertNotNull("the conference list did not open", list);
        list.findViewById(R.id.create_conference).performClick();
        // waitForActivity yields the launch Intent rather than an activity, so the picker's extras
        // can be checked without opening it.
        Intent picker = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("no contact picker", picker);
        // The broadcast below repeats this same identify value so it answers the list page.
        assertEquals("CONF_RECORD_ACTIVITY_CREATE_BIZ_CONFERENCE", picker.getStringExtra("activity_identify"));

        // the picker's answer, as it broadcasts the people chosen for this page
        Intent chosen = new Intent("com.workapp.choose.people.from.contact");
        chosen.putExtra("activity_identify", "CONF_RECORD_ACTIVITY_CREATE_BIZ_CONFERENCE");
        // choose_mode is set to 0 in this answer; the reserve test's broadcast sets no mode at
        // all.
        chosen.putExtra("choose_mode", 0);
        chosen.putParcelableArrayListExtra("choose_user_identities", new ArrayList<>(Arrays.asList(
                identity(gus, "Gus"), identity(ines, "Ines"))));
        // Sent through the list's local broadcast helper. The two identities are the guests only,
        // and the logged-in user is not among them.
        LocalBroadcastHelper.getInstance(list).sendBroadcast(chosen);
        // Only that the voice conference activity is started is checked; it is never opened by the
        // driver.
        assertNotNull("the conference did not start", driver.waitForActivity(TeleVoipActivityV3.class));
    }

    /**
     * Builds a picker identity holding just the uid and nick that the broadcast needs.
     */
    private static UserIdentityObject identity(long uid, String nick) {
        UserIdentityObject u = new UserIdentityObject();
        u.uid = uid;
        u.nick = nick;
        return u;
    }
}
