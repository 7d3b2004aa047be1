/*
 * Row on the contact home page that opens face-to-face group creation. initViews finds the row
 * layout, and refresh attaches a click listener to it. On a click whose view context is an
 * Activity, it navigates through F2fGroupUtil and reports a click event, tagged with a fixed
 * module and element, to the Seer tracker. The model passed to refresh is not read.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;
import com.alibaba.android.user.utils.F2fGroupUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

public class F2fGroupViewHolder extends ContactBaseViewHolder<ContactHomePageModel> {
    private static transient IpChange $ipChange;
    private Context context;
    private View groupLayout;

    public static int getLayoutId() {
        // When the runtime supports this key the call is forwarded to $ipChange and the local body
        // is skipped; every method here, including onSafeClick, uses this check.
        if (AndroidInstantRuntime.support($ipChange, "49608")) {
            return ((Integer)$ipChange.ipc$dispatch("49608", new Object[0])).intValue();
        }
        return R.layout.fragment_contact_home_f2f_group_layout;
    }

    @Override public void initViews(View paramView) {
        if (AndroidInstantRuntime.support($ipChange, "49611")) {
            $ipChange.ipc$dispatch("49611", new Object[] {this, paramView});
            return;
        }
        // A null view leaves groupLayout null, which turns refresh into a no-op.
        if (paramView != null) {
            this.groupLayout = paramView.findViewById(R.id.rl_f2f_group_layout);
        }
    }

    @Override public void refresh(ContactHomePageModel paramContactHomePageModel) {
        if (AndroidInstantRuntime.support($ipChange, "49614")) {
            $ipChange.ipc$dispatch("49614", new Object[] {this, paramContactHomePageModel});
            return;
        }
        // Covers refresh before initViews or a layout missing its row view.
        if (this.groupLayout == null) {
            return;
        }
        // setOnClickListener replaces the previous listener, so repeated binds never stack
        // handlers.
        this.groupLayout.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            public void onSafeClick(View paramAnonymousView) {
                if (AndroidInstantRuntime.support($ipChange, "49597")) {
                    $ipChange.ipc$dispatch("49597", new Object[] {this, paramAnonymousView});
                    return;
                }
                // Navigation needs an Activity; when the view's context is anything else the click
                // does nothing and no event is tracked.
                if (paramAnonymousView.getContext() instanceof Activity) {
                    F2fGroupUtil.navToF2fGroup((Activity)paramAnonymousView.getContext());
                    // The event is built only after navigation has been started.
                    ClickEvent localClickEvent = new ClickEvent();
                    localClickEvent.setModule("qg_contact_mdl");
                    localClickEvent.setElement("face_toface_creatgroup_btn");
                    Seer.getTracker().click(localClickEvent);
                }
            }
        });
    }

    public F2fGroupViewHolder(View paramView) {
        super(paramView);
        // Unlike initViews, the constructor dereferences the view without a check, so a null view
        // throws here.
        this.context = paramView.getContext();
    }
}
