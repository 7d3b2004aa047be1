package com.alibaba.android.ding.activity;

import android.os.Bundle;

import com.alibaba.android.ding.v2.DingTabFragmentImplV2;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;

import unnamed.R;

/**
 * Holds the ding tab (DingTabFragmentImplV2) as a page of its own: the home screen's tab slots
 * hold other tabs, and nothing else creates it.
 */
public class DingTabActivity extends DingtalkBaseActivity {
    DingTabFragmentImplV2 fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microapp_list);
        fragment = new DingTabFragmentImplV2();
        // The tab's pages read their options from the arguments, which the tab hands on to them.
        Bundle args = new Bundle();
        if (getIntent().getExtras() != null) {
            args.putAll(getIntent().getExtras());
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
        fragment.setUserVisibleHint(true);
    }
}
