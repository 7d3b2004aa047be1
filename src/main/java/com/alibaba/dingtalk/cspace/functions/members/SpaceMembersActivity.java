package com.alibaba.dingtalk.cspace.functions.members;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import unnamed.R;

/**
 * A page of the members of a drive object (who may see or edit it); the subclass puts its member
 * list fragment into the page.
 */
public abstract class SpaceMembersActivity extends DingtalkBaseActivity {
    protected SpaceMembersFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_permission_setting_layout);
        setupFragment();
    }

    protected abstract void setupFragment();
}
