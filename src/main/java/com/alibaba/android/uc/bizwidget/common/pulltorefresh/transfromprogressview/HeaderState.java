/*
 * Integer event codes for the header; PullToRefreshHeaderView.handleEvent acts only on ADD_BANNER.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview;

public class HeaderState {
    public final static int DEFAULT = 0;
    public final static int ADD_BANNER = 1;
    public final static int REMOVE_BANNER = 2;
    public final static int UPDATE_BANNER = 3;
}
