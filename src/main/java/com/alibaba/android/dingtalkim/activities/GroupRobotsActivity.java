package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.fragments.GroupRobotListFragment;

import unnamed.R;

/**
 * Holds a group's robot section (GroupRobotListFragment) as a page of its own: its place is the
 * group's settings page, which the tree does not have, and nothing else creates it. The intent
 * carries the group as "group_conversation", the fragment's argument.
 */
public class GroupRobotsActivity extends DingtalkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_microapp_list);
        GroupRobotListFragment fragment = new GroupRobotListFragment();
        Bundle args = new Bundle();
        if (getIntent().getExtras() != null) {
            args.putAll(getIntent().getExtras());
        }
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
    }
}
