package com.alibaba.android.uc.business.history.base;

import com.alibaba.android.uc.service.dataservice.history.base.bean.CacheHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 浏览记录适配器封装对象
 */
public class HistoryAdapterDataWrapper {
    /**
     * 总数据
     */
    public List<CacheHistoryItem> mData = new ArrayList<>();

    /**
     * 被选中的数据
     */
    public List<CacheHistoryItem> mSelectedData = new ArrayList<>();
}
