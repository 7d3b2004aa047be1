/*
 * History panel item wrapping a list of past search terms, with the history type, term type "4"
 * and position 1.
 */
package com.alibaba.android.search.model.middlepage;

import java.util.Collections;
import java.util.List;

/**
 * 历史搜索词的UI处理类
 *
 */
public class HistroyBean extends BaseMiddleBean {

    private boolean showDelete;

    public HistroyBean(List<MiddleResultBean> middleResultBeanList) {
        super(middleResultBeanList);
    }

    public HistroyBean(List<MiddleResultBean> middleResultBeanList, boolean showDelete) {
        super(middleResultBeanList);
        // The one-argument constructor leaves this false.
        this.showDelete = showDelete;
    }

    public boolean isShowDelete() {
        return showDelete;
    }
    @Override
    public int getPosition() {
        return 1;
    }

    @Override
    public String getTermType() {
        return "4";
    }

    @Override
    public int getType() {
        return MiddleConstant.HISTORY;
    }

    public void reverse() {
        // Reorders, in place, the list that was passed to the constructor; on the default empty
        // list it does nothing.
        Collections.reverse(getKeyWordsList());
    }
}
