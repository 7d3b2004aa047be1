/*
 * Shows an offline notice with a back button. onViewInit pads the top spacer, keeps the
 * STOfflineView, hides the activity's top tab line and wires the back button. onDataInit puts the
 * given string into the offline view, so it depends on onViewInit having stored that view first.
 */
package com.alibaba.android.uc.business.template.fragment;

import android.view.View;

import com.alibaba.android.uc.bizwidget.common.STOfflineView;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

public class TemplateOfflineFragment extends STFeedsBaseComponentFragment<String> {
    private static transient IpChange $ipChange;
    private STOfflineView offlineView;

    @Override
    protected int getContentId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90251")) {
            return ((Integer) ipChange.ipc$dispatch("90251", new Object[]{this})).intValue();
        }
        return R.layout.fragment_topic_offline_layout;
    }

    @Override
    protected void onDataInit(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90252")) {
            ipChange.ipc$dispatch("90252", new Object[]{this, str});
            return;
        }
        this.offlineView.setText(str);
    }

    @Override
    protected void onViewInit(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90253")) {
            ipChange.ipc$dispatch("90253", new Object[]{this, view});
            return;
        }
        // Only the top_space view receives the top padding, not the whole root.
        adapterTopPadding(view.findViewById(R.id.top_space));
        this.offlineView = (STOfflineView) view.findViewById(R.id.offline_tips);
        // The activity's top tab line is hidden while the offline page shows.
        getActivity().getWindow().getDecorView().findViewById(R.id.top_tab_line).setVisibility(View.GONE);
        // ThrottleClickListener calls onSafeClick instead of onClick, which limits how often rapid
        // taps reach the handler.
        view.findViewById(R.id.back_btn).setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90250")) {
                    ipChange.ipc$dispatch("90250", new Object[]{this, view});
                } else if (TemplateOfflineFragment.this.getActivity() != null) {
                    TemplateOfflineFragment.this.getActivity().onBackPressed();
                }
            }
        });
    }
}
