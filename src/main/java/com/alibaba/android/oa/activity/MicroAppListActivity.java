/*
 * Hosts a CommonOAFragment list page and keeps the same fragment instance across recreation. It
 * saves the fragment in the instance state under the CommonOAFragment class name and reads it back
 * under that key. Each onStart passes the intent's org id into the fragment.
 */
package com.alibaba.android.oa.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.oa.fragment.CommonOAFragment;
import com.alibaba.android.oa.fragment.OAContentFragment;

import unnamed.R;

/**
 * 应用列表页面
 */
public class MicroAppListActivity extends DingtalkBaseActivity {
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microapp_list);
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().getFragment(savedInstanceState, CommonOAFragment.class.getName());
        } else {
            fragment = CommonOAFragment.newInstance(true);
        }
        mActionBar.setTitle(R.string.more);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (fragment != null) {
            getSupportFragmentManager().putFragment(outState, CommonOAFragment.class.getName(), fragment);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A missing org_id extra yields -1. The cast assumes the hosted fragment is an
        // OAContentFragment and throws ClassCastException otherwise.
        long orgId = getIntent().getLongExtra("org_id", -1);
        ((OAContentFragment) fragment).setOrgId(orgId);
    }
}
