/*
 * Callbacks a favorites window gets for tab changes, edit and item clicks, and load and delete
 * completion.
 */
package com.alibaba.android.uc.business.favorite.base;

public interface EditActionInterface {
    void onChangeTab();

    void onClickEdit();

    void onClickItem();

    void onDataLoadComplete(int i);

    void onDataLoadMoreComplete();

    void onDeleteComplete();
}
