/*
 * Plain result holder for middle page topics: the list of result beans plus a flag for showing the
 * delete button. The view model reads the list through getList.
 */
package com.alibaba.android.search.arch.middlePage;

import com.alibaba.android.search.model.middlepage.MiddleResultBean;

import java.util.List;

public class MiddleTopicResult {
    // 话题列表
    List<MiddleResultBean> list;

    // 是否显示删除按钮
    private boolean showDelete;


    public List<MiddleResultBean> getList() {
        return list;
    }

    public void setList(List<MiddleResultBean> list) {
        this.list = list;
    }

    public boolean getShowDelete() {
        return showDelete;
    }

    public void setShowDelete(boolean showDelete) {
        this.showDelete = showDelete;
    }
}
