/*
 * History entry in a sectioned list, tagged as a day header, a normal entry or a split line.
 */
package com.alibaba.android.uc.service.dataservice.history.base.bean;

import com.calteno.open.foundation.utils.ui.ViewUtils;

public class CacheHistoryItem extends HistoryItem{

    // 三个常用类型
    public static final int HISTORY_TYPE_SUM = 0;
    public static final int HISTORY_TYPE_NORMAL = 1;
    public static final int HISTORY_TYPE_SPLIT_LINE = 2;

    // 外部View视图分割标识符
    public static final int HISTORY_EDIT_IMAGE = ViewUtils.generateViewId();
    public static final int HISTORY_TYPE_IMAGE = ViewUtils.generateViewId();
    public static final int HISTORY_TIME = ViewUtils.generateViewId();
    public static final int HISTORY_TITLE = ViewUtils.generateViewId();
    public static final int HISTORY_SUM = ViewUtils.generateViewId();
    public static final int HISTORY_SPLIT_LINE = ViewUtils.generateViewId();
    public static final int HISTORY_INNER_VIEW = ViewUtils.generateViewId();

    /**
     * Items default to normal; grouping creates the header and split line items itself.
     */
    public int type = HISTORY_TYPE_NORMAL;
    public String dateInfo;
    /**
     * groupNumber is the count shown for the entry's day; initialGroupNumber keeps how many of
     * that day were loaded.
     */
    public int groupNumber;
    public int initialGroupNumber;

}
