/*
 * Turns a RecommendBean into a flat list of UI items through ConvertHelper and records how many
 * terms each of the three sections holds.
 */
package com.alibaba.android.search.model.middlepage;

import com.alibaba.android.search.utils.ConvertHelper;

import java.util.List;

/**
 * 定义热点话题的数据
 *
 */
public class RecommendUiBean {

    /**
     * 头标签个数
     */
    public int topListCount = 0;
    /**
     * 实力运动员个数
     */
    public int topickListCount = 0;
    /**
     * 正常标签的个数
     */
    public int normalListCount = 0;


    public RecommendBean recommendBean;

    public List<BaseMiddleBean> uiList;

    public RecommendUiBean(RecommendBean recommendBean) {
        // The field keeps the bean as passed in. With null, uiList stays null and every count
        // stays 0.
        this.recommendBean = recommendBean;
        if (recommendBean != null) {
            this.uiList = buildUiList(recommendBean);
        }
    }

    private List<BaseMiddleBean> buildUiList(RecommendBean recommendBean) {
        recommendBean = ConvertHelper.ruleData(recommendBean);
        // Counts come from the bean that ruleData returns, not the original one. Because size() is
        // called directly, that bean's lists must be non-null.
        topListCount = recommendBean.topList.size();
        topickListCount = recommendBean.topicList.size();
        normalListCount = recommendBean.otherList.size();
        return ConvertHelper.convert(recommendBean);
    }
}
