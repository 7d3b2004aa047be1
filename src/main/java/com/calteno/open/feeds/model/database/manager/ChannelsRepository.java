/*
 * Keeps the feed channel list in local storage through the channel list DAO and reconciles it with
 * lists supplied by callers. mergeChannelList reads the stored list, carries local info and user
 * placement onto the remote list, renumbers and sorts it, then replaces the stored rows.
 * replaceChannelList and saveChannelList instead copy refresh times by id before replacing.
 * Whenever a channel's or sub channel's style_type changes, syncChannelStyle sets refresh time to
 * 1 on both copies, tells the clear-news notifier and logs a trace. Every list-level write goes
 * through clearAndBatchInsert, which replaces the whole stored list.
 */
package com.calteno.open.feeds.model.database.manager;

import android.util.SparseArray;

import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemEx;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.database.dao.BaseDao;
import com.calteno.open.feeds.model.database.dao.IChannelListDao;
import com.calteno.open.feeds.model.database.manager.api.IChannelsRepository;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelsRepository implements IChannelsRepository {
    private IChannelListDao channelListDao;
    private OnClearNewsDataNotifier clearNewsNotifier;

    /**
     * The DAO must implement IChannelListDao or the cast throws ClassCastException;
     * clearNewsNotifier may be null, since every use of it is checked.
     */
    public ChannelsRepository(BaseDao baseDao, OnClearNewsDataNotifier clearNewsNotifier) {
        this.channelListDao = (IChannelListDao) baseDao;
        this.clearNewsNotifier = clearNewsNotifier;
    }

    /**
     * 比较两个频道对象（及其子频道）的style_type值，有变化时同步到oldChannel并重置刷新时间
     */
    private void syncChannelStyle(ChannelItem oldChannel, ChannelItem updateChannel) {
        if (oldChannel == null || updateChannel == null) {
            // 参数错误
            return;
        }
        // When styles differ, both copies get refresh time 1 and oldChannel takes the new style;
        // changeStyle keeps the previous value so the trace records it as "a -> b".
        if (!StringUtil.equals(oldChannel.style_type, updateChannel.style_type)) {
            String changeStyle = oldChannel.style_type;
            oldChannel.setRefresh_time(1);
            updateChannel.setRefresh_time(1);
            oldChannel.style_type = updateChannel.style_type;
            if (clearNewsNotifier != null) {
                clearNewsNotifier.onClearNewsDataNotify(updateChannel.id);
            }
            FeedsModelEntry.getInstance().getFeedsStat().traceInfo(TOCTrackerMsgBean.builder()
                    .setInvokeInfo("checkStyle")
                    .addInvokeArgs("c_name", oldChannel.name)
                    .addInvokeArgs("c_style", changeStyle + " -> " + updateChannel.style_type)
                    .build());
        }

        // Sub channels are compared only when both sides have some, and they are matched by id
        // through a map. Sub channels present on only one side are ignored, and when the old list
        // has duplicate ids the last one wins.
        if (!CollectionUtil.isEmpty(oldChannel.sub_channels) && !CollectionUtil.isEmpty(updateChannel.sub_channels)) {
            Map<Long, ChannelItem> oldSubChannelMap = new HashMap<>();
            for (int i = 0; i < oldChannel.sub_channels.size(); i++) {
                ChannelItem subChannelItem = oldChannel.sub_channels.get(i);
                oldSubChannelMap.put(subChannelItem.getId(), subChannelItem);
            }

            for (int i = 0; i < updateChannel.sub_channels.size(); i++) {
                ChannelItem updateSubChannelItem = updateChannel.sub_channels.get(i);
                ChannelItem oldSubChannelItem = oldSubChannelMap.get(updateSubChannelItem.getId());
                if (oldSubChannelItem != null
                        && !StringUtil.equals(oldSubChannelItem.style_type, updateSubChannelItem.style_type)) {
                    String changeStyle = oldSubChannelItem.style_type;
                    oldSubChannelItem.setRefresh_time(1);
                    updateSubChannelItem.setRefresh_time(1);
                    oldSubChannelItem.style_type = updateSubChannelItem.style_type;
                    if (clearNewsNotifier != null) {
                        clearNewsNotifier.onClearNewsDataNotify(updateSubChannelItem.id);
                    }
                    FeedsModelEntry.getInstance().getFeedsStat().traceInfo(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("checkStyle")
                            .addInvokeArgs("sub_c_name", oldSubChannelItem.name)
                            .addInvokeArgs("sub_c_style", changeStyle + " -> " + updateSubChannelItem.style_type)
                            .build());
                }
            }
        }
    }

    /**
     * 应用差异内容，往list中按index放入SparseArray包含的频道项。
     * SparseArray中的index值是源List中的原始index
     * @param changedChannels 差异内容
     * @param list 原始List
     */
    private void applyChannelDiff(SparseArray<ChannelItem> changedChannels, List<ChannelItem> list) {
        // 先在List中移除需要重新放入的频道项，再按原始index插入
        for (int i = 0; i < changedChannels.size(); i++) {
            // remove() goes by equals, so it drops the first element equal to the stored channel;
            // that is the object that mergeLocalInfo took from this same list.
            ChannelItem rmChannel = changedChannels.get(changedChannels.keyAt(i));
            list.remove(rmChannel);
        }
        // SparseArray iterates keys in ascending order, so inserting low indices first lets each
        // item land at its old position in the final list. For example, [A,B,C,D] with {0:C}
        // becomes [A,B,D] after removal and [C,A,B,D] after insertion; an index past the end
        // appends instead.
        for (int i = 0; i < changedChannels.size(); i++) {
            int listSize = list.size();
            int index = changedChannels.keyAt(i);
            ChannelItem changedChannel = changedChannels.get(index);
            if (index < listSize) {
                list.add(index, changedChannel);
            } else {
                list.add(changedChannel);
            }
        }
    }

    /**
     * 排序。固定频道靠前；非固定频道按是否旧频道、是否默认频道排序，都相同时按order值排序
     */
    private void sortChannels(List<ChannelItem> list) {
        // 与远程数据合并后再进行排序
        Collections.sort(list, new Comparator<ChannelItem>() {
            @Override
            public int compare(ChannelItem channelItem1, ChannelItem channelItem2) {
                // Fixed channels sort before all others, and pairs of fixed channels compare
                // equal. Because Collections.sort is stable, fixed channels keep their current
                // relative order.
                if (channelItem1.is_fixed!= channelItem2.is_fixed) {
                    return channelItem1.is_fixed ? -1 : 1;
                } else if (channelItem1.is_fixed) {
                    // 固定频道之间保持相对顺序不变
                    return 0;
                } else {
                    // 都不是固定属性的频道，按是否旧频道排序，再按是否默认频道排序
                    return compareByOldAndDefault(channelItem1, channelItem2);
                }
            }

            /**
             * 根据旧频道和默认频道进行排序，都相同时按order进行排序
             */
            private int compareByOldAndDefault(ChannelItem channelItem1, ChannelItem channelItem2) {
                // Order values come from the list positions that mergeLocalInfo sets just before
                // sorting, so the subtraction in the last branch stays small and cannot overflow.
                if (channelItem1.isOld() != channelItem2.isOld()) {
                    // 旧频道靠前
                    return channelItem1.isOld() ? -1 : 1;
                } else if (channelItem1.is_default() != channelItem2.is_default()) {
                    // 默认频道靠前
                    return channelItem1.is_default() ? -1 : 1;
                } else {
                    // 其余按order排序
                    return channelItem1.getOrder() - channelItem2.getOrder();
                }
            }
        });
    }

    /**
     * 将本地频道信息合并到远程列表。用户编辑过的频道保持本地位置，
     * 除非远程列表中该频道有更新的强插设定
     */
    private void mergeLocalInfo(List<ChannelItem> oldList, List<ChannelItem> newList) {
        // 被改动过的频道，记录旧频道的序号与新频道信息，方便之后调用applyChannelDiff。
        SparseArray<ChannelItem> changedChannelMap = new SparseArray<>();
        // With no stored list the method returns before renumbering and sorting, so the remote
        // list keeps its own order and order values.
        if (CollectionUtil.isEmpty(oldList)) {
            return;
        }

        // Both indexOf lookups use ChannelItem.equals; if several items are equal, the first match
        // gives both the old and the new position.
        for (ChannelItem oldChannel : oldList) {
            if (oldChannel != null) {
                // 当前本地频道项的原顺序
                int oldIndex = oldList.indexOf(oldChannel);
                // 远程数据中该频道的新顺序
                int newIndex = newList.indexOf(oldChannel);
                if (newIndex > -1) {
                    ChannelItem updateChannel = newList.get(newIndex);

                    // 比较两个频道对象的style_type值，同步远程的更新
                    syncChannelStyle(oldChannel, updateChannel);

                    ChannelItemEx localInfo = oldChannel.localInfo;
                    // User-edited channels keep their stored is_default and are queued under their
                    // old index to be moved back there. The exception is a newer remote force
                    // insert, in which case they stay where the remote list put them.
                    if (localInfo.isEditByUser) {
                        // 用户编辑过的频道，保留本地的默认属性与本地信息
                        updateChannel.is_default = oldChannel.is_default;

                        updateChannel.localInfo = localInfo;
                        // 远程频道有更新的强插设定时，保持其在远程列表中的位置
                        if (isForceInsertNewer(oldChannel, updateChannel)) {
                            // Reached only when force_insert is set and the remote time is
                            // strictly newer, for example stored 100 and remote 200; equal times
                            // do not count.
                            continue;
                        }
                        // 先记录被改动的项，之后再集中处理
                        changedChannelMap.append(oldIndex, updateChannel);
                    } else {
                        // 没被用户编辑过的，只复制本地信息
                        updateChannel.localInfo = localInfo;
                    }
                }
            }
        }

        // 应用本地被改动项到新列表
        applyChannelDiff(changedChannelMap, newList);

        // Orders are rewritten from the merged positions so that the comparator's last tie-break
        // follows this layout; a user channel moved back to index 0 gets order 0.
        for (int i = 0; i < newList.size(); i++) {
            newList.get(i).setOrder(i);
        }

        // A sort failure is only logged, so the merged list is still stored and returned by
        // mergeChannelList.
        try {
            sortChannels(newList);
        } catch (IllegalArgumentException e) {
            RepositoryLogger.fail(e);
        }
    }

    /**
     * 将本地频道信息合并到远程频道列表，远程列表为空时不处理
     */
    private void mergeLocalChannels(List<ChannelItem> oldList, List<ChannelItem> newList) {
        if (CollectionUtil.isEmpty(newList)) {
            // 远程频道异常，不处理
            return;
        }
        mergeLocalInfo(oldList, newList);
    }

    /**
     * 从旧的频道列表中复制刷新时间到新列表
     * @param syncStyle 是否要同步频道的style信息
     */
    private void copyRefreshTimes(List<ChannelItem> newList, List<ChannelItem> oldList, boolean syncStyle) {
        // 将本地的频道更新时间信息复制到新频道中
        if (oldList != null && oldList.size() > 0) {
            // Old channels are mapped by id, and with duplicate ids the later one wins. New
            // channels without a match keep their own refresh time.
            Map<Long, ChannelItem> oldMap = new HashMap<>();
            for (int i = 0; i < oldList.size(); i++) {
                ChannelItem oldChannelItem = oldList.get(i);
                oldMap.put(oldChannelItem.getId(), oldChannelItem);
            }

            for (int i = 0; i < newList.size(); i++) {
                ChannelItem newChannelItem = newList.get(i);
                if (oldMap.containsKey(newChannelItem.getId())) {
                    // 在本地列表中也有
                    ChannelItem oldChannelItem = oldMap.get(newChannelItem.getId());
                    newChannelItem.setRefresh_time(oldChannelItem.getRefresh_time());

                    // Style sync runs after the copy, so a channel whose style changed ends with
                    // refresh time 1 instead of the stored value.
                    if (syncStyle) {
                        syncChannelStyle(oldChannelItem, newChannelItem);
                    }
                }
            }
        }
    }

    // 新频道是否设定了比旧频道更新的强插
    boolean isForceInsertNewer(ChannelItem oldChannel, ChannelItem newChannel) {
        // 新的强插时间 <= 本地的强插时间表示不需要强插
        return !(oldChannel == null || newChannel == null)
                && newChannel.force_insert
                && newChannel.getForce_insert_time() > oldChannel.getForce_insert_time();
    }

    @Override
    public void mergeChannelList(List<ChannelItem> newChannels,
                                 DataCallback<List<ChannelItem>> mergedCallback) {
        // Null or empty input goes back to the callback as is, without reading or writing storage.
        if (newChannels == null || newChannels.size() <= 0) {
            // 防止出现脏数据，远程接口应至少返回推荐频道等固定频道
            mergedCallback.onDataCallback(newChannels);
            return;
        }

        List<ChannelItem> oldList = channelListDao.queryChannelList();
        // A missing stored list becomes empty, which makes mergeLocalInfo skip merging and
        // sorting, so the remote list is stored in its given order.
        if (oldList == null) {
            // 本地无存储时使用空列表
            oldList = new ArrayList<>();
        }

        mergeLocalChannels(oldList, newChannels);
        // The merged list replaces all stored rows before the callback sees it.
        channelListDao.clearAndBatchInsert(newChannels);
        mergedCallback.onDataCallback(newChannels);
    }

    @Override
    public void readChannelList(DataCallback<List<ChannelItem>> dataCallback) {
        dataCallback.onDataCallback(channelListDao.queryChannelList());
    }

    @Override
    public long readChannelRefreshTime(long channelId) {
        return channelListDao.queryChannelRefreshTime(channelId);
    }

    @Override
    public long readSubChannelRefreshTime(long channelId, long subChannelId) {
        return channelListDao.querySubChannelRefreshTime(channelId, subChannelId);
    }

    @Override
    public void replaceChannelList(List<ChannelItem> newChannelList, DataCallback<List<ChannelItem>> dataCallback) {
        // Unlike mergeChannelList, null or empty input yields a null callback and no write. Local
        // placement is not merged; only refresh times and styles are carried over by id.
        if (newChannelList != null && newChannelList.size() > 0) {
            List<ChannelItem> oldList = channelListDao.queryChannelList();
            copyRefreshTimes(newChannelList, oldList, true);
            channelListDao.clearAndBatchInsert(newChannelList);
            dataCallback.onDataCallback(newChannelList);
        } else {
            dataCallback.onDataCallback(null);
        }
    }

    @Override
    public void resetChannelRefreshTime(long channelId) {
        if (channelListDao != null) {
            channelListDao.resetChannelRefreshTime(channelId);
        }
    }

    @Override
    public void saveChannelList(List<ChannelItem> newChannelList, DataCallback<List<ChannelItem>> dataCallback) {
        if (newChannelList == null || newChannelList.size() <= 0) {
            dataCallback.onDataCallback(null);
            return;
        }

        // Refresh times are carried over by id without style sync. Orders then follow the caller's
        // list positions, so the caller's arrangement is what gets stored.
        List<ChannelItem> oldList = channelListDao.queryChannelList();
        if (oldList != null) {
            copyRefreshTimes(newChannelList, oldList, false);
        }

        // 按当前列表顺序重设order
        for (int i = 0; i < newChannelList.size(); i++) {
            newChannelList.get(i).setOrder(i);
        }

        channelListDao.clearAndBatchInsert(newChannelList);
        dataCallback.onDataCallback(newChannelList);
    }

    @Override
    public void saveChannelRefreshTime(long channelId, long refreshTime) {
        channelListDao.updateChannelRefreshTime(channelId, refreshTime);
    }

    @Override
    public void saveSubChannelRefreshTime(long channelId, long subChannelId, long refreshTime) {
        channelListDao.updateSubChannelRefreshTime(channelId, subChannelId, refreshTime);
    }

    @Override
    public void updateChannelItem(ChannelItem originChannel, ChannelItem dbChannel, ChannelItem updateChannel) {
        // originChannel is the source: its style is pushed into both dbChannel and updateChannel,
        // and each call may notify and trace. Only dbChannel is written back.
        syncChannelStyle(dbChannel, originChannel);
        syncChannelStyle(updateChannel, originChannel);
        channelListDao.updateChannelItem(dbChannel);
    }


}
