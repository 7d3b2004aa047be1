/*
 * Supplies the three parts of a pull-to-refresh view: the footer layout, the header layout and the
 * scrolling view of type T.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh;

import android.content.Context;
import android.view.View;

public interface RefreshableViewFactory<T extends View> {

    IFooterLoadingLayout createFooterLayout(Context context);

    IHeaderLoadingLayout createHeaderLayout(Context context);

    T createRefreshableView(Context context);
}
