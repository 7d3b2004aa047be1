/*
 * One page of history parsed from JSON: entries, a has-more flag and a day total.
 */
package com.alibaba.android.uc.service.dataservice.history.base.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class UserHistoryData implements Serializable {

    @JSONField(name = "has_more")
    public boolean hasMore;

    public HistoryExtra total;

    @JSONField(name = "history_list")
    public List<CacheHistoryItem> historyItems;

    /**
     * 获取分离出整段文本后相应天数的项的数量
     */
    public static class HistoryExtra implements Serializable{
        /**
         * num is read as the full entry count of the page's last day when more pages remain.
         */
        public int num;
        public String day;
    }
}
