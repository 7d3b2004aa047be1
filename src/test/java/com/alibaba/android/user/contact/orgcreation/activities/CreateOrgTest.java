/*
 * Walks the full organisation-creation flow and checks the result on the test server. The setup
 * adds a three-level region chain, linked by parent codes, and two team sizes. After login, the
 * test reaches the contacts home through the contacts button, and its create-organisation row
 * opens the creation page. It types a name, chooses the size picker's second entry and passes that
 * result back, then taps a province and a city until the region picker closes. Next must create an
 * organisation with the user as admin, the region path and the chosen size. The page must then
 * close and show the success toast.
 */
package com.alibaba.android.user.contact.orgcreation.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.rimet.biz.home.activity.ContactHomeActivity;
import com.alibaba.android.rimet.biz.home.activity.HomeActivity;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.contact.activities.SelectOrgScaleActivity;
import com.alibaba.android.user.profile.v2.SelectorCityV2Activity;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.LwpServer;
import standin.server.OrgServices;

/**
 * Creating an organisation (with the region picker walked level by level): from the contacts home's
 * "create organisation" row the user names the organisation, picks its size (choices from the server) and its region (the server's region table, which the
 * contacts home downloads), and creates it: the server holds the organisation with the user as
 * its administrator, the region and the size.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateOrgTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // Contacts home, create organisation, name, size, region, next -> created on the server
    @Test
    public void userCreatesAnOrganisation() {
        long me = LwpServer.addUser("13500000117", "secret1", "Fang");
        // The root has an empty parent code, and each later region gives the code of the one above
        // it. The fourth argument is the text the picker shows, and the first is the name stored
        // in the region path.
        OrgServices.addRegion("中国", "100000", "", "中国");
        OrgServices.addRegion("浙江", "330000", "100000", "浙江省");
        OrgServices.addRegion("杭州", "330100", "330000", "杭州市");
        // The first argument is the size's value. The entry picked below, the second, has value 2.
        OrgServices.addTeamScale(1, "1-20 people");
        OrgServices.addTeamScale(2, "21-50 people");
        HomeActivity home = driver.logInToHome("13500000117", "secret1");
        assertNotNull("not logged in", home);

        ArrayList<View> found = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(found, "通讯录", View.FIND_VIEWS_WITH_TEXT);
        assertTrue("no contacts button", !found.isEmpty());
        ((View) found.get(0).getParent()).performClick();
        Intent next = driver.waitForActivity(ContactHomeActivity.class);
        assertNotNull("the contacts home did not open", next);
        ContactHomeActivity contacts = driver.open(ContactHomeActivity.class, next);
        int createRow = com.alibaba.android.user.R.id.rl_create_org_layout;
        // The row must exist and be shown. Because the condition is polled, a row added or shown
        // late still passes.
        assertTrue("no create-organisation row", driver.idleUntil(() -> contacts.findViewById(createRow) != null
                && contacts.findViewById(createRow).isShown()));
        // a moment passes before the tap (the row ignores taps within 0.6 s of the previous one)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        contacts.findViewById(createRow).performClick();
        next = driver.waitForActivity(CreateOrgActivityV4.class);
        assertNotNull("org creation did not open", next);
        CreateOrgActivityV4 create = driver.open(CreateOrgActivityV4.class, next);

        ((EditText) create.findViewById(com.alibaba.android.user.R.id.et_org_name)).setText("Lakeside Studio");

        create.findViewById(com.alibaba.android.user.R.id.rl_org_scale).performClick();
        Intent scaleRequest = driver.waitForActivity(SelectOrgScaleActivity.class);
        assertNotNull("the size picker did not open", scaleRequest);
        SelectOrgScaleActivity scales = driver.open(SelectOrgScaleActivity.class, scaleRequest);
        ListView scaleList = scales.findViewById(com.alibaba.android.user.R.id.lv_org_scale);
        assertTrue("the server's sizes are not listed", driver.idleUntil(() -> shows(scales, "21-50 people")));
        // Position 1 is the second size, value 2, which should appear as "orgScal":2 in the
        // created organisation's extension.
        scaleList.performItemClick(scaleList.getChildAt(1), 1, 1);
        // No idling is needed here: the picker is already finishing when the item click returns.
        assertTrue(scales.isFinishing());
        // The picker's result code and intent go back to the creation page, with the intent that
        // started the picker as the request.
        shadowOf(create).receiveResult(scaleRequest, shadowOf(scales).getResultCode(), shadowOf(scales).getResultIntent());

        create.findViewById(com.alibaba.android.user.R.id.rl_org_region).performClick();
        next = driver.waitForActivity(SelectorCityV2Activity.class);
        assertNotNull("the region picker did not open", next);
        SelectorCityV2Activity cities = driver.open(SelectorCityV2Activity.class, next);
        // Taps the province row and then the city row. The picker must close after the city tap.
        tap(cities, "浙江省");
        tap(cities, "杭州市");
        assertTrue("the region picker did not close", driver.idleUntil(cities::isFinishing));
        // the picker's choice comes back as a local broadcast; a moment passes before the next tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        create.findViewById(com.alibaba.android.user.R.id.btn_next).performClick();
        // createdOrg returns 0 until an organisation with this name and creator exists, so the
        // condition polls for a non-zero id.
        assertTrue("the organisation was not created", driver.idleUntil(() -> OrgServices.createdOrg("Lakeside Studio", me) != 0));
        long org = OrgServices.createdOrg("Lakeside Studio", me);
        assertTrue(OrgServices.isAdmin(org, me));
        // The path is the short first-argument names from root to city, joined by underscores, not
        // the full names tapped in the picker.
        assertEquals("中国_浙江_杭州", OrgServices.createdRegion(org));
        // The extension text is also the assertion message, so a failure shows what the server
        // stored.
        assertTrue(OrgServices.createdExt(org), OrgServices.createdExt(org).contains("\"orgScal\":2"));
        assertTrue("org creation did not close", driver.idleUntil(create::isFinishing));
        assertEquals(create.getString(com.alibaba.android.user.R.string.create_org_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls until a shown view carries the text and it, or one of its ancestors, has a click
     * listener. That view is the row to click. The one-element array carries it out of the lambda,
     * since a lambda can only capture effectively final locals.
     */
    private void tap(Activity page, String text) {
        View[] row = new View[1];
        assertTrue(text + " is not listed", driver.idleUntil(() -> {
            ArrayList<View> found = new ArrayList<>();
            page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) {
                if (v.isShown()) {
                    // The walk climbs parents while they are Views and stops at the view root,
                    // whose parent is not a View.
                    for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                        if (p.hasOnClickListeners()) {
                            row[0] = p;
                            return true;
                        }
                    }
                }
            }
            return false;
        }));
        // a moment passes between taps (rows ignore taps within 0.6 s of the previous one)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The click comes after the pause, so taps are at least 1 s of looper time apart, above
        // the 0.6 s limit.
        row[0].performClick();
    }

    /**
     * Only a shown match counts; hidden views with the same text are ignored.
     */
    private static boolean shows(Activity page, String text) {
        ArrayList<View> found = new ArrayList<>();
        page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown()) {
                return true;
            }
        }
        return false;
    }
}
