package com.alibaba.lightapp.runtime.plugin.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.ding.activity.DingCreateActivityV2;
import com.alibaba.android.ding.base.objects.DingCreateInfo;
import com.alibaba.android.rimet.R;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.lightapp.runtime.PageCalls;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgStaffServices;

/**
 * biz.ding.create (the Ding plug-in, registered as biz.ding): a web page asks for a new ding with
 * its text, and the ding create page opens with that text; receivers the page names by their staff
 * ids in its corp are resolved to the colleagues' uids on the server, and the create page gets them;
 * once the user sends that ding, the page is told it was created, with its text.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCreateDingTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // biz.ding.create opens the ding create page with the page's text
    @Test
    public void pageOpensDingCreateWithItsText() throws Exception {
        long me = LwpServer.addUser("13800004129", "secret1", "Dina");
        long bob = LwpServer.addUser("13800004130", "secret2", "Bob");
        long org = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(org, me);
        ContactJoinServices.join(org, bob);
        OrgStaffServices.setCorpId(org, "corp-acme");
        OrgStaffServices.setStaffId(org, bob, "s-bob");
        HomeActivity home = driver.logInToHome("13800004129", "secret1");
        assertNotNull("not logged in", home);
        PageCalls page = PageCalls.open(driver, home, "https://oa.example.test/ding/new.html");

        page.send("biz.ding.create", new JSONObject().put("text", "Standup at ten").put("bizType", 0));
        Intent create = driver.waitForActivity(DingCreateActivityV2.class);
        assertNotNull("the ding create page did not open", create);
        DingCreateActivityV2 screen = driver.open(DingCreateActivityV2.class, create);
        TextView content = screen.findViewById(R.id.edit_ding_content);
        assertEquals("Standup at ten", content.getText().toString());

        String toBobCall = page.send("biz.ding.create", new JSONObject().put("text", "Review the plan").put("bizType", 0)
                .put("corpId", "corp-acme").put("users", new JSONArray().put("s-bob")));
        Intent toBob = driver.waitForActivity(DingCreateActivityV2.class);
        assertNotNull("the ding create page did not open for the receivers", toBob);
        DingCreateInfo info = (DingCreateInfo) toBob.getSerializableExtra("intent_key_create_ding_info");
        assertEquals(Collections.singletonList(bob), info.getSelectedUsers());

        // the user sends it: the page is told the ding was created, with its text
        DingCreateActivityV2 toBobScreen = driver.open(DingCreateActivityV2.class, toBob);
        View send = toBobScreen.getWindow().getDecorView().findViewById(R.id.tv_ok);
        assertNotNull("no send button", send);
        assertTrue("the send button is not laid out", driver.idleUntil(() -> send.isShown() && send.isLaidOut() && !send.isLayoutRequested()));
        send.performClick();
        String answer = page.answer(toBobCall);
        assertNotNull("the page was not told the ding was sent", answer);
        assertTrue(answer, answer.contains("\"dingCreateResult\":true") && answer.contains("Review the plan"));
    }
}
