package com.alibaba.dingtalk.oabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.oa.activity.EnterpriseOASettingsActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.dingtalk.oabase.models.OrgMicroAPPObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.ContractServices;
import standin.server.LwpServer;

/**
 * The OA contract as the org conversation's settings screen uses it. The implementation the
 * app binds (OAInterface through unnamed.ServiceLocator and "$Classpath" meta-data) loads
 * the user's orgs and their micro apps from the server; the screen shows the org whose
 * conversation it is. The screen is opened by class name: its opener (the OA conversation list) is
 * not in this version.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgAppsTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // The user's org apps come from the server and name the org on its conversation settings
    @Test
    public void orgConversationSettingsShowTheServersOrg() {
        long me = LwpServer.addUser("13500001071", "secret1", "Oda");
        long other = LwpServer.addUser("13500001072", "secret2", "Pia");
        HomeActivity home = driver.logInToHome("13500001071", "secret1");
        assertNotNull("not logged in", home);
        Result<Conversation> created = new Result<>();
        IMEngine.getIMService(ConversationService.class)
                .createConversation(created, "", "", null, Conversation.ConversationType.CHAT, 0L, null, new Long[]{other});
        driver.idleUntil(() -> created.done);
        assertNotNull("no conversation: " + created.error, created.value);
        long orgId = ContractServices.addOrg("ding_corp_acme", "Acme Ltd", created.value.conversationId(), me, other);
        ContractServices.addApp(orgId, 1001, "Approvals", "https://aflow.example/index.html");
        ContractServices.addOrg("ding_corp_other", "Other Ltd", "0:0", other);

        Intent intent = new Intent(home, EnterpriseOASettingsActivity.class).putExtra("conversation", created.value);
        driver.open(EnterpriseOASettingsActivity.class, intent);
        OAInterface oa = OAInterface.getInstance();
        assertTrue("the org apps did not arrive", driver.idleUntil(() -> !oa.listOrgApps().isEmpty()));
        List<OrgMicroAPPObject> orgs = oa.listOrgApps();
        assertEquals(1, orgs.size());
        assertEquals("ding_corp_acme", oa.getCorpIdByOrg(orgId));
        assertEquals("Approvals", orgs.get(0).microAPPList.get(0).name);

        EnterpriseOASettingsActivity settings = driver.open(EnterpriseOASettingsActivity.class, intent);
        assertEquals("Acme Ltd", ((TextView) settings.findViewById(unnamed.R.id.oa_entry_title)).getText().toString());
    }

    private static final class Result<T> implements Callback<T> {
        volatile boolean done;
        volatile T value;
        volatile String error;

        @Override
        public void onSuccess(T data) {
            value = data;
            done = true;
        }

        @Override
        public void onException(String code, String reason) {
            error = code + " " + reason;
            done = true;
        }

        @Override
        public void onProgress(T data, int progress) {
        }
    }
}
