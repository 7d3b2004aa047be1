/*
 * Bundles the arguments for saving card data under one channel: the channel id, a size limit, ids
 * to remove and the cards to store. Each field has a plain getter and setter with no checks.
 * limitedSize and channelId start at 0 and both lists start at null until they are set.
 */
package com.calteno.open.feeds.model.api.bean.db;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;

import java.util.List;

public class NewsSaveParam {
    /**
     * When AndroidInstantRuntime.support accepts this field, every getter and setter forwards to
     * ipc$dispatch instead of touching the fields.
     */
    private static transient IpChange $ipChange;
    private long channelId;
    /**
     * There is no range check here: a zero or negative value is kept as given.
     */
    private int limitedSize;
    /**
     * The same reference is stored and returned, so changes the caller makes to the list after
     * setRemoveIds show up through getRemoveIds.
     */
    private List<String> removeIds;
    private List<AbstractCardData> dataList;

    public long getChannelId() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29859")) {
            return (Long) change.ipc$dispatch("29859", new Object[]{this});
        } else {
            return channelId;
        }
    }

    public List<AbstractCardData> getDataList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29875")) {
            return (List<AbstractCardData>) change.ipc$dispatch("29875", new Object[]{this});
        } else {
            return dataList;
        }
    }

    public int getLimitedSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29894")) {
            return (Integer) change.ipc$dispatch("29894", new Object[]{this});
        } else {
            return limitedSize;
        }
    }

    public List<String> getRemoveIds() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29918")) {
            return (List<String>) change.ipc$dispatch("29918", new Object[]{this});
        } else {
            return removeIds;
        }
    }

    public void setChannelId(long channelId) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29939")) {
            change.ipc$dispatch("29939", new Object[]{this, Long.valueOf(channelId)});
        } else {
            this.channelId = channelId;
        }
    }

    /**
     * The caller's list is kept, not copied, so clearing it afterwards also empties what
     * getDataList returns.
     */
    public void setDataList(List<AbstractCardData> dataList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29950")) {
            change.ipc$dispatch("29950", new Object[]{this, dataList});
        } else {
            this.dataList = dataList;
        }
    }

    public void setLimitedSize(int limitedSize) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "29992")) {
            change.ipc$dispatch("29992", new Object[]{this, Integer.valueOf(limitedSize)});
        } else {
            this.limitedSize = limitedSize;
        }
    }

    public void setRemoveIds(List<String> removeIds) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "30011")) {
            change.ipc$dispatch("30011", new Object[]{this, removeIds});
        } else {
            this.removeIds = removeIds;
        }
    }
}
