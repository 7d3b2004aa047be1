/*
 * Unpacks a click event's EventParams into typed fields that callers read through getters. The URL
 * comes from the HyperLink param when present, otherwise from the plain Url param. When that URL
 * is empty the constructor stops early, leaving every other field at its default and isValid
 * false, though setUrl can supply a URL later.
 */
package com.alibaba.android.uc.business.book;

import android.text.TextUtils;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.HyperLink;
import com.calteno.open.foundation.utils.event.EventParams;

public class HyperlinkParamsExtractor {

    private HyperLink hyperLink;

    private String url;
    private AbstractCardData cardData;
    private AbstractCardData parentData;
    /**
     * -1 means no channel was given; both ids keep it when the params lack them.
     */
    private long parentChannelId = -1;
    private long channelId = -1;
    private String element = "whole";
    private boolean needClickTrack = true;
    private int position = -1;

    public static HyperlinkParamsExtractor extract(EventParams params) {
        return new HyperlinkParamsExtractor(params);
    }

    private HyperlinkParamsExtractor(final EventParams params) {

        hyperLink = params.get(EventParamsKey.Hyperlink);
        // A present HyperLink wins even if its URL is empty; in that case the Url param is not
        // consulted.
        url = hyperLink != null ? hyperLink.getUrl() : params.get(EventParamsKey.Url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        cardData = params.get(EventParamsKey.CardData);
        parentData = params.get(EventParamsKey.Parent);
        ChannelItem channelItem = params.get(EventParamsKey.ChannelItem);
        if (channelItem != null) {
            parentChannelId = channelItem.id;
        }
        Long channelIdObj = params.get(EventParamsKey.ChannelId);
        if (channelIdObj != null) {
            channelId = channelIdObj;
        }
        element = params.get(EventParamsKey.Element);
        // A missing or empty element falls back to "whole", the same as the field default.
        if (TextUtils.isEmpty(element)) {
            element = "whole";
        }
        // Defaults apply when the keys are absent: click tracking on, position -1.
        needClickTrack = params.get(EventParamsKey.NEED_CLICK_TRACK, true);
        position = params.get(EventParamsKey.Position, -1);
    }

    public AbstractCardData getCardData() {
        return cardData;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getElement() {
        return element;
    }

    public HyperLink getHyperLink() {
        return hyperLink;
    }

    public long getParentChannelId() {
        return parentChannelId;
    }

    public AbstractCardData getParentData() {
        return parentData;
    }

    public int getPos() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNeedClickTrack() {
        return needClickTrack;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
