/*
 * Shows the device configuration error layout; back always finishes the host activity and bypasses
 * the bind container's back handling in BaseFragment.
 */
package com.alibaba.android.dingtalk.guard.ui.fragment;

import android.os.Bundle;

import unnamed.ResourceIds;

public class ErrorFragment extends BaseFragment {
    @Override
    protected final int getLayoutId() {
        return ResourceIds.layout.activity_device_config_error;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void onBackClicked() {
        finishActivity();
    }
}
