/*
 * A list row that starts organization creation: initViews finds the tappable layout, and each
 * refresh hides the tips view and sets a throttled click that passes the current user's profile
 * extension object to ContactUtils.handleCreateOrg.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;
import com.alibaba.android.user.contact.utils.ContactUtils;

public class CreateOrgViewHolder extends ContactBaseViewHolder<ContactHomePageModel> {
    private Context context;
    private View createOrgLayout;

    public CreateOrgViewHolder(View view) {
        super(view);
        // The item view's context is kept so the click handler can start the creation flow.
        context = view.getContext();
    }

    public static int getLayoutId() {
        return R.layout.fragment_contact_home_create_org_layout;
    }

    @Override
    public void initViews(View view) {
        if (view == null) {
            return;
        }
        createOrgLayout = view.findViewById(R.id.rl_create_org_layout);
    }

    @Override
    public void refresh(ContactHomePageModel homeItem) {
        // Without initViews having found the layout, refresh does nothing; the model itself is
        // never read.
        if (createOrgLayout == null) {
            return;
        }
        View tvCreateOrgTips = createOrgLayout.findViewById(R.id.tv_create_org_tips);
        // The tips view is hidden on every bind, so it never shows in this row.
        tvCreateOrgTips.setVisibility(View.GONE);
        createOrgLayout.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                // The profile is read at tap time, so the latest current-user data is passed
                // rather than the data from bind time.
                ContactUtils.handleCreateOrg(context, UserEngine.getInstance().getCurrentUserProfileExtentionObject());
            }
        });
    }
}
