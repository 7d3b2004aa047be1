/*
 * Touch listener for the detail list that hides the soft keyboard on every touch and returns
 * false, so normal list handling continues.
 */
package com.alibaba.android.search.fragment;

import android.view.MotionEvent;
import android.view.View;

import unnamed.DisplayUtils;

final class DingSearchResultDetailFragment$1 implements View.OnTouchListener {
    final DingSearchResultDetailFragment fragment;

    DingSearchResultDetailFragment$1(DingSearchResultDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionevent) {
        DisplayUtils.hideSoftInput(fragment.getActivity(), v);
        return false;
    }
}
