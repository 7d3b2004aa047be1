/*
 * Event codes 1 to 4 are passed as the type argument of onBackEvent to report load, delete, click
 * and load-more results.
 */
package com.alibaba.android.ucfeeds.base;

public interface FavEditCallBack {
    int LOAD_COMPLETE = 1;
    int DELETE_COMPLETE = 2;
    int CLICK_ITEM = 3;
    int LOADMORE_COMPLETE = 4;

    void onBackEvent(int type);
}
