package com.alibaba.android.search.listener;

import androidx.fragment.app.Fragment;

import com.alibaba.android.search.consts.SubPager;

/**
 * Told by a result list when one of its sub pages (result blocks) becomes visible or hidden, and
 * when its data changed so the owner should refresh.
 */
public interface FragmentListener {

    void onVisible(SubPager subPager, boolean visible);

    void onVisible(SubPager subPager, boolean visible, Fragment fragment);

    void update();
}
