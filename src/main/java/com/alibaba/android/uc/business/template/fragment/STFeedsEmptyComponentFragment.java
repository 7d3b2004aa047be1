/*
 * Shows the empty-template layout, sets its no-content text in the system default typeface, and
 * hides the activity's top tab line. Any data handed to onDataInit is ignored.
 */
package com.alibaba.android.uc.business.template.fragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class STFeedsEmptyComponentFragment extends STFeedsBaseComponentFragment {
    private static transient IpChange $ipChange;

    @Override
    protected int getContentId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90237")) {
            return ((Integer) ipChange.ipc$dispatch("90237", new Object[]{this})).intValue();
        }
        return R.layout.fragment_template_empty;
    }

    @Override
    protected void onDataInit(Object obj) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90238")) {
            ipChange.ipc$dispatch("90238", new Object[]{this, obj});
        }
    }

    @Override
    protected void onViewInit(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90239")) {
            ipChange.ipc$dispatch("90239", new Object[]{this, view});
            return;
        }
        ((TextView) view.findViewById(R.id.not_content_text)).setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        // The activity's top tab line is hidden, found in the decor view rather
        // than in this fragment.
        getActivity().getWindow().getDecorView().findViewById(R.id.top_tab_line).setVisibility(View.GONE);
    }
}
