/*
 * Switches a channel window's tab, either directly by a positive channel id or, when the id is not
 * positive, by leaving the current tab if it is in a set of channel ids passed as
 * underscore-separated "filter_cids" in options. In the filter case the first sub-channel outside
 * that set becomes the target.
 */
package com.alibaba.android.uc.business.feeds.channel.controller;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class STSwitchChannelHelper {
    private static transient IpChange $ipChange;

    public static final void switchToChannel(@NonNull final STChannelWindow channelWindow,
                                             long channelId,
                                             boolean needAnimation,
                                             boolean ignoreSwipeCheck,
                                             @Nullable Bundle options) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "81386")) {
            change.ipc$dispatch("81386", new Object[]{channelWindow, channelId, needAnimation, ignoreSwipeCheck, options});
            return;
        }

        // Defaults to false when options is null or lacks the key; its negation is passed as the
        // last switchToTab argument.
        boolean handleActionMode = options != null ? options.getBoolean("from_handle_Action", false) : false;
        if (channelId > 0) {
            channelWindow.switchToTab(channelWindow.getTabByChannelId(channelId, false),
                    true, needAnimation, ignoreSwipeCheck, options, !handleActionMode);
        } else {
            // 尝试根据filter_cids进行切换
            if (null != options && !StringUtil.isEmpty(options.getString("filter_cids"))) {
                // For example "101_abc_-3_205" splits into four tokens; "abc" parses to -1 and is
                // dropped with -3, leaving {101, 205}.
                String[] filter = StringUtil.split(options.getString("filter_cids"), "_", false);
                int length;
                if (filter == null || (length = filter.length) <= 0) {
                    return;
                }

                // Capacity equals the token count with load factor 1, so the set never needs to
                // grow.
                Set<Long> tChannelIds = new HashSet<>(length, 1);
                for (int i = 0; i < length; ++i) {
                    long channelIdTmp = NumberUtil.toLong(filter[i], -1);
                    if (channelIdTmp > 0) {
                        tChannelIds.add(channelIdTmp);
                    }
                }
                if (CollectionUtil.isEmpty(tChannelIds)) {
                    return;
                }
                // 如果当前tab不在切换范围内就不用切换了
                if (!tChannelIds.contains(channelWindow.getCurrentChannelId())) {
                    return;
                }

                List<ChannelItem> channels = channelWindow.getSubChannelItems();
                // Picks the first sub-channel by index whose id is not in the set, e.g. ids [101,
                // 205, 300] give index 2; if every id is in the set, nothing switches.
                for (int i = 0; i < channels.size(); ++i) {
                    if (!tChannelIds.contains(channels.get(i).getId())) {
                        channelWindow.switchToTab(i, true, needAnimation, ignoreSwipeCheck, options);
                        return;
                    }
                }
            }
        }
    }
}
