/*
 * Lookup and conversion helpers over radio channel data, which is a list of station groups, each
 * holding a list of stations. findStation matches a play item to its station by id.
 * findTargetPosition turns that match into a group index and a position within the group. parse
 * builds a live radio PlayItem from a station, and getEarlyPlayItem picks the least recently
 * played item of a list. All methods are static and keep no state between calls.
 */
package com.alibaba.android.uc.business.radio.utils;

import android.text.TextUtils;

import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayType;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;

public class RadioDataHelper {
    private static transient IpChange $ipChange;

    /**
     * Location of a station: page is the index of its group in data.groups, and position is its
     * index inside that group's items.
     */
    public static class Target {
        private static transient IpChange $ipChange;
        int page;
        int position;

        Target(int mPage, int mPosition) {
            this.page = mPage;
            this.position = mPosition;
        }

        public int getPage() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "89875")) {
                return ((Integer) ipChange.ipc$dispatch("89875", new Object[]{this})).intValue();
            }
            return this.page;
        }

        public int getPosition() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "89876")) {
                return ((Integer) ipChange.ipc$dispatch("89876", new Object[]{this})).intValue();
            }
            return this.position;
        }

        public void setPage(int page) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "89877")) {
                ipChange.ipc$dispatch("89877", new Object[]{this, Integer.valueOf(page)});
                return;
            }
            this.page = page;
        }

        public void setPosition(int position) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "89878")) {
                ipChange.ipc$dispatch("89878", new Object[]{this, Integer.valueOf(position)});
                return;
            }
            this.position = position;
        }
    }

    /**
     * Scans one group's items in order and returns the first non-null station whose id equals the
     * given id, or null. The caller must pass a valid index whose group and items list are
     * non-null. For groups [A: x, y] [B: z] and id z, groupIndex 1 gives Target(1, 0).
     */
    private static Target findTargetInGroup(STTVBChannelData data, int groupIndex, String id) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89880")) {
            return (Target) ipChange.ipc$dispatch("89880", new Object[]{data, Integer.valueOf(groupIndex), id});
        }
        List<STTVBStation> stationList = data.groups.get(groupIndex).items;
        for (int j = 0; j < stationList.size(); j++) {
            if (!(stationList.get(j) == null || !StringUtil.equals(stationList.get(j).id, id))) {
                return new Target(groupIndex, j);
            }
        }
        return null;
    }

    public static STTVBStation findStation(STTVBChannelData data, PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89879")) {
            return (STTVBStation) ipChange.ipc$dispatch("89879", new Object[]{data, playItem});
        }
        // Null data or a null play item gives null. Null or empty groups are skipped, and the
        // first station across all groups whose id equals the item id wins, so a station listed in
        // two groups resolves to the earlier group.
        if (data == null || playItem == null) {
            return null;
        }
        for (STTVBStationGroup stationGroup : data.groups) {
            if (!(stationGroup == null || stationGroup.items == null || stationGroup.items.size() <= 0)) {
                for (STTVBStation station : stationGroup.items) {
                    if (station != null && station.id.equals(playItem.itemId)) {
                        return station;
                    }
                }
            }
        }
        return null;
    }

    public static Target findTargetPosition(STTVBChannelData data, PlayItem playItem, String groupId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89881")) {
            return (Target) ipChange.ipc$dispatch("89881", new Object[]{data, playItem, groupId});
        }
        if (data == null || data.groups == null || playItem == null) {
            return null;
        }
        for (int i = 0; i < data.groups.size(); i++) {
            if (data.groups.get(i) != null && !CollectionUtil.isEmpty(data.groups.get(i).items)) {
                // With a group id, only the first non-empty group carrying that id is searched,
                // and its result is returned as is, even null, without trying other groups.
                // Without a group id, groups are tried in order until the item is found.
                if (!TextUtils.isEmpty(groupId)) {
                    if (StringUtil.equals(data.groups.get(i).groupId, groupId)) {
                        return findTargetInGroup(data, i, playItem.itemId);
                    }
                } else {
                    Target target = findTargetInGroup(data, i, playItem.itemId);
                    if (target != null) {
                        return target;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the index of the item with the smallest lastPlayTime. The strict comparison keeps
     * the earlier item on ties, so times 30, 10, 10 give index 1. An empty list leaves
     * lastPlayItem null, and indexOf then gives -1.
     */
    public static int getEarlyPlayItem(List<PlayItem> list) {
        PlayItem lastPlayItem = null;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89882")) {
            return ((Integer) ipChange.ipc$dispatch("89882", new Object[]{list})).intValue();
        }
        for (PlayItem playItem : list) {
            if (lastPlayItem == null || lastPlayItem.lastPlayTime > playItem.lastPlayTime) {
                lastPlayItem = playItem;
            }
        }
        return list.indexOf(lastPlayItem);
    }

    public static PlayItem parse(STTVBStation station) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89883")) {
            return (PlayItem) ipChange.ipc$dispatch("89883", new Object[]{station});
        } else if (station == null) {
            return null;
        } else {
            // The item is marked as live, radio business and URL auth. Its url and cover come from
            // the first quality entry and the first thumbnail, and they stay unset when those
            // lists are empty.
            PlayItem playItem = new PlayItem();
            playItem.name = station.title;
            playItem.subName = station.subTitle;
            playItem.playType = PlayType.LIVE;
            playItem.business = Business.RADIO;
            playItem.itemId = station.id;
            playItem.itemType = station.itemType;
            playItem.urlAuth = true;
            if (!CollectionUtil.isEmpty(station.liveQualities)) {
                playItem.url = station.liveQualities.get(0).getUrl();
            }
            if (!CollectionUtil.isEmpty(station.thumbnails)) {
                playItem.cover = station.thumbnails.get(0).url;
            }
            return playItem;
        }
    }
}
