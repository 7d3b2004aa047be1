/*
 * Shows a create-organization prompt on the contact home page. initViews caches the create button
 * and hint from the row and makes the hint visible, and refresh attaches the button's click
 * handler. The handler passes the cached context and the current user's profile extension object
 * to ContactUtils.handleCreateOrg. initViews must run before refresh, because refresh relies on
 * the createOrgView and context fields set there.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;
import com.alibaba.android.user.contact.utils.ContactUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NoneOrgViewHolder extends ContactBaseViewHolder<ContactHomePageModel> {
    private static transient IpChange $ipChange;
    private TextView createOrgHintView;
    private TextView createOrgView;
    private Context context;

    /**
     * Static, so the layout can be looked up before any instance exists.
     */
    public static int getLayoutId() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "49916") ? ((Integer) ipChange.ipc$dispatch("49916", new Object[0])).intValue() : R.layout.fragment_contact_home_none_org_layout;
    }

    public NoneOrgViewHolder(View itemView) {
        super(itemView);
    }

    public void initViews(View convertView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49921")) {
            ipChange.ipc$dispatch("49921", new Object[]{this, convertView});
            return;
        }
        // Stored for the click handler, which runs later, outside this method.
        this.context = convertView.getContext();
        this.createOrgView = (TextView) convertView.findViewById(R.id.tv_create);
        this.createOrgHintView = (TextView) convertView.findViewById(R.id.create_org_hint);
        this.createOrgHintView.setVisibility(View.VISIBLE);
    }

    /**
     * The model argument is not read; each refresh installs a new listener, and
     * ThrottleClickListener delivers taps to onSafeClick.
     */
    public void refresh(final ContactHomePageModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49924")) {
            ipChange.ipc$dispatch("49924", new Object[]{this, model});
            return;
        }
        this.createOrgView.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49901")) {
                    ipChange.ipc$dispatch("49901", new Object[]{this, v});
                    return;
                }
                // The profile extension object is fetched when the button is tapped, not at
                // refresh, so it reflects the user's state at that moment.
                ContactUtils.handleCreateOrg(NoneOrgViewHolder.this.context, ContactInterface.getInterfaceImpl().getCurrentUserProfileExtentionObject());
            }
        });
    }
}
