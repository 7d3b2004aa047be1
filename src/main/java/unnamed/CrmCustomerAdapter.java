/*
 * Shows CRM customers as two-line rows and reports taps. setCustomers and replaceCustomers swap in
 * a copy of the given list, addCustomers appends a further page to it, and each call refreshes the
 * view. getView reads that same list and wires each row's click to customerClickListener.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.CrmCustomerObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a customer list: the customer's name and summary; a tap tells customerClickListener.
 */
public class CrmCustomerAdapter extends BaseAdapter {

    /**
     * Read when a row is tapped, not when it is built, so a listener set or cleared later takes
     * effect on rows already on screen.
     */
    public OnCustomerClickListener customerClickListener;

    private final Activity activity;
    private final int chooseMode;
    private final CustomerChooser chooser;
    private List<CrmCustomerObject> customers;

    public CrmCustomerAdapter(Activity activity, int chooseMode, CustomerChooser chooser) {
        this.activity = activity;
        this.chooseMode = chooseMode;
        this.chooser = chooser;
    }

    public List<CrmCustomerObject> getCustomers() {
        return customers;
    }

    public void setCustomers(List<CrmCustomerObject> customers) {
        // Because of the copy, later changes to the caller's list do not show here, and
        // addCustomers always has an ArrayList it can append to.
        this.customers = customers == null ? null : new ArrayList<CrmCustomerObject>(customers);
        notifyDataSetChanged();
    }

    public void replaceCustomers(List<CrmCustomerObject> customers) {
        setCustomers(customers);
    }

    public void addCustomers(List<CrmCustomerObject> more) {
        // Adding a page with no earlier setCustomers starts a fresh list; a null page only
        // refreshes the view.
        if (customers == null) {
            customers = new ArrayList<CrmCustomerObject>();
        }
        if (more != null) {
            customers.addAll(more);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return customers == null ? 0 : customers.size();
    }

    @Override
    public Object getItem(int position) {
        return customers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both texts and the click listener are overwritten
        // below, so nothing from its previous customer stays.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        final CrmCustomerObject customer = customers.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(customer.name);
        ((TextView) row.findViewById(android.R.id.text2)).setText(customer.summary);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customerClickListener != null) {
                    customerClickListener.onCustomerClick(customer);
                }
            }
        });
        return row;
    }
}
