/*
 * Contract for a favorites list that can enter edit mode, select or select all items, and delete
 * the selected ones. It reports results back through a registered FavEditCallBack using that
 * interface's event codes.
 */
package com.alibaba.android.ucfeeds.base;

import android.view.View;

public interface FavEditInterface {

    //设置是否处于编辑模式
    void setEditMode(boolean editMode);

    //全选   取消全选
    void setAllSelected(boolean isAllSelected);

    //删除选中项
    void deleteSelected();

    //添加回调监听
    void addCallBackListener(FavEditCallBack onFavEText);

    //处于编辑状态时的Item点击事件
    void onEditItemClick(View.OnClickListener editItemClick);

    //判断是否处于全选状态
    boolean isAllSelected();

    int getSourceData();

    //获得已选列表的个数
    int getSelectedListSize();
}
