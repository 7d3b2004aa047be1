package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.lightapp.runtime.PageCalls;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.LwpServer;

/**
 * A web page asks the user to pick a phone contact (biz.contact.chooseMobileContacts): the
 * app's contact picker opens on its phone-contacts page (route qr.dingtalk.com/org_contact.html)
 * with the page's title and limit; the device's contact list is a host, so the pick comes back as
 * the picker sends it, and the page gets the contact's name and number.
 */
@RunWith(RobolectricTestRunner.class)
public class PageContactPickerTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // biz.contact.chooseMobileContacts opens the picker and answers the contact picked
    @Test
    public void pagePicksAPhoneContact() throws Exception {
        LwpServer.addUser("13800004035", "secret1", "Cato");
        HomeActivity home = driver.logInToHome("13800004035", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://crm.example.test/leads/new.html");

        String callbackId = page.send("biz.contact.chooseMobileContacts",
                new JSONObject().put("title", "Pick a lead").put("multiple", false).put("maxUsers", 1));
        Intent picker = driver.waitForActivity(UserContactActivity.class);
        assertNotNull("the contact picker did not open", picker);
        assertEquals("LocalContactFragment", picker.getStringExtra("fragment_key"));
        assertEquals("Pick a lead", picker.getStringExtra("title"));
        assertEquals(1, picker.getIntExtra("choose_mode", -1));
        assertEquals(1, picker.getIntExtra("count_limit", -1));

        UserIdentityObject picked = new UserIdentityObject();
        picked.nick = "Lena Lead";
        picked.mobile = "13900004035";
        ArrayList<UserIdentityObject> chosen = new ArrayList<>();
        chosen.add(picked);
        LocalBroadcastManager.getInstance(page.activity).sendBroadcast(new Intent("com.workapp.choose.people.from.contact")
                .putExtra("org_request_from_source_type", picker.getStringExtra("org_request_from_source_type"))
                .putParcelableArrayListExtra("choose_user_identities", chosen));

        String answer = page.answer(callbackId);
        assertNotNull("the page got no contact", answer);
        assertTrue(answer, answer.contains("\"name\":\"Lena Lead\""));
        assertTrue(answer, answer.contains("\"mobile\":\"13900004035\""));
    }
}
