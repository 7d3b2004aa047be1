/*
 * Shows the fixed oriented red packet guide layout and adds nothing beyond the base fragment:
 * onActivityCreated only calls the superclass.
 */
package com.alibaba.android.dingtalk.redpackets.fragments;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import unnamed.ResourceIds2;

public class SendOrientedRedPacketsGuideFragment extends DingtalkBaseFragment {
    @Override
    protected final int getLayoutId() {
        return ResourceIds2.layout.fragment_send_oriented_guide;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
