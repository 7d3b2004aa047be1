package com.alibaba.android.user.contact.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.LwpServer;

import unnamed.OrgHelper;

/**
 * The organisation mailbox page (nothing in the tree opens it: opened by its class with the
 * organisation's mail domain) takes the mailbox name; save checks the whole address, keeps it as
 * the organisation's mail account and tells the pages that wait for it.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgMailSettingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Name + domain -> save -> account kept, broadcast with name and domain
    @Test
    public void mailboxNameIsSaved() {
        LwpServer.addUser("13800001311", "secret1", "Mia");
        HomeActivity home = driver.logInToHome("13800001311", "secret1");
        assertNotNull("not logged in", home);
        List<Intent> told = new ArrayList<>();
        LocalBroadcastManager.getInstance(home).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter("action_key_org_mail_setting"));

        Intent intent = new Intent(home, OrgMailSettingActivity.class);
        intent.putExtra("intent_key_mail_domain", "@harbor.example");
        OrgMailSettingActivity page = driver.open(OrgMailSettingActivity.class, intent);
        ((EditText) page.findViewById(R.id.et_manage_staff_email_name)).setText(" mia.w ");
        shadowOf(page).getOptionsMenu().getItem(0).getActionView().findViewById(R.id.btn_ok).performClick();

        assertTrue(page.isFinishing());
        assertEquals("mia.w@harbor.example", OrgHelper.getOrgMailAccount());
        assertTrue("the pages were not told", driver.idleUntil(() -> told.size() == 1));
        assertEquals("mia.w", told.get(0).getStringExtra("intent_key_mail_name"));
    }
}
