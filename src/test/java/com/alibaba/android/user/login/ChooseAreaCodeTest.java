/*
 * Checks the area-code round trip from the sign-up page. With nobody logged in, the start screen's
 * SMS log-in link opens the sign-up page, and its area row opens the country picker. Picking the
 * United Kingdom row must put +44 into the sign-up page's code field and finish the picker. The
 * row is found by its country name in the default locale, so the test does not depend on the
 * list's order.
 */
package com.alibaba.android.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * On the start screen (nobody logged in) the SMS log-in link opens the sign-up page; its
 * area-code row opens the country picker, and the country picked there sets the page's area code.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseAreaCodeTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // sign-up page -> area picker -> pick a country -> its calling code on the page
    @Test
    public void pickedCountrySetsAreaCode() {
        SignUpWithPwdActivity start = driver.openSignIn();
        assertNotNull("the start screen did not open", start);
        start.smsLoginView.performClick();
        // waitForActivity returns the intent that started the sign-up page, and open then creates
        // the page from it.
        SignUpActivity signUp = driver.open(SignUpActivity.class, driver.waitForActivity(SignUpActivity.class));

        // The area row is clicked only once it has a width, that is, once layout has run.
        assertTrue("the page is not laid out", driver.idleUntil(() -> signUp.findViewById(R.id.ll_area_view).getWidth() > 0));
        signUp.findViewById(R.id.ll_area_view).performClick();
        Intent picker = driver.waitForActivity(ChooseDistrictCodeActivity.class);
        assertNotNull("the area picker did not open", picker);
        ChooseDistrictCodeActivity page = driver.open(ChooseDistrictCodeActivity.class, picker);
        ListView list = page.findViewById(R.id.district_list);
        // More than 100 rows means the country list has loaded, not only the header.
        assertTrue("no countries listed", driver.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 100));

        // The expected name is GB's display name in the default locale, the label the picker is
        // expected to show.
        String uk = new Locale("", "GB").getDisplayCountry(Locale.getDefault());
        View row = null;
        ListAdapter adapter = list.getAdapter();
        // The loop stops at the first row that matches.
        for (int i = 0; i < adapter.getCount() && row == null; i++) {
            // the list's first row is its search header
            View v = adapter.getView(i, null, list);
            // The null check skips rows without a district name view, such as the search header.
            if (v.findViewById(R.id.item_district_name) != null && uk.equals(((TextView) v.findViewById(R.id.item_district_name)).getText().toString())) {
                row = v;
                // The matching row must also show +44 as its code.
                assertEquals("+44", ((TextView) v.findViewById(R.id.item_district_code)).getText().toString());
            }
        }
        assertNotNull(uk + " not listed", row);
        // The click goes to the row's rl_district_item view rather than to the row itself.
        row.findViewById(R.id.rl_district_item).performClick();

        TextView areaCode = signUp.findViewById(R.id.tv_area_code);
        // The code reaches the sign-up page after the picker returns, so the test idles until the
        // text reads +44.
        assertTrue("the picked code did not reach the sign-up page", driver.idleUntil(() -> "+44".equals(areaCode.getText().toString())));
        assertTrue(page.isFinishing());
    }
}
