/*
 * Turns the hot-search recommendation model into the flat list of view items for the search middle
 * page. ruleData trims or drops each of the three source lists by fixed size rules and returns a
 * new RecommendBean. convert flattens a RecommendBean into a header, positioned recommendation
 * items and one topic block.
 */
package com.alibaba.android.search.utils;

import com.alibaba.android.search.R;
import com.alibaba.android.search.model.middlepage.BaseMiddleBean;
import com.alibaba.android.search.model.middlepage.HotRecommendBean;
import com.alibaba.android.search.model.middlepage.HotSubjectBean;
import com.alibaba.android.search.model.middlepage.HotTopicHead;
import com.alibaba.android.search.model.middlepage.MiddleResultBean;
import com.alibaba.android.search.model.middlepage.RecommendBean;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConvertHelper {
    private static transient IpChange $ipChange;

    /**
     * Wraps each bean in a HotRecommendBean of the given type and records its index as its
     * position, so positions restart at 0 for every list. A null list yields an empty result,
     * never null.
     */
    private static List<BaseMiddleBean> toRecommendBeans(List<MiddleResultBean> beans, int type) {
        if (AndroidInstantRuntime.support($ipChange, "55109")) {
            return (List<BaseMiddleBean>) $ipChange.ipc$dispatch("55109", new Object[]{beans, type});
        }
        List<BaseMiddleBean> result = new ArrayList<>();

        if (beans != null) {
            for (int i = 0; i < beans.size(); i++) {
                HotRecommendBean recommendBean = new HotRecommendBean(type, beans.get(i));
                recommendBean.setPositon(i);
                result.add(recommendBean);
            }
        }

        return result;
    }

    /**
     * model层数据转换成view层
     */
    public static List<BaseMiddleBean> convert(RecommendBean recommendBean) {
        if (AndroidInstantRuntime.support($ipChange, "55100")) {
            return (List<BaseMiddleBean>) $ipChange.ipc$dispatch("55100", new Object[]{recommendBean});
        }
        // Example: 3 top items, 4 topics and 5 others give 10 entries: the header, three type-2
        // items, one HotSubjectBean holding all four topics, then five type-4 items.
        List<BaseMiddleBean> result = new ArrayList<>();

        if (CollectionUtil.isNotEmpty(recommendBean.topList)) {
            result.addAll(toRecommendBeans(recommendBean.topList, 2));
        }

        if (CollectionUtil.isNotEmpty(recommendBean.topicList)) {
            result.add(new HotSubjectBean(recommendBean.topicList));
        }

        // No emptiness check is needed here because toRecommendBeans already returns an empty list
        // for a null input.
        result.addAll(toRecommendBeans(recommendBean.otherList, 4));

        // The header is prepended only when something was added, so an all-empty model gives an
        // empty list rather than a lone header.
        if (CollectionUtil.isNotEmpty(result)) {
            result.add(0, new HotTopicHead(ResHelper.getString(R.string.st_search_hot_topic_word)));
        }
        return result;
    }

    /**
     * 规则校验数据
     */
    public static RecommendBean ruleData(RecommendBean recommendBean) {
        if (AndroidInstantRuntime.support($ipChange, "55115")) {
            return (RecommendBean) $ipChange.ipc$dispatch("55115", new Object[]{recommendBean});
        }
        // A list that is null or empty skips its rule below and is passed on unchanged, null
        // included, to the new RecommendBean.
        List<MiddleResultBean> topList = recommendBean.topList;
        List<MiddleResultBean> topicList = recommendBean.topicList;
        List<MiddleResultBean> otherList = recommendBean.otherList;

        // 热门推荐：3个
        if (CollectionUtil.isNotEmpty(topList)) {
            final int size = topList.size();
            if (size > 3) {
                // subList returns a view backed by the caller's list, not a copy.
                topList = topList.subList(0, 3);
            } else if (size < 3) {
                // After this rule the top list holds exactly three items or none; one or two items
                // are dropped entirely.
                topList = Collections.emptyList();
            }
        }

        // 相关专题，6个
        if (CollectionUtil.isNotEmpty(topicList)) {
            final int size = topicList.size();
            if (size > 6) {
                topicList = topicList.subList(0, 6);
            } else if (size < 2) {
                // After this rule the topic list holds two to six items or none.
                topicList = Collections.emptyList();
            }
        }

        // 其他推荐，7个；热门推荐不为空而相关专题为空时，其他推荐全部不显示
        if (CollectionUtil.isNotEmpty(otherList)) {
            final int size = otherList.size();
            if (size > 7) {
                otherList = otherList.subList(0, 7);
            } else if (size < 3) {
                // After this rule the other list holds three to seven items or none.
                otherList = Collections.emptyList();
            }
        }

        // Example: 5 top, 1 topic and 10 others: top becomes 3, the single topic is dropped, so
        // others are cleared even though they had 7 after trimming.
        otherList = (CollectionUtil.isNotEmpty(topList) && CollectionUtil.isEmpty(topicList)
                        ? Collections.<MiddleResultBean>emptyList()
                        : otherList);
        return new RecommendBean(topList, topicList, otherList);
    }
}
