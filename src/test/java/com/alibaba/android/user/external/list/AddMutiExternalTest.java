package com.alibaba.android.user.external.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.rimet.start.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.ContactJoinServices;
import standin.server.ExternalServices;
import standin.server.LwpServer;
import unnamed.ExternalEditPresenterImpl;
import unnamed.LocalBroadcastHelper;

/**
 * E3-137 (add several): the batch page (nothing in the first commit opens it, so by class) with
 * two contacts, a label picked (the label picker, a page named by its URL alone, answers by local
 * broadcast) and save adds both to the organisation on the server in one call.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMutiExternalTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    @Test
    public void saveAddsEveryContactToTheOrg() {
        long ann = LwpServer.addUser("13700001391", "secret1", "Ann");
        long acme = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(acme, ann);
        assertNotNull("not logged in", driver.logInToHome("13700001391", "secret1"));

        ArrayList<OrgEmployeeExtensionObject> contacts = new ArrayList<>();
        contacts.add(contact("Carl Client", "13900001391"));
        contacts.add(contact("Dora Dealer", "13900001392"));
        AddMutiExternalActivity page = driver.open(AddMutiExternalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddMutiExternalActivity.class)
                        .putExtra("org_id", acme).putExtra("employee_info", contacts));
        LabelObject label = new LabelObject();
        label.id = 7;
        label.name = "Partner";
        ArrayList<LabelObject> labels = new ArrayList<>();
        labels.add(label);
        LocalBroadcastHelper.getInstance(page).sendBroadcast(new Intent("action_key_select_labels")
                .putExtra("activity_identify", AddMutiExternalActivity.TAG)
                .putParcelableArrayListExtra("intent_key_label_list", labels));
        assertTrue("the form's fields are not loaded", driver.idleUntil(() -> ((ExternalEditPresenterImpl) page.presenter).extContactFields != null));
        assertTrue("the label is not taken", driver.idleUntil(() -> page.labelList != null));

        shadowOf(page).clickMenuItem(1);
        assertTrue("the contacts are not saved", driver.idleUntil(() -> ExternalServices.externalContacts(acme).size() == 2));
        assertEquals("Carl Client", ExternalServices.externalContacts(acme).get(0).orgEmployeeModel.orgUserName);
        assertEquals("13900001392", ExternalServices.externalContacts(acme).get(1).orgEmployeeModel.orgUserMobile);
    }

    private static OrgEmployeeExtensionObject contact(String name, String mobile) {
        OrgEmployeeExtensionObject c = new OrgEmployeeExtensionObject();
        c.orgUserName = name;
        c.orgUserMobile = mobile;
        return c;
    }
}
