/*
 * Roof element wrapping a FrameLayout that holds at most one response view. The container starts
 * hidden. showResponseView swaps in a new view and reveals it, and removeResponseViews hides and
 * empties it.
 */
package com.alibaba.android.dingtalkim.activities.inputpanel.response;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import cn.alrebex.android.ui.inputpanel.core.RoofElement;

import com.alibaba.android.dingtalkim.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ResponseRoofElement extends RoofElement {
    private static transient IpChange $ipChange;
    private FrameLayout container;

    @Override
    protected int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56057")) {
            return (Integer) ipChange.ipc$dispatch("56057", new Object[]{this});
        }
        return R.layout.im_layout_ipv_roof_response;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56063")) {
            ipChange.ipc$dispatch("56063", new Object[]{this, view});
            return;
        }
        super.onViewCreated(view);
        container = (FrameLayout) view.findViewById(R.id.fl_response_container);
        // Hidden at creation so the roof shows nothing until a view is added.
        container.setVisibility(View.GONE);
    }

    public void removeResponseViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56068")) {
            ipChange.ipc$dispatch("56068", new Object[]{this});
            return;
        }
        // Relies on onViewCreated having run, since container is used with no created check,
        // unlike the comment roof.
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }

    public void showResponseView(View responseView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56073")) {
            ipChange.ipc$dispatch("56073", new Object[]{this, responseView});
            return;
        }
        // A null view, or one already attached elsewhere, is skipped and the current content
        // stays. Otherwise old children are removed first, so only the new view remains.
        if (responseView != null && responseView.getParent() == null) {
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            container.addView(responseView);
        }
    }
}
