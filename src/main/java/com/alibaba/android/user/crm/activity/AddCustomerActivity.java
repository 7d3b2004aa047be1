/*
 * Lets the user pick a phone contact and passes it to the customer-add page. onCreate installs a
 * local-contact choose control, reads the corp id from the intent and shows a
 * LocalContactFragment. Search text is forwarded to that fragment. A picked LocalContactObject
 * becomes a URL carrying its cid and the corp id, which is opened through the router, and then
 * this screen closes.
 */
package com.alibaba.android.user.crm.activity;

import android.os.Bundle;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.LocalContactObject;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.base.BaseContactFragment;
import com.alibaba.android.user.contact.organization.impl.LocalContactChooseControl;
import com.alibaba.android.user.contact.organization.localcontact.LocalContactFragment;
import com.alibaba.doraemon.performance.DDStringBuilder;

import java.io.Serializable;

import unnamed.ContactActionListener;
import unnamed.FragmentSwitcher;
import unnamed.ResourceIds4;
import unnamed.UrlConstants;
import unnamed.UrlRouter;

public class AddCustomerActivity extends BaseContactActivity implements ContactActionListener {
    private String corpId;
    private BaseContactFragment contactFragment;

    @Override
    protected final int getSearchViewId() {
        return ResourceIds4.id.ll_search;
    }

    @Override
    protected final int getLayoutId() {
        return ResourceIds4.layout.activity_add_customer;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The choose control is set right after super.onCreate, so it is in place before the
        // fragment below is created and shown.
        setChooseControls(new LocalContactChooseControl(this));

        this.corpId = this.getIntent().getStringExtra("corp_id");
        Bundle bundle = new Bundle();
        bundle.putInt("choose_mode", 4);
        this.contactFragment = new LocalContactFragment();
        this.contactFragment.setArguments(bundle);
        new FragmentSwitcher(this, ResourceIds4.id.ll_fragment_container).show(LocalContactFragment.class.getSimpleName(), this.contactFragment, false);
        this.mActionBar.setTitle(ResourceIds4.string.tab_local_contact);
    }


    @Override
    public final void onQueryTextChange(final String text) {
        // Search text is dropped quietly if the fragment has not been created yet.
        if (this.contactFragment != null) {
            this.contactFragment.onSearchKeyWord(text);
        }
    }


    @Override
    public final void onSearchToggled(final boolean isRemove) {
    }


    @Override
    public final <T extends Serializable> void onContactSelected(final T serializable) {
        // A selection of any other type is ignored and the picker stays open.
        if (serializable instanceof LocalContactObject) {
            LocalContactObject contactObject = (LocalContactObject) serializable;
            DDStringBuilder stringBuilder = new DDStringBuilder();
            // The parameters are appended straight after the constant, with no separator added;
            // for cid "12" and corpId "abc" the tail is "primaryKey=12&corpId=abc".
            String url = stringBuilder.append(UrlConstants.ADD_CUSTOMER_URL).append("primaryKey=").append(contactObject.cid).append("&corpId=").append(this.corpId).toString();
            UrlRouter.getInstance().open(this, url, null);
            // Finishing here means that pressing back on the customer-add page skips this picker.
            this.finish();
        }
    }

}
