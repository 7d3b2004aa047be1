/*
 * Seeds one organisation with two customers owned by Alice, one with owner id 0, and a tag group
 * offering VIP and Lead, then opens the member's customer page for Acme. Because the ListView
 * carries a header and a footer, customers() unwraps the adapter so that counts and items cover
 * the customer rows only, while the count title is read from the full adapter at position 0.
 * Opening the filter pane, checking the VIP label and confirming must narrow the list to Zenith
 * Ltd.
 */
package com.alibaba.android.user.crm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.userbase.model.CrmCustomerObject;
import com.alibaba.android.rimet.start.AppDriver;
import com.alibaba.android.user.crm.fragment.FilterCustomerFragment;
import com.alibaba.android.user.widget.LabelButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ContactJoinServices;
import standin.server.CrmServices;
import standin.server.LwpServer;
import unnamed.R;

/**
 * CRM customers: a member's customer page lists the customers the member owns on the
 * server (not the free ones) with their count; in the filter pane the organisation's tags are
 * offered, and picking one and confirming lists only the customers carrying it.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCustomerTest {

    private AppDriver driver;

    @Before
    public void setUp() {
        driver = new AppDriver(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        driver.stop();
    }

    // My customers listed, then filtered by a tag
    @Test
    public void listsOwnCustomersAndFiltersThemByTag() {
        long alice = LwpServer.addUser("13700001381", "secret1", "Alice");
        long acme = ContactJoinServices.addOrg("Acme");
        ContactJoinServices.join(acme, alice);
        // Of these three customers, only the two owned by Alice should be listed, so the expected
        // count is 2; of those, only Zenith Ltd carries VIP, which is why the filter later leaves
        // one row even though Free Corp is VIP too.
        CrmServices.addCustomer(acme, alice, "Zenith Ltd", "VIP");
        CrmServices.addCustomer(acme, alice, "Yard Co", "Lead");
        CrmServices.addCustomer(acme, 0, "Free Corp", "VIP");
        // This group supplies the filter grid: two labels in the order VIP then Lead, so the
        // grid's count is 2 and position 0 is VIP; the 0 argument is passed as given.
        CrmServices.addTagGroup(acme, "Level", 0, "VIP", "Lead");
        driver.logInToHome("13700001381", "secret1");

        MyCustomerActivity page = driver.open(MyCustomerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCustomerActivity.class)
                        .putExtra("display_enterprise_oid", acme));
        ListView list = page.findViewById(R.id.list_view);
        // The count is taken from the wrapped adapter, so the header and footer rows are not
        // counted against the expected 2.
        assertTrue("the customers are not listed", driver.idleUntil(() -> list.getAdapter() != null
                && customers(list).getCount() == 2));
        // The rows come in the order the customers were added: Zenith Ltd first, then Yard Co.
        assertEquals("Zenith Ltd", ((CrmCustomerObject) customers(list).getItem(0)).name);
        assertEquals("Yard Co", ((CrmCustomerObject) customers(list).getItem(1)).name);
        // Position 0 of the full adapter is the header, whose tv_title must show the count string
        // formatted with 2.
        assertEquals(page.getString(R.string.dt_user_crm_my_customer_count, 2),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title)).getText().toString());

        page.findViewById(R.id.tv_customer_filter).performClick();
        // The pane is found by the tag equal to FilterCustomerFragment's simple class name; the
        // wait then makes sure its view and tag grid exist before the grid is read.
        Fragment filter = page.getSupportFragmentManager().findFragmentByTag(FilterCustomerFragment.class.getSimpleName());
        assertTrue("the filter pane did not open", driver.idleUntil(() -> filter != null && filter.getView() != null
                && filter.getView().findViewById(R.id.customer_grid_view) != null));
        GridView tags = filter.getView().findViewById(R.id.customer_grid_view);
        assertEquals(2, tags.getAdapter().getCount());
        // Position 0 is expected to be a LabelButton showing VIP; it is checked with setChecked on
        // the view from getView rather than by a tap.
        LabelButton vip = (LabelButton) tags.getAdapter().getView(0, null, tags);
        assertEquals("VIP", vip.getText().toString());
        vip.setChecked(true);
        filter.getView().findViewById(R.id.btn_ok).performClick();

        // Confirming with btn_ok re-queries by the checked tag: of Alice's two customers only
        // Zenith Ltd is VIP, so one row remains and the list stays visible.
        assertTrue("the list is not filtered", driver.idleUntil(() -> customers(list).getCount() == 1));
        assertEquals("Zenith Ltd", ((CrmCustomerObject) customers(list).getItem(0)).name);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /** The customer rows, without the list's count header and loading footer. */
    private static ListAdapter customers(ListView list) {
        // ListView wraps its adapter in a HeaderViewListAdapter when header or footer views are
        // present, which is what makes this cast hold for this page.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }
}
