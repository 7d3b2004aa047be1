/*
 * Touch listener for the converge list that hides the soft keyboard on every touch and returns
 * false, so the list still handles the touch as usual.
 */
package com.alibaba.android.search.fragment;

import android.view.MotionEvent;
import android.view.View;

import unnamed.DisplayUtils;

final class DingSearchResultConvergeFragment$1 implements View.OnTouchListener {
    final DingSearchResultConvergeFragment fragment;

    DingSearchResultConvergeFragment$1(DingSearchResultConvergeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent motionevent) {
        DisplayUtils.hideSoftInput(fragment.getActivity(), v);
        return false;
    }
}
