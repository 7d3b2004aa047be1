/*
 * Checks how an admin adds a question to the organisation's join form. A user is registered,
 * joined to a new organisation and made its admin on the test server. The form page is then opened
 * directly with an empty form. Tapping the add row opens the edit page, where a question is typed,
 * marked required and saved. The test polls the server until the form exists, checks its single
 * item, and expects the edit page to finish with result code 1. It passes that result back to the
 * form page, which must then list the one question.
 */
package com.alibaba.android.user.contact.orgapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgFormModel;
import com.alibaba.android.dingtalk.userbase.model.OrgFormObject;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import standin.server.ContactJoinServices;
import standin.server.LwpServer;
import standin.server.OrgAdminServices;
import standin.server.OrgServices;

/**
 * An administrator customises the organisation's join form: the add row opens the edit
 * page, the typed question (required) is saved on the server, and the form page, back from the
 * edit page, reads the form again and lists the question.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgApplyFormCustomizeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Form page -> add question -> edit page -> saved on the server -> listed on the form page
    @Test
    public void addedQuestionIsSavedAndListed() {
        long me = LwpServer.addUser("13800001124", "secret1", "Ada");
        long org = ContactJoinServices.addOrg("Form Works");
        ContactJoinServices.join(org, me);
        OrgServices.makeAdmin(org, me);
        HomeActivity home = driver.logInToHome("13800001124", "secret1");
        assertNotNull("not logged in", home);

        // The form starts with an empty items list, so after one save the server must hold exactly
        // one item and the page one row.
        OrgFormObject form = new OrgFormObject();
        form.orgId = org;
        form.items = new ArrayList<>();
        // The cast makes putExtra take its Parcelable overload. The key is the one the form page
        // reads its form from.
        OrgApplyFormCustomizeActivity page = driver.open(OrgApplyFormCustomizeActivity.class,
                new Intent(home, OrgApplyFormCustomizeActivity.class).putExtra("org_apply_form_object", (Parcelable) form));
        page.findViewById(R.id.v_add_cell).performClick();
        Intent edit = driver.waitForActivity(OrgApplyFormCustomizeEditActivity.class);
        assertNotNull("the edit page did not open", edit);
        OrgApplyFormCustomizeEditActivity editPage = driver.open(OrgApplyFormCustomizeEditActivity.class, edit);
        ((EditText) editPage.findViewById(R.id.et_question)).setText("Which team?");
        // One click toggles the box. The required assertion below shows that it starts unchecked.
        editPage.findViewById(R.id.cb_required).performClick();
        editPage.findViewById(R.id.btn_save).performClick();

        // The saved form may not reach the server at once, so the looper is idled until it does
        // instead of being read straight away.
        assertTrue("no form saved", driver.idleUntil(() -> OrgAdminServices.form(org) != null));
        OrgFormModel saved = OrgAdminServices.form(org);
        assertEquals(1, saved.items.size());
        assertEquals("Which team?", saved.items.get(0).fieldName);
        assertTrue(saved.items.get(0).required);
        assertTrue("the edit page stays open", driver.idleUntil(editPage::isFinishing));
        // The result is read from the edit page's shadow and then handed to the form page below,
        // with the intent that started the edit page as the request.
        assertEquals(1, shadowOf(editPage).getResultCode());

        shadowOf(page).receiveResult(edit, 1, null);
        LinearLayout questions = page.findViewById(R.id.ll_customize_question);
        // Exactly one row is expected because the form started empty.
        assertTrue("the question is not listed", driver.idleUntil(() -> questions.getChildCount() == 1));
        assertEquals("Which team?", ((TextView) questions.getChildAt(0).findViewById(R.id.tv_label)).getText().toString());
    }
}
