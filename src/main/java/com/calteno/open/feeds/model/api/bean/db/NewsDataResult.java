/*
 * Wraps a list of card data, together with a check for whether the list holds any cards.
 */
package com.calteno.open.feeds.model.api.bean.db;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

public class NewsDataResult {
    private static transient IpChange $ipChange;
    private List<AbstractCardData> cardDataList;

    public List<AbstractCardData> getCardDataList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29823")) {
            return (List<AbstractCardData>) change.ipc$dispatch("29823", new Object[]{this});
        } else {
            return cardDataList;
        }
    }

    /**
     * True only for a non-null, non-empty list, so callers can test this before iterating
     * getCardDataList instead of checking for null themselves.
     */
    public boolean hasNewsList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29827")) {
            return (Boolean) change.ipc$dispatch("29827", new Object[]{this});
        } else {
            return cardDataList != null && !cardDataList.isEmpty();
        }
    }

    /**
     * The list is stored as passed, not copied.
     */
    public void setCardDataList(List<AbstractCardData> cardDataList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29845")) {
            change.ipc$dispatch("29845", new Object[]{this, cardDataList});
        } else {
            this.cardDataList = cardDataList;
        }
    }
}
