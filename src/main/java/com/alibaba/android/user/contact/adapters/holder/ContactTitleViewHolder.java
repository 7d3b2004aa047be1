/*
 * Section header row: initViews finds the title view, and refresh copies the model's section title
 * into it.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;

public class ContactTitleViewHolder extends ContactBaseViewHolder<ContactHomePageModel> {
    private TextView titleView;

    public ContactTitleViewHolder(View view) {
        super(view);
    }

    public static int getLayoutId() {
        return R.layout.fragment_contact_home_section_layout;
    }

    @Override
    public void initViews(View view) {
        if (view == null) {
            return;
        }
        titleView = (TextView) view.findViewById(R.id.section_title);
    }

    @Override
    public void refresh(ContactHomePageModel homeItem) {
        // Needs a non-null model and a completed initViews, because neither is checked before
        // writing the text.
        titleView.setText(homeItem.getSectionTitle());
    }

}
