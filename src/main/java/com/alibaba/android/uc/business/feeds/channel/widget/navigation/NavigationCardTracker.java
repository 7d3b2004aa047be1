/*
 * Reports a real-time click on a navigation card button to the Seer tracker, including module,
 * element, position and a map of the clicked article's fields. trackClick is the entry point and
 * gets its business arguments from buildTrackArgs.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.navigation;

import com.alibaba.android.uc.business.feeds.model.util.STCardTypeDef;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemType;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class NavigationCardTracker {
    NavigationCardTracker() {
    }

    /**
     * local_adcode is added only when the local channel service is registered and the card's
     * channel type equals the local channel type; otherwise that key is absent from the map.
     */
    private static Map<String, String> buildTrackArgs(Article card) {
        Map<String, String> data = new HashMap<>();
        data.put("content_id", card.getId());
        data.put("content_type", String.valueOf(card.getItem_type()));
        data.put("set_id", card.getAggregatedId());
        data.put("set_type", String.valueOf(card.getAggregatedType()));
        data.put("reco_id", card.getRecoid());
        data.put("cid", String.valueOf(card.getChannelId()));
        data.put("content_title", card.getTitle());
        ISTLocalChannelService localChannelService = Services.get(ISTLocalChannelService.class);
        if (localChannelService != null
            && card.getChannelType() == ChannelItemType.LOCAL_CHANNEL.type) {
            data.put("local_adcode", localChannelService.getLocalAdCode());
        }

        return data;
    }

    static void trackClick(int cardType, Integer position, Article card) {
        // Only the 39 card type maps to module 39, and every other type falls back to 40. For
        // example, NEWS_NAVIGATION_40_CARD at position 3 gives module "card_40" and position "3",
        // and a null position is sent as "0".
        int module = cardType == STCardTypeDef.NEWS_NAVIGATION_39_CARD ? 39 : 40;

        ClickEvent navClickEvent = new ClickEvent();
        navClickEvent.setLogCategory(LogCategory.RealTime);
        navClickEvent.setModule(String.format("card_%d", module))
            .setElement("navigation_card_btn")
            .setElementPosition(position == null ? "0" : position.toString())
            .setBizArgs(buildTrackArgs(card));
        Seer.getTracker().click(navClickEvent);
    }
}
