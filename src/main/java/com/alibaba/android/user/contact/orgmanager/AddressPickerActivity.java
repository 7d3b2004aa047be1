/*
 * Shows an organization's addresses as a single-choice list and reports the chosen one to the rest
 * of the app through a local broadcast when the screen closes. onCreate reads corp_id (closing at
 * once if it is empty), the preselected address id, and optional title and subtitle extras, then
 * builds the list and a presenter. onResume asks the presenter to load addresses for corpId, and
 * the presenter answers through showAddressList and the loading and error callbacks. Selection
 * lives in each AddressData's checked flag, which the adapter's selectAddressById sets and
 * getCheckedAddress reads back inside finish, so tapping a row selects it and closes the screen in
 * one step.
 */
package com.alibaba.android.user.contact.orgmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.orgmanager.ManagerOrgContract.AddressData;
import com.alibaba.android.user.contact.orgmanager.ManagerOrgContract.ManagerOrgPresenter;
import com.alibaba.android.user.contact.orgmanager.ManagerOrgContract.ManagerOrgView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.BaseListAdapter;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.ManagerOrgPresenterImpl;
import unnamed.ResourceIds4;
import unnamed.UrlRouter;
import unnamed.ViewHolder;

public class AddressPickerActivity extends UserBaseActivity implements ManagerOrgView {
    /**
     * Required company id from the intent; it is passed to the presenter and formatted into the
     * management page link.
     */
    String                  corpId;
    /**
     * Address id to mark as checked after each load. It starts from the intent (-1 when the extra
     * is absent) and is updated on each tap, so a reload keeps the latest choice.
     */
    long                    selectedAddressId;

