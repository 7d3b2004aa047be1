/*
 * Declares the callback for loading the next page, given the load-more view.
 */
package com.alibaba.android.uc.framework.ui.widget.recyclerview;

import android.view.View;

public interface OnLoadNextPageListener {
    /**
     * 加载下一页
     */
    public void onLoadNextPage(View loadMoreView);
}
