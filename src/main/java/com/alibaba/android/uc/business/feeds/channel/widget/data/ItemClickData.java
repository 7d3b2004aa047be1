/*
 * Collects the values an item-click event carries into typed fields by reading an EventParams bag
 * under fixed EventParamsKey keys. buildFromParams creates the object and fills it through
 * setValue, which subclasses extend to read extra keys.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.data;

import com.alibaba.android.uc.business.feeds.channel.widget.base.AbstractSTCard;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.foundation.utils.event.EventParams;

public class ItemClickData {
    public AbstractCardData cardData;
    public long channelId;
    public int origin;
    public String url;
    public String title;
    public AbstractCardData parent;
    public int pos;
    public AbstractSTCard card;
    public ChannelItem channelItem;

    /**
     * Returns null for null params; otherwise every field comes from setValue.
     */
    public static ItemClickData buildFromParams(EventParams params) {
        if (null == params) return null;
        ItemClickData data = new ItemClickData();
        data.setValue(params);
        return data;
    }

    public void setValue(EventParams params) {
        // Missing entries fall back to -1 for channelId and pos and to an empty string for url and
        // title. origin is not read, so it stays 0.
        cardData = params.get(EventParamsKey.CardData);
        channelId = params.get(EventParamsKey.ChannelId, -1L);
        url = params.get(EventParamsKey.Url, "");
        title = params.get(EventParamsKey.Title, "");
        pos = params.get(EventParamsKey.Position, -1);
        parent = params.get(EventParamsKey.Parent);
        // The View entry must be absent or an AbstractSTCard, since this cast throws
        // ClassCastException for any other type.
        card = (AbstractSTCard) params.get(EventParamsKey.View);

        channelItem = params.get(EventParamsKey.ChannelItem);
    }
}
