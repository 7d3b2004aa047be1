package com.alibaba.android.search.fragment;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import unnamed.AppResources3;

/**
 * The ding search page before anything is typed: says what the search looks in.
 */
public class DingSearchHomeFragment extends DingtalkBaseFragment {

    @Override
    protected int getLayoutId() {
        return AppResources3.layout.fragment_ding_search_home;
    }
}
