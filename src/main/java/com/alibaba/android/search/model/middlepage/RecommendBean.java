/*
 * Hot-topic payload with three term lists read from the top_search, hot_special and other_search
 * JSON keys, each defaulting to the shared empty list.
 */
package com.alibaba.android.search.model.middlepage;

import com.alibaba.android.search.utils.CollectionUtil;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.Collections;
import java.util.List;

/**
 * 定义热点话题的数据
 *
 */
public class RecommendBean {

    /**
     * 头标签
     */
    @JSONField(name = "top_search")
    public List<MiddleResultBean> topList = Collections.EMPTY_LIST;
    /**
     * 实力运动员
     */
    @JSONField(name = "hot_special")
    public List<MiddleResultBean> topicList = Collections.EMPTY_LIST;
    /**
     * 热门标签
     */
    @JSONField(name = "other_search")
    public List<MiddleResultBean> otherList = Collections.EMPTY_LIST;

    public boolean isEmpty() {
        // True only when CollectionUtil.isEmpty reports all three lists empty; a single non-empty
        // list makes the whole bean non-empty.
        return CollectionUtil.isEmpty(topList)
                && CollectionUtil.isEmpty(topicList)
                && CollectionUtil.isEmpty(otherList)
                ;
    }

    public RecommendBean(List<MiddleResultBean> top, List<MiddleResultBean> topic, List<MiddleResultBean> other) {
        // Arguments are stored as given, so a null here replaces the empty-list default.
        this.topList = top;
        this.topicList = topic;
        this.otherList = other;
    }

    public RecommendBean() {
    }
}
