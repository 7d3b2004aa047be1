/*
 * Shows the topic header. onViewInit creates a TopicHeaderHelper and binds it to the views
 * inflated from view_topic_head_layout. onDataInit passes the ContainerHeadInfo to that helper.
 * onViewInit must therefore run before onDataInit, since headerHelper exists only after it.
 */
package com.alibaba.android.uc.business.topic.header;

import android.view.View;

import com.alibaba.android.uc.business.template.fragment.STFeedsBaseComponentFragment;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.container.ContainerHeadInfo;

public class TopicHeaderFragment extends STFeedsBaseComponentFragment<ContainerHeadInfo> {

    private static transient IpChange $ipChange;
    /**
     * Created anew on each onViewInit, and it holds the view references that bindInfo fills.
     */
    private TopicHeaderHelper headerHelper;

    @Override
    protected int getContentId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90388")) {
            return ((Integer) ipChange.ipc$dispatch("90388", new Object[]{this})).intValue();
        }
        return R.layout.view_topic_head_layout;
    }

    @Override
    protected void onViewInit(View view) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90390")) {
            ipChange.ipc$dispatch("90390", new Object[]{this, view});
            return;
        }
        this.headerHelper = new TopicHeaderHelper();
        this.headerHelper.bindViews(view);
    }

    @Override
    protected void onDataInit(ContainerHeadInfo info) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90389")) {
            ipChange.ipc$dispatch("90389", new Object[]{this, info});
        } else {
            // bindInfo only hides header views, so binding a second info to the same views cannot
            // bring back a hidden line.
            this.headerHelper.bindInfo(info);
        }
    }
}
