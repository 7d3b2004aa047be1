/*
 * Groups helpers for ChannelItem trees that are one level deep. They check whether an id belongs
 * to a parent or its sub channels, and resolve which channel is current. They also parse sub
 * channels from JSON, optionally putting an "all" copy of the parent first, serialize sub-channel
 * lists, and compare two lists for edits. getCurrentChannelItem builds on getCurrentChannelId,
 * which relies on isIdInChannelItem. parse runs parseSubChannels and then addAllOption. The ignore
 * list is read from the AguaEntry dictionary once and cached in a static field.
 */
package com.calteno.open.feeds.model.api.bean.channellist;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelItemUtil {

    /**
     * Set on the first call to getIgnoreRefreshTimeCidWl and not reassigned afterwards, so later
     * dictionary changes are not seen.
     */
    private static String[] ignoreRefreshTimeCids;

    /**
     * Only the parent and its direct children are checked. For parent 5 with subs 7 and 8, id 8
     * gives true and id 9 gives false.
     */
    public static boolean isIdInChannelItem(long channelId, ChannelItem channelItem) {
        if (channelId == channelItem.id) {
            return true;
        }
        if (channelItem.sub_channels != null && !channelItem.sub_channels.isEmpty()) {
            for (ChannelItem cItem : channelItem.sub_channels) {
                if (cItem.getId() == channelId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike isIdInChannelItem, a match on the parent's own id returns false first. So the "all"
     * entry added by addAllOption, which carries the parent's id, never counts as a sub channel.
     */
    public static boolean isSubChannelId(long channelId, ChannelItem channelItem) {
        if (channelId == channelItem.id) {
            return false;
        }
        if (channelItem.sub_channels != null && !channelItem.sub_channels.isEmpty()) {
            for (ChannelItem cItem : channelItem.sub_channels) {
                if (cItem.getId() == channelId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Requires a non-null localInfo. With subs [7, 8], a stored 8 gives 8, a stored -1 gives 7,
     * and a stored 99 falls back to the parent id.
     */
    public static long getCurrentChannelId(ChannelItem channelItem) {
        long currentChannelId = channelItem.localInfo.currentChannelId;
        // 该频道下没有子频道
        if (CollectionUtil.isEmpty(channelItem.sub_channels)) {
            return channelItem.id;
        }
        // 默认情况下不指定子频道
        else if (currentChannelId == -1L) {
            return channelItem.sub_channels.get(0).getId();
        }
        if (!isIdInChannelItem(currentChannelId, channelItem)) {
            return channelItem.id;
        }
        return currentChannelId;
    }

    public static ChannelItem getCurrentChannelItem(ChannelItem channelItem) {
        long currentChannelId;
        // With the dictionary switch on (default true), the id is resolved through
        // getCurrentChannelId. Otherwise the raw stored id is used, so -1 or an unknown id matches
        // no child.
        if (AguaEntry.getInstance().getDictValue("feeds_model", "fix_getCurrentChannelItem", true)) {
            currentChannelId = getCurrentChannelId(channelItem);
        } else {
            currentChannelId = channelItem.localInfo.currentChannelId;
        }
        // Read before channelItem may be reassigned to a child below.
        ChannelType parentChannelType = channelItem.getChannelType();
        if (channelItem.sub_channels == null || channelItem.sub_channels.isEmpty()) {
            return channelItem;
        }
        // If no child matches, channelItem stays the parent and receives its own type as
        // parentChannelType.
        for (ChannelItem cItem : channelItem.sub_channels) {
            if (cItem.getId() == currentChannelId) {
                channelItem = cItem;
                break;
            }
        }
        // Written onto the shared list element or the parent itself, not onto a copy.
        channelItem.parentChannelType = parentChannelType;
        return channelItem;
    }

    /**
     * Entries that are not objects are skipped. refresh_time is read separately into localInfo and
     * defaults to 0.
     */
    private static void parseSubChannels(JSONArray subChannelArr, final List<ChannelItem> channelItemList) {
        // 兼容处理为空导致的崩溃问题
        if (subChannelArr == null || channelItemList == null) {
            return;
        }
        for (int i = 0; i < subChannelArr.length(); i++) {
            JSONObject subChannelObj = subChannelArr.optJSONObject(i);
            if (subChannelObj != null) {
                ChannelItem item = new ChannelItem();
                item.parseFrom(subChannelObj);
                item.localInfo.refresh_time = subChannelObj.optInt("refresh_time", 0);
                channelItemList.add(item);
            }
        }
    }

    /**
     * childObj must be non-null. A missing "sub_channels" array yields an empty list, and then no
     * "all" entry is added either.
     */
    public static List<ChannelItem> parse(JSONObject childObj, ChannelItem parentChannelItem) {
        final List<ChannelItem> channelItemList = new ArrayList<>();
        parseSubChannels(childObj.optJSONArray("sub_channels"), channelItemList);
        if (parentChannelItem.show_sub_channel_all) {
            addAllOption(channelItemList, parentChannelItem);
        }
        return channelItemList;
    }

    private static void addAllOption(List<ChannelItem> channelItemList, ChannelItem parentChannelItem) {
        // 没有子频道时不添加“全部”选项
        if (channelItemList == null || channelItemList.isEmpty()) {
            return;
        }
        // The check is by id, so an "all" entry is not inserted when the server already lists a
        // child with the parent's id.
        boolean notContain = true;
        for (ChannelItem item : channelItemList) {
            // 比较唯一ID
            if (item.id == parentChannelItem.id) {
                notContain = false;
                break;
            }
        }
        if (notContain) {
            // The copy keeps the parent's id but drops its sub channels. Index 0 puts the entry
            // first.
            ChannelItem childItem = parentChannelItem.copyFrom();
            childItem.setName("全部");
            childItem.setSub_channels(null);
            channelItemList.add(0, childItem);
        }
    }

    /**
     * A null list gives an empty array. A JSONException ends the loop, leaving only the entries
     * written before it.
     */
    public static JSONArray serializeSubChannel(List<ChannelItem> channelList) {
        JSONArray jsonArr = new JSONArray();
        if (channelList != null) {
            try {
                for (int i = 0; i < channelList.size(); i++) {
                    ChannelItem item = channelList.get(i);
                    jsonArr.put(i, item.serializeTo());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArr;
    }

    @NonNull
    public static String[] getIgnoreRefreshTimeCidWl() {
        if (ignoreRefreshTimeCids == null) {
            // "10036" is the default when the key is absent. For example, "10036,10040" splits
            // into two ids, and an empty value gives an empty array.
            String ignoreRefreshTimeWl = AguaEntry.getInstance().getDictValue(
                    "feeds_model", "ignore_refresh_time_cid_wl", "10036");
            if (StringUtil.isEmpty(ignoreRefreshTimeWl)) {
                ignoreRefreshTimeCids = new String[0];
            } else {
                ignoreRefreshTimeCids = ignoreRefreshTimeWl.split(",");
                if (ignoreRefreshTimeCids == null) {
                    ignoreRefreshTimeCids = new String[0];
                }
            }
        }
        return ignoreRefreshTimeCids;
    }

    /**
     * 频道列表（名称、默认、ID、选中状态）是否改变
     */
    public static boolean isChannelListEditChanged(List<ChannelItem> localChannels, List<ChannelItem> posOfLocalChannels) {
        // Null lists or a size mismatch count as changed. Items are compared by position, so the
        // same channels in a new order also count as changed.
        if (localChannels == null || posOfLocalChannels == null || localChannels.size() != posOfLocalChannels.size()) {
            return true;
        }
        for (int i = 0; i < localChannels.size(); i++) {
            if (!TextUtils.equals(
                    localChannels.get(i).getName(),
                    posOfLocalChannels.get(i).getName())
                    || localChannels.get(i).is_default() != posOfLocalChannels.get(i).is_default()
                    || localChannels.get(i).getId() != posOfLocalChannels.get(i).getId()
                    || localChannels.get(i).isCurrentSelect() != posOfLocalChannels.get(i).isCurrentSelect()) {
                return true;
            }
        }
        return false;
    }
}
