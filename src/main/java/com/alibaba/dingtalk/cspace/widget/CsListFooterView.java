/*
 * A list footer that drops the base footer's page-end text and default text. It then gives the
 * root layout a height of 96dp, of which 48dp is bottom padding.
 */
package com.alibaba.dingtalk.cspace.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.widgets.views.ListFooterView;
import com.alibaba.dingtalk.cspace.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CsListFooterView extends ListFooterView {
    private static transient IpChange $ipChange;

    public CsListFooterView(Context context) {
        super(context);
        // Runs after super(context), so the base footer's layout already exists when ll_root_view
        // is looked up.
        initLayout();
    }

    private void initLayout() {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "68324")) {
            this.mPageEndText = null;
            this.mShowDefaultText = false;
            LinearLayout rootView = (LinearLayout) findViewById(R.id.ll_root_view);
            // If the inflated layout has no ll_root_view, the footer keeps its base size and
            // padding.
            if (rootView != null) {
                ViewGroup.LayoutParams lp = rootView.getLayoutParams();
                if (lp == null) {
                    // New params are built only when the view has none yet.
                    lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndTools.dp2px(getContext(), 96.0f));
                } else {
                    lp.height = AndTools.dp2px(getContext(), 96.0f);
                }
                rootView.setLayoutParams(lp);
                // The 48dp bottom padding lies inside the 96dp height, so the content area is 48dp
                // tall.
                rootView.setPadding(0, 0, 0, AndTools.dp2px(getContext(), 48.0f));
            }
        } else {
            ipChange.ipc$dispatch("68324", new Object[]{this});
        }
    }
}
