/*
 * Follows a channel application from the admin's list to a saved external contact. Bob applies to
 * Acme on the server. Alice, the admin, opens the application list, taps the single row and agrees
 * on the detail page, which must open ManageExternalActivity already filled with Bob's name and
 * mobile. A label arrives by a local broadcast addressed by the page's class name, the
 * friend-request toggle is checked, and menu item 1 saves. The server must then hold Bob as Acme's
 * only external contact with the application PASSED, and the still-open detail page must show the
 * agreed text.
 */
package com.alibaba.android.user.external.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalk.userbase.idl.OrgEmployeeExtensionModel;
import com.alibaba.android.dingtalk.userbase.model.LabelObject;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.channel.ChannelApplyActivity;
import com.alibaba.android.user.channel.ChannelApplyDetailActivity;
import com.alibaba.doraemon.impl.navigator.NavHookerMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.ContactJoinServices;
import standin.server.ExternalServices;
import standin.server.LwpServer;
import standin.server.OrgServices;
import unnamed.LocalBroadcastHelper;
import unnamed.R;

/**
 * Adding an external contact: an administrator agrees to a channel application; the
 * applicant is not yet one of the organisation's external contacts, so the external-contact page
 * opens filled with the applicant; with a label picked it is saved on the server, and the
 * application is accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalContactAddTest {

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
    public void agreeingAddsTheApplicantAsExternalContact() {
        long admin = LwpServer.addUser("13700000491", "secret1", "Alice");
        long bob = LwpServer.addUser("13700000492", "secret2", "Bob");
        long acme = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(acme, admin);
        OrgServices.makeAdmin(acme, admin);
        // The returned id is kept so the application's status can be read back from the server at
        // the end.
        long applyId = ExternalServices.applyToChannel(acme, bob, "I'd like to follow Acme");
        driver.logInToHome("13700000491", "secret1");

        ChannelApplyActivity applies = driver.open(ChannelApplyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChannelApplyActivity.class));
        ListView list = applies.findViewById(R.id.list_view);
        // Both counts are checked: the adapter having one item is not enough, since getChildAt(0)
        // needs a laid-out row view to click.
        assertTrue("the application is not listed", driver.idleUntil(() -> list.getAdapter() != null
                && list.getAdapter().getCount() == 1 && list.getChildCount() == 1));
        list.getChildAt(0).performClick();
        // The detail page stays referenced after the external-contact page opens, because its hint
        // text is checked at the very end.
        ChannelApplyDetailActivity detail = driver.open(ChannelApplyDetailActivity.class,
                driver.waitForActivity(ChannelApplyDetailActivity.class));
        // The agree button is clicked only once it has a width, that is, after layout.
        assertTrue("the detail is not laid out", driver.idleUntil(() -> detail.findViewById(R.id.org_agree_btn).getWidth() > 0));
        detail.findViewById(R.id.org_agree_btn).performClick();

        // Bob is not yet one of Acme's external contacts, so agreeing must launch the
        // external-contact page; its fields are read straight after open.
        Intent opened = driver.waitForActivity(ManageExternalActivity.class);
        assertNotNull("the external-contact page did not open", opened);
        ManageExternalActivity page = driver.open(ManageExternalActivity.class, opened);
        assertEquals("Bob", ((EditText) page.findViewById(R.id.name)).getText().toString());
        assertEquals("13700000492", ((EditText) page.findViewById(R.id.mobile)).getText().toString());

        // the label picker is a page named by its URL alone; its answer is the local broadcast
        List<Uri> navigated = new CopyOnWriteArrayList<>();
        // From here on every navigation's URI is recorded; the assertion matches the path
        // /label_select.html alone and ignores scheme, host and query.
        NavHookerMap.registerPriorHooker((context, intent) -> navigated.add(intent.getData()), 1);
        assertTrue("the page is not laid out", driver.idleUntil(() -> page.findViewById(R.id.label_button).getWidth() > 0));
        page.findViewById(R.id.label_button).performClick();
        assertTrue("the label picker was not opened", navigated.stream()
                .anyMatch(u -> u != null && "/label_select.html".equals(u.getPath())));
        LabelObject label = new LabelObject();
        label.id = 7;
        label.name = "Partner";
        ArrayList<LabelObject> labels = new ArrayList<>();
        labels.add(label);
        // Here the receiving page is named by ManageExternalActivity's full class name in
        // activity_identify, and the one label carries id 7 and name Partner.
        Intent picked = new Intent("action_key_select_labels");
        picked.putExtra("activity_identify", ManageExternalActivity.class.getName());
        picked.putParcelableArrayListExtra("intent_key_label_list", labels);
        LocalBroadcastHelper.getInstance(page).sendBroadcast(picked);
        ViewGroup shownLabels = page.findViewById(R.id.label_layout);
        // One child in label_layout means the single broadcast label is shown.
        assertTrue("the label is not shown", driver.idleUntil(() -> shownLabels.getChildCount() == 1));

        ((ToggleButton) page.findViewById(R.id.toggle_send_friend_request)).setChecked(true);
        // The menu item with id 1 saves the form; the server is polled until it holds one contact.
        shadowOf(page).clickMenuItem(1);
        assertTrue("the contact is not saved", driver.idleUntil(() -> ExternalServices.externalContacts(acme).size() == 1));
        // With exactly one contact saved, index 0 is Bob, whose name and mobile must match the
        // application's user.
        OrgEmployeeExtensionModel saved = ExternalServices.externalContacts(acme).get(0);
        assertEquals("Bob", saved.orgEmployeeModel.orgUserName);
        assertEquals("13700000492", saved.orgEmployeeModel.orgUserMobile);
        // Saving must also move the application to PASSED on the server, which the test polls for.
        assertTrue("the application is not accepted",
                driver.idleUntil(() -> ExternalServices.apply(applyId).status == ExternalServices.PASSED));
        // The detail page, still alive underneath, must update its tv_reject text to the agreed
        // string.
        TextView hint = detail.findViewById(R.id.tv_reject);
        assertTrue("the detail does not say agreed", driver.idleUntil(() ->
                detail.getString(R.string.dt_user_org_apply_agreed).equals(hint.getText().toString())));
    }
}
