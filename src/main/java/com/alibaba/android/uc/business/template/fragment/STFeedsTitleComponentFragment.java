/*
 * Shows a title header whose back view finishes the host activity. onViewInit finds the title text
 * and back view, wires the click handler, sets a bold system typeface and applies
 * adapterTopPadding to the root view. onDataInit then writes the TemplateInfo title into the text
 * view, so it must run after onViewInit has assigned titleText.
 */
package com.alibaba.android.uc.business.template.fragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.template.TemplateInfo;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;

public class STFeedsTitleComponentFragment extends STFeedsBaseComponentFragment<TemplateInfo> {
    private static transient IpChange $ipChange;
    private View backView;
    private TextView titleText;

    @Override
    protected int getContentId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90247")) {
            return ((Integer) ipChange.ipc$dispatch("90247", new Object[]{this})).intValue();
        }
        return R.layout.fragment_title_head;
    }

    @Override
    protected void onDataInit(TemplateInfo templateInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90248")) {
            ipChange.ipc$dispatch("90248", new Object[]{this, templateInfo});
            return;
        }
        this.titleText.setText(templateInfo.title);
    }

    @Override
    protected void onViewInit(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90249")) {
            ipChange.ipc$dispatch("90249", new Object[]{this, view});
            return;
        }
        this.titleText = (TextView) view.findViewById(R.id.title_text);
        this.backView = view.findViewById(R.id.my_back);
        // A click finishes the whole activity directly, rather than going through the activity's
        // back handling.
        this.backView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90246")) {
                    ipChange.ipc$dispatch("90246", new Object[]{this, view});
                } else {
                    STFeedsTitleComponentFragment.this.getActivity().finish();
                }
            }
        });
        this.titleText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        // The top padding is applied to the whole root view of this header.
        adapterTopPadding(view);
    }
}
