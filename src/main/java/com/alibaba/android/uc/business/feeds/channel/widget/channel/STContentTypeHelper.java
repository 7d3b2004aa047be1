/*
 * Picks a content type for a channel from its style type and its id.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public final class STContentTypeHelper {

    private STContentTypeHelper() {

    }

    /**
     * The style check runs first, so an immersive style wins over a radio or TV id. If mustOk
     * returns for a null item, id -1 and the empty style fall through to VIEW_TYPE_ARTICLE.
     */
    @STContentType
    public static int getContentType(ChannelItem channelItem) {
        AssertUtil.mustOk(channelItem != null);

        long channelId = channelItem == null ? -1 : channelItem.getId();
        String styleType = channelItem == null ? "" : channelItem.style_type;

        // 40005：沉浸式样式；100004：电台频道；10038：电视频道
        if (String.valueOf(40005).equals(styleType)) {
            return STContentType.VIEW_TYPE_IMMERSIVE;
        } else if (channelId == 100004L) {
            return STContentType.VIEW_TYPE_RADIO;
        } else if (channelId == 10038L) {
            return STContentType.VIEW_TYPE_WATCH_TV;
        } else {
            return STContentType.VIEW_TYPE_ARTICLE;
        }
    }
}