    private View            actionBarView;
    private ListView        listView;
    private View            emptyView;
    private TextView        subTitleView;
    AddressListAdapter      adapter;
    private ManagerOrgPresenter presenter;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast means a presenter that is not a ManagerOrgPresenter throws ClassCastException
        // here.
        this.presenter = (ManagerOrgPresenter) presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.layout_list_activity);

        boolean parseIntentSuccess = true;
        corpId = getIntent().getStringExtra("corp_id");
        // An empty or missing corp_id leaves parseIntentSuccess false, which skips reading the id
        // and ends onCreate below before any view is wired. The overridden finish finds adapter
        // still null then, so nothing is broadcast.
        if (TextUtils.isEmpty(corpId)) {
            parseIntentSuccess = false;
        }

        if (parseIntentSuccess) {
            selectedAddressId = getIntent().getLongExtra(
                    "intent_key_org_address_id", -1L);
        }

        if (!parseIntentSuccess) {
            finish();
            return;
        }

        String defaultTitle = getString(ResourceIds4.string.dt_contact_menu_add_org_address);
        String title = getIntent().getStringExtra("title");
        // A missing or empty title extra falls back to the add-address string.
        if (TextUtils.isEmpty(title)) {
            title = defaultTitle;
        }
        if (actionBar != null) {
            actionBar.setTitle(title);
        }

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Inflated without a parent so it can become the menu item's action view; a non-null
        // actionBarView is what makes onCreateOptionsMenu add that item.
        actionBarView = layoutInflater.inflate(ResourceIds4.layout.actbar_button, null);
        Button button = (Button) actionBarView.findViewById(ResourceIds4.id.btn_ok);
        button.setText(getString(ResourceIds4.string.dt_contacts_menu_manage));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // corpId is inserted into the link through %s without escaping. When the opened
                // page closes and this screen resumes, onResume reloads the list, so edits made
                // there show up.
                String url = String.format("https://h5.workspace.example/invoice/index.html?corpId=%s&dd_wx_tpl=https://h5.workspace.example/invoice/weex-orgaddress-bundle.js#/orgAddress/", corpId);
                UrlRouter.getInstance().open(AddressPickerActivity.this, url, null);
            }
        });

        subTitleView = (TextView) findViewById(ResourceIds4.id.tv_list_title_hint);
        String subTitle = getIntent().getStringExtra("intent_key_sub_title");
        // An empty subtitle leaves the text the layout already has.
        if (!TextUtils.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
        }

        listView = (ListView) findViewById(ResourceIds4.id.list_view);
        adapter = new AddressListAdapter(this);
        listView.setAdapter(adapter);
        // A tap records the id, marks only that row as checked, then calls finish, which reads the
        // checked row back from the adapter and broadcasts it. Rows without an address object are
        // ignored.
        adapter.listener = new AddressListAdapter.OnAddressClickListener() {
            @Override
            public void onAddressClicked(AddressData data) {
                if (data != null && data.orgEcAddressObject != null) {
                    selectedAddressId = data.orgEcAddressObject.addressId;
                    adapter.selectAddressById(data.orgEcAddressObject.addressId);
                    finish();
                }
            }
        };

        emptyView = findViewById(ResourceIds4.id.ll_empty_view);
        // The presenter is built here with this activity as both context and view; onResume
        // depends on it being non-null.
        presenter = new ManagerOrgPresenterImpl(this, this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (actionBarView != null) {
            // Item id 1 in group 0. Because its action view is the inflated button, taps go to
            // that button's own click listener.
            MenuItem menuItem = menu.add(0, 1, 0, ResourceIds4.string.dt_contacts_menu_manage);
            menuItem.setActionView(actionBarView);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void finish() {
        // adapter is null when finish runs from onCreate's early exit.
        if (adapter != null) {
            AddressData selectedData = adapter.getCheckedAddress();
            // Only a checked row with an address object is sent. A back press also passes through
            // here, so a preselected address that matched a row is broadcast again, while no
            // checked row means no broadcast.
            if (selectedData != null && selectedData.orgEcAddressObject != null) {
                Intent intent = new Intent("action_selected_org_address_update");
                intent.putExtra("intent_key_selected_org_address", selectedData.orgEcAddressObject);
                LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
            }
        }

        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads on every resume, not only the first, so the list follows changes made elsewhere;
        // results arrive in showAddressList.
        presenter.loadAddresses(corpId);
    }

    @Override
    public final void showAddressList(List<AddressData> data) {
        // A null or empty list swaps in the empty view and clears the adapter items.
        if (data == null || data.isEmpty()) {
            listView.setVisibility(View.GONE);
            subTitleView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            adapter.setList(new ArrayList<AddressData>());
        } else {
            listView.setVisibility(View.VISIBLE);
            subTitleView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setList(data);
            // The remembered id is applied to each fresh list. Example: id 7 selected, reload
            // returns rows 5 and 7, so row 7 becomes checked and row 5 unchecked.
            adapter.selectAddressById(selectedAddressId);
        }
    }

    @Override
    public final void showLoading() {
        showLoadingDialog();
    }

    @Override
    public final void hideLoading() {
        dismissLoadingDialog();
    }

    @Override
    public final void showError(String title, String content) {
        DisplayUtils.showErrorToast(title, content);
    }

    @Override
    public final boolean isActive() {
        return DisplayUtils.isActivityAlive(this);
    }

    /**
     * Address List Adapter
     */
    public static final class AddressListAdapter extends BaseListAdapter<AddressData> {
        /**
         * Callback from the adapter to the hosting activity for a tapped row.
         */
        public interface OnAddressClickListener {
            void onAddressClicked(AddressData data);
        }

        /**
         * Set by the activity after construction; while it is null, row taps do nothing.
         */
        OnAddressClickListener listener;

        public AddressListAdapter(Activity context) {
            super(context);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            final AddressData item = list.get(position);
            ViewHolder viewHolder = ViewHolder.get(context, convertView, parent, ResourceIds4.layout.item_address_list, position);
            if (item != null && item.orgEcAddressObject != null) {
                ((TextView) viewHolder.getView(ResourceIds4.id.tv_address_name)).setText(item.orgEcAddressObject.name);
                ((TextView) viewHolder.getView(ResourceIds4.id.tv_address_details)).setText(item.orgEcAddressObject.detailAddress);
                IconFontTextView actionView = (IconFontTextView) viewHolder.getView(ResourceIds4.id.right_icon);
                // A checked row shows the filled icon in color c2. Other rows use INVISIBLE rather
                // than GONE, so the icon keeps its space and the text does not shift.
                if (item.checked) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText(ResourceIds4.string.icon_right_fill);
                    actionView.setTextColor(context.getResources().getColor(ResourceIds4.color.uidic_global_color_c2));
                } else {
                    actionView.setVisibility(View.INVISIBLE);
                }
                // An empty listener makes the icon consume its own taps, so pressing it does not
                // select the row.
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // do nothing
                    }
                });
                // The listener is rebound on each getView so a recycled view reports the item it
                // now shows, not the one it showed before.
                viewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddressClicked(item);
                        }
                    }
                });
            }

            return viewHolder.rootView;
        }

        /**
         * Sets checked on each non-null row: true only where the address id equals id, false
         * elsewhere, and false for rows without an address object. Two rows with the same id would
         * both be checked. It does nothing while list is null and otherwise redraws via
         * notifyDataSetChanged.
         */
        public void selectAddressById(long id) {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    AddressData data = list.get(i);
                    if (data != null) {
                        data.checked = data.orgEcAddressObject != null && data.orgEcAddressObject.addressId == id;
                    }
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Returns the first checked row in list order, or null when none is checked or the list is
         * null.
         */
        public AddressData getCheckedAddress() {
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    AddressData data = list.get(i);
                    if (data != null && data.checked) {
                        return data;
                    }
                }
                return null;
            }
            return null;
        }
    }
}
