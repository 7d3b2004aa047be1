/*
 * Finds the local channel entry in a channel list and refreshes its city code and name in place
 * from ISTLocalChannelService.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.dataservice.feeds.LocationItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;

public class STLocalChannelHelper {

    @Nullable
    public static ChannelItem getLocalChannelItem(List<ChannelItem> channelItems) {
        if (!CollectionUtil.isEmpty(channelItems)) {
            for (int i = 0; i < channelItems.size(); i++) {
                ChannelItem item = channelItems.get(i);
                if (item.isLocalChannel()) {
                    return item;
                }
            }
        }

        return null;
    }

    public static void updateLocalItem(List<ChannelItem> channelItems) {
        ChannelItem localItem = getLocalChannelItem(channelItems);
        if (localItem != null) {
            // The lookup is keyed by the item's current channel id; the item changes only when a
            // valid LocationItem comes back, otherwise it keeps its adcode and name.
            LocationItem locationItem = Services.get(ISTLocalChannelService.class).queryLocalItem(localItem.getCurrentChannelId());
            if (locationItem != null && locationItem.isValid()) {
                localItem.localAdcode = locationItem.adCode;
                localItem.name = locationItem.locationName;
            }
        }
    }
}
