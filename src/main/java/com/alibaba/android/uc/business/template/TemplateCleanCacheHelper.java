/*
 * Clears cached article data, but only for channels whose local channel type is a topic channel.
 * Null items and every other channel type are ignored. The clear goes through the
 * IFeedsDataService obtained from Services, using the channel's type and id.
 */
package com.alibaba.android.uc.business.template;

import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.log.Logger;

public final class TemplateCleanCacheHelper {

    public static void clear(ChannelItem channelItem) {
        if (channelItem == null) {
            return;
        }

        if (channelItem.localInfo.channelType != STFeedsChannelType.TOPIC_CHANNEL) {
            return;
        }

        Logger.d("TemplateCleanCacheHelper", "清理话题数据 " + channelItem.id + " " + channelItem.name);
        IFeedsDataService dataService = Services.get(IFeedsDataService.class);
        dataService.clearChannelArticleData(channelItem.localInfo.channelType, true, channelItem.id);
    }
}
