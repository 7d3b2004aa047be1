/*
 * Raises a "feeds_no_data" alarm through Seer for a channel that showed no content. It runs only
 * when the AguaEntry dictionary switch allows it, and only for home-tab or single-channel
 * channels.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.business.singlechannel.ChannelTypeFinder;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.seer.adapter.Seer;

public class FeedsChannelAlarmHelper {

    public static void alarmNoContent(ChannelItem channelItem) {
        if (!AguaEntry.getInstance().getDictValue("feeds_alarm", "enable_no_content_alarm", true)) {
            return;
        }

        if (channelItem == null || channelItem.getChannelType() == null) {
            return;
        }

        ChannelType channelType = channelItem.getChannelType();
        if (!ChannelTypeFinder.isHomeTab(channelType) && channelType.type != STFeedsChannelType.SINGLE_CHANNEL.type) {
            return;
        }

        String channelId = String.valueOf(channelItem.getCurrentChannelId());
        // The code joins the channel type and the channel id with a hyphen; e.g. type 3 and
        // channel 100 give "3-100".
        String code = channelType.type + "-" + channelId;
        Seer.getAlarm().alarm("feeds_no_data", code);
    }
}
