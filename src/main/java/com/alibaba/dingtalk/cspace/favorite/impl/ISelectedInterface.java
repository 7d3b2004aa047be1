/*
 * Declares what a selectable list exposes: select-all state, selected count, edit-mode toggling,
 * deleting the selection and item click handling.
 */
package com.alibaba.dingtalk.cspace.favorite.impl;

import android.view.View;

public interface ISelectedInterface {
    boolean isAllSelected();

    void setAllSelected(boolean allSelected);

    int getSelectedListSize();

    int getSourceData();

    void setEditMode(boolean editMode);

    void deleteSelected();

    void onItemClick(View.OnClickListener onClickListener);
}
