/*
 * Same OverScroller proxy as its parent, except that computeScrollOffset calls the scroller
 * directly and skips the parent's one-time extra advance.
 */
package com.alibaba.android.uc.business.browser.view.photoview.scrollerproxy;

import android.annotation.TargetApi;
import android.content.Context;

@TargetApi(14)
public class IcsScroller extends GingerScroller {

    public IcsScroller(Context context) {
        super(context);
    }

    @Override
    public boolean computeScrollOffset() {
        return mScroller.computeScrollOffset();
    }

}
