package com.alibaba.android.search.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The message search filter bar without its expand/collapse menu button: the filters stay as laid
 * out and cannot be folded away.
 */
public class MsgSearchFilterHideMenuView extends MsgSearchFilterView {

    public MsgSearchFilterHideMenuView(Context context) {
        super(context);
        hideMenu();
    }

    public MsgSearchFilterHideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hideMenu();
    }

    private void hideMenu() {
        if (mTvFilterExpand != null) {
            mTvFilterExpand.setVisibility(View.GONE);
        }
    }
}
