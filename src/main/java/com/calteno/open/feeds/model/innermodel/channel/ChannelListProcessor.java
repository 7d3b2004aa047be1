/*
 * Holds the current channel list, a tree in which each top-level ChannelItem may carry
 * sub-channels, and answers lookups and refresh-time updates against it. channelList is the live
 * list: updateChannelList swaps its contents through replaceChannelList, and the find and
 * refresh-time methods read or change it, most of them synchronized on this instance.
 * snapshotChannelList copies the live items into snapshotList, which findSnapshotChannel searches,
 * so a snapshot reflects channelList as it stood at the last snapshot call. Searches and
 * refresh-time updates reach at most one level of sub-channels.
 */
package com.calteno.open.feeds.model.innermodel.channel;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelList;
import com.calteno.open.feeds.model.api.service.channel.IChannelHardcodeGenerator;
import com.calteno.open.feeds.model.utils.InfoFlowJsonDataParser;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelListProcessor {private static transient IpChange $ipChange;

    /**
     * The list object itself is never reassigned; replaceChannelList clears and refills it, so it
     * is non-null from construction on.
     */
    private List<ChannelItem> channelList = new ArrayList();

    /**
     * Unset until snapshotChannelList runs, and changed only by that method.
     */
    private List<ChannelItem> snapshotList;

    ChannelListProcessor() {
    }

    /**
     * Writes each item's position as its order, so a list of three items gets orders 0, 1 and 2;
     * sub-channels are not renumbered.
     */
    private synchronized void updateOrder(List<ChannelItem> list) {
        IpChange ipChange2 = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange2, "42329")) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setOrder(i);
            }
        } else {
            ipChange2.ipc$dispatch("42329", new Object[]{this, list});
        }
    }

    private synchronized void replaceChannelList(List<ChannelItem> list) {
        IpChange ipChange2 = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange2, "42379")) {
            // Clearing and refilling happen under the same lock, so synchronized readers never see
            // a half-replaced list.
            this.channelList.clear();
            this.channelList.addAll(list);
        } else {
            ipChange2.ipc$dispatch("42379", new Object[]{this, list});
        }
    }

    List<ChannelItem> loadHardcodeChannels(ChannelType channelType) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42233")) {
            return (List) ipChange2.ipc$dispatch("42233", new Object[]{this, channelType});
        }
        ArrayList arrayList = new ArrayList();
        // Without a registered generator, the parser receives the initial value of str instead of
        // generated JSON.
        IChannelHardcodeGenerator channelHardcodeGenerator = FeedsModelEntry.getInstance().getChannelHardcodeGenerator();
        String str = "";
        if (channelHardcodeGenerator != null) {
            str = channelHardcodeGenerator.generateHardcodeJsonStr(channelType);
        }
        try {
            ChannelList parseChannelListFromHardCode = InfoFlowJsonDataParser.parseChannelListFromHardCode(str);
            if (!(parseChannelListFromHardCode == null || parseChannelListFromHardCode.getChannelList() == null)) {
                arrayList.addAll(parseChannelListFromHardCode.getChannelList());
            }
        } catch (Exception e) {
            // A parse failure is only printed; because parsing throws before addAll, the method
            // then returns an empty list.
            e.printStackTrace();
        }
        updateOrder(arrayList);
        return arrayList;
    }

    void updateChannelList(List<ChannelItem> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42257")) {
            ipChange2.ipc$dispatch("42257", new Object[]{this, list});
        } else if (list != null && !list.isEmpty()) {
            replaceChannelList(list);
        }
    }

    synchronized ChannelItem findChannel(long j, boolean z) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42263")) {
            return (ChannelItem) ipChange2.ipc$dispatch("42263", new Object[]{this, new Long(j), new Boolean(z)});
        }
        return findChannelIn(this.channelList, j, z);
    }

    /**
     * Returns a new list holding each item's copyFrom() result, so adding to or removing from it
     * leaves channelList unchanged.
     */
    public synchronized List<ChannelItem> cloneChannelList() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42250")) {
            return (List) ipChange2.ipc$dispatch("42250", new Object[]{this});
        }
        ArrayList arrayList = new ArrayList();
        for (ChannelItem channelItem : this.channelList) {
            arrayList.add(channelItem.copyFrom());
        }
        return arrayList;
    }

    synchronized ChannelItem findSnapshotChannel(long j, boolean z) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42275")) {
            return (ChannelItem) ipChange2.ipc$dispatch("42275", new Object[]{this, new Long(j), new Boolean(z)});
        }
        return findChannelIn(this.snapshotList, j, z);
    }

    /**
     * Each item is checked before its sub-channels, so with z true a parent whose id matches wins
     * over a child with the same id. The recursive call passes false, so only one level of
     * sub_channels is searched. For example, an id that exists only as a sub-channel is found with
     * z true and gives null with z false.
     */
    ChannelItem findChannelIn(List<ChannelItem> list, long j, boolean z) {
        ChannelItem findChannelIn;
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42283")) {
            return (ChannelItem) ipChange2.ipc$dispatch("42283", new Object[]{this, list, new Long(j), new Boolean(z)});
        } else if (CollectionUtil.isEmpty(list)) {
            return null;
        } else {
            for (ChannelItem channelItem : list) {
                if (channelItem.getId() == j) {
                    return channelItem;
                }
                if (z && (findChannelIn = findChannelIn(channelItem.sub_channels, j, false)) != null) {
                    return findChannelIn;
                }
            }
            return null;
        }
    }

    /**
     * Builds the same kind of list as cloneChannelList but also keeps it as snapshotList,
     * replacing any earlier snapshot; a later replacement of channelList's contents does not
     * change which items findSnapshotChannel searches.
     */
    synchronized List<ChannelItem> snapshotChannelList() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42297")) {
            return (List) ipChange2.ipc$dispatch("42297", new Object[]{this});
        }
        ArrayList arrayList = new ArrayList();
        for (ChannelItem channelItem : this.channelList) {
            arrayList.add(channelItem.copyFrom());
        }
        this.snapshotList = arrayList;
        return arrayList;
    }

    boolean isChannelListEmpty() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42307")) {
            return ((Boolean) ipChange2.ipc$dispatch("42307", new Object[]{this})).booleanValue();
        }
        return this.channelList.isEmpty();
    }

    /**
     * Walks top-level items in order and, for each one, its direct sub-channels before the next
     * top-level item, returning the first matching refresh time; -1 means the list is empty or no
     * item at those two levels has id j.
     */
    synchronized long findRefreshTime(long j) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42316")) {
            return ((Long) ipChange2.ipc$dispatch("42316", new Object[]{this, new Long(j)})).longValue();
        }
        if (!this.channelList.isEmpty()) {
            for (ChannelItem channelItem : this.channelList) {
                if (channelItem.getId() == j) {
                    return channelItem.getRefresh_time();
                }
                if (!CollectionUtil.isEmpty(channelItem.getSub_channels())) {
                    for (ChannelItem channelItem2 : channelItem.getSub_channels()) {
                        if (channelItem2.getId() == j) {
                            return channelItem2.getRefresh_time();
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Sets j on every top-level item and each direct sub-channel; deeper levels and snapshotList
     * are not touched.
     */
    synchronized void setRefreshTimeForAll(long j) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42344")) {
            ipChange2.ipc$dispatch("42344", new Object[]{this, new Long(j)});
        } else if (!this.channelList.isEmpty()) {
            for (ChannelItem channelItem : this.channelList) {
                channelItem.setRefresh_time(j);
                if (channelItem.hasSubChannel()) {
                    for (ChannelItem channelItem2 : channelItem.getSub_channels()) {
                        channelItem2.setRefresh_time(j);
                    }
                }
            }
        }
    }

    /**
     * A top-level match is updated and ends the method at once, but a sub-channel match ends only
     * that parent's inner scan while the outer loop continues with the remaining top-level items.
     */
    synchronized void setRefreshTime(long j, long j2) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "42357")) {
            ipChange2.ipc$dispatch("42357", new Object[]{this, new Long(j), new Long(j2)});
        } else if (!this.channelList.isEmpty()) {
            for (ChannelItem channelItem : this.channelList) {
                if (channelItem.getId() == j) {
                    channelItem.setRefresh_time(j2);
                    return;
                } else if (!CollectionUtil.isEmpty(channelItem.getSub_channels())) {
                    Iterator<ChannelItem> it = channelItem.getSub_channels().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        ChannelItem next = it.next();
                        if (next.getId() == j) {
                            next.setRefresh_time(j2);
                            break;
                        }
                    }
                }
            }
        }
    }
}
