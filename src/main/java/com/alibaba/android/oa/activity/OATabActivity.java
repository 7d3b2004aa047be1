package com.alibaba.android.oa.activity;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.oa.fragment.OAFragment;

import unnamed.R;

/**
 * Holds the work tab (OAFragment) as a page of its own: the home screen's tab slots hold other
 * tabs, and nothing else creates it.
 */
public class OATabActivity extends DingtalkBaseActivity {
    OAFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microapp_list);
        fragment = new OAFragment();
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
