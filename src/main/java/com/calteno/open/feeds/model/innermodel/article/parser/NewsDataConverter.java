/*
 * Converts between stored NewsData rows and in-memory card data in both directions. Reading goes
 * convertToCardDataList → convertListToCardData → convertToCardData, which asks CardDataFactory
 * for a card by news type and lets the card fill itself through convertFrom. Writing goes
 * convertToNewsList → convertToNewsData, which stamps the channel id and lets the card write
 * itself through serializeTo. An item that fails, or whose type has no card, is dropped without
 * stopping the batch, so an output list can be shorter than its input.
 */
package com.calteno.open.feeds.model.innermodel.article.parser;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.db.NewsData;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻数据和卡片数据互相转化的工具类。
 */
public class NewsDataConverter {private static transient IpChange $ipChange;

    private static AbstractCardData convertToCardData(NewsData newsData) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42160")) {
            return (AbstractCardData) ipChange2.ipc$dispatch("42160", new Object[]{newsData});
        }
        // A news type unknown to CardDataFactory gives null and convertFrom is never called; an
        // exception from either step is passed to AssertUtil.fail and also gives null.
        try {
            AbstractCardData create = CardDataFactory.create(newsData.getNewsType());
            if (create != null) {
                create.convertFrom(newsData);
            }
            return create;
        } catch (Exception e) {
            AssertUtil.fail(e);
            return null;
        }
    }

    private static NewsData convertToNewsData(long j, AbstractCardData abstractCardData) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42177")) {
            return (NewsData) ipChange2.ipc$dispatch("42177", new Object[]{new Long(j), abstractCardData});
        }
        try {
            NewsData newsData = new NewsData();
            // The channel id is set before serializeTo runs, so the card writes its fields into a
            // row already tied to channel j.
            newsData.setChannelId(j);
            abstractCardData.serializeTo(newsData);
            return newsData;
        } catch (Exception e) {
            AssertUtil.fail(e);
            return null;
        }
    }

    private static List<AbstractCardData> convertListToCardData(List<NewsData> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42203")) {
            return (List) ipChange2.ipc$dispatch("42203", new Object[]{list});
        }
        ArrayList arrayList = new ArrayList();
        for (NewsData newsData : list) {
            AbstractCardData convertToCardData = convertToCardData(newsData);
            // Null results are skipped; for example, rows with types 1, 9 and 5 yield two cards,
            // because create(9) returns null.
            if (convertToCardData != null) {
                arrayList.add(convertToCardData);
            }
        }
        return arrayList;
    }

    public static List<AbstractCardData> convertToCardDataList(List<NewsData> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42167")) {
            return (List) ipChange2.ipc$dispatch("42167", new Object[]{list});
        }
        return convertListToCardData(list);
    }

    public static List<NewsData> convertToNewsList(long j, List<AbstractCardData> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42193")) {
            return (List) ipChange2.ipc$dispatch("42193", new Object[]{new Long(j), list});
        }
        if (CollectionUtil.isEmpty(list)) {
            return new ArrayList(0);
        }
        List<NewsData> arrayList = new ArrayList<>();
        // The loop walks a copy taken up front rather than the caller's list itself, and, as when
        // reading, null conversions are skipped.
        for (AbstractCardData abstractCardData : new ArrayList<>(list)) {
            NewsData convertToNewsData = convertToNewsData(j, abstractCardData);
            if (convertToNewsData != null) {
                arrayList.add(convertToNewsData);
            }
        }
        return arrayList;
    }
}
