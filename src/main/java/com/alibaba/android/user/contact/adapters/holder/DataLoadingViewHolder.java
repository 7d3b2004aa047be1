/*
 * Renders the contact home page's data-loading row, whose only behaviour is a retry tap: tapping
 * the empty-state text sends a local broadcast asking listeners to pull the user profile again.
 * The model passed to refresh is not read.
 */
package com.alibaba.android.user.contact.adapters.holder;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.ContactHomePageModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DataLoadingViewHolder extends ContactBaseViewHolder<ContactHomePageModel> {
    private static transient IpChange $ipChange;

    public static int getLayoutId() {
        // When the runtime reports support for this key, the call is forwarded to $ipChange with
        // its arguments and the local body is skipped; every method in this file starts with the
        // same check.
        if (AndroidInstantRuntime.support($ipChange, "49369")) {
            return ((Integer)$ipChange.ipc$dispatch("49369", new Object[0])).intValue();
        }
        return R.layout.fragment_contact_dataloading;
    }

    @Override public void initViews(View paramView) {
        if (AndroidInstantRuntime.support($ipChange, "49374")) {
            $ipChange.ipc$dispatch("49374", new Object[] {this, paramView});
            return;
        }
        // The listener is attached once per inflated view, not per bind, so refresh has nothing to
        // rewire.
        paramView.findViewById(R.id.tv_empty).setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            public void onClick(View param1View) {
                if (AndroidInstantRuntime.support($ipChange, "49356")) {
                    $ipChange.ipc$dispatch("49356", new Object[] {this, param1View});
                    return;
                }
                // A local broadcast reaches only receivers registered with the same
                // LocalBroadcastManager in this process; the application context keeps the send
                // independent of the view's activity.
                LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication())
                    .sendBroadcast(new Intent("intent_retry_pull_user_profile"));
            }
        });
    }

    /**
     * Apart from the dispatch check this is empty, so a rebind leaves the row as inflated.
     */
    @Override public void refresh(ContactHomePageModel paramContactHomePageModel) {
        if (AndroidInstantRuntime.support($ipChange, "49380")) {
            $ipChange.ipc$dispatch("49380", new Object[] {this, paramContactHomePageModel});
            return;
        }
    }

    public DataLoadingViewHolder(View v) {
        super(v);
    }
}
