/*
 * Placeholder row holder that only supplies its own layout id; initViews and refresh ignore their
 * arguments, so binding any model leaves the row as inflated.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.view.View;

import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;

public class ContactInvalidViewHolder extends ContactBaseViewHolder<ContactHomePageModel> {

    public ContactInvalidViewHolder(View itemView) {
        super(itemView);
    }

    public static int getLayoutId() {
        return R.layout.fragment_contact_invalid_layout;
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void refresh(ContactHomePageModel model) {

    }
}
