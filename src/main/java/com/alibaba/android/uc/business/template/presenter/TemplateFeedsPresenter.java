/*
 * Builds a channel article request from the event's channel item and the Bundle given to
 * onInitData, then submits it to the feeds data service with this presenter as the callback.
 * Results come back through onChannelArticleDataCallback, which hands them to the view. When the
 * device is offline, no request is sent: an error response is built locally and delivered through
 * that same callback.
 */
package com.alibaba.android.uc.business.template.presenter;

import android.app.Activity;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemUtil;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;

public class TemplateFeedsPresenter extends BaseTemplateFeedsPresenter {

    private static transient IpChange $ipChange;

    public TemplateFeedsPresenter(Activity activity) {
        super(activity);
    }

    @Override
    protected void onRequestArticles(EventParams eventParams) {
        String recoChannelType;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90301")) {
            ipChange.ipc$dispatch("90301", new Object[]{this, eventParams});
            return;
        }
        // Overwrites the model with the event's values; the event needs a ChannelItem and a Newest
        // key, and a missing Newest throws on unboxing.
        this.mChannelItem = (ChannelItem) eventParams.get(EventParamsKey.ChannelItem);
        this.mChannelType = this.mChannelItem.getChannelType();
        boolean booleanValue = ((Boolean) eventParams.get(EventParamsKey.Newest)).booleanValue();
        if (!NetworkUtil.isNetworkConnected()) {
            // The offline error uses code "-1" and the NEW or HISTORY method that matches Newest,
            // and it reaches the view synchronously.
            onChannelArticleDataCallback(this.mChannelItem.getCurrentChannelId(), InfoFlowResponse.error(ErrorReason.netError("-1", "network disconnect"), booleanValue ? NetConstDef.ChannelMethodType.NEW : NetConstDef.ChannelMethodType.HISTORY, false, -1L));
            return;
        }
        ChannelItem currentChannelItem = ChannelItemUtil.getCurrentChannelItem(this.mChannelItem);
        // A missing wemedia_id gives null, a missing wemedia_type gives 0 (the Bundle default),
        // and a missing channel_item_type falls back to ChannelItemType.INVALID.type.
        String string = this.mInitData.getString("wemedia_id");
        Integer wemediaType = Integer.valueOf(this.mInitData.getInt("wemedia_type"));
        Integer channelItemType = Integer.valueOf(this.mInitData.getInt("channel_item_type", ChannelItemType.INVALID.type));
        long currentChannelId = this.mChannelItem.getCurrentChannelId();
        ChannelArticleRequestParam channelArticleRequestParam = new ChannelArticleRequestParam();
        channelArticleRequestParam.method = booleanValue ? NetConstDef.ChannelMethodType.NEW : NetConstDef.ChannelMethodType.HISTORY;
        channelArticleRequestParam.cacheCount = this.mDataService.getArticlesCount(this.mChannelType, currentChannelId);
        channelArticleRequestParam.currentChannelId = currentChannelId;
        // currentChannelId is the selected sub-channel, while parentChannelId is the outer item's
        // own id.
        channelArticleRequestParam.parentChannelId = this.mChannelItem.id;
        // CIRCLE_CHANNEL and TOPIC_CHANNEL keep their own type numbers, and every other channel
        // type maps to NEWS. The chosen number goes through a String and is parsed straight back.
        if (this.mChannelItem.getChannelType() == STFeedsChannelType.CIRCLE_CHANNEL) {
            recoChannelType = String.valueOf(STFeedsChannelType.CIRCLE_CHANNEL.type);
        } else {
            recoChannelType = this.mChannelItem.getChannelType() == STFeedsChannelType.TOPIC_CHANNEL ? String.valueOf(STFeedsChannelType.TOPIC_CHANNEL.type) : String.valueOf(STFeedsChannelType.NEWS.type);
        }
        channelArticleRequestParam.recoChannel = Integer.parseInt(recoChannelType);
        channelArticleRequestParam.channelType = this.mChannelItem.getChannelType();
        // The refresh type is fixed to MANUAL no matter whether a tab switch, a cache check or an
        // event triggered the request.
        channelArticleRequestParam.auto = ChannelRefreshType.getRefreshType(ChannelRefreshType.MANUAL.autoType);
        channelArticleRequestParam.tab = String.valueOf(this.mChannelItem.getChannelType().type);
        channelArticleRequestParam.wemediaId = string;
        channelArticleRequestParam.wemediaType = wemediaType;
        channelArticleRequestParam.channelItemType = channelItemType;
        // Assignment shares the current item's map instead of copying it, so the page_style_type
        // entry below is also written into that map. A new map is created only when it is null.
        channelArticleRequestParam.paramMap = currentChannelItem.paramMap;
        if (channelArticleRequestParam.paramMap == null) {
            channelArticleRequestParam.paramMap = new HashMap<>();
        }
        if (StringUtil.isNotEmpty(this.mChannelItem.getCurrentChannelItem().style_type)) {
            channelArticleRequestParam.paramMap.put("page_style_type", this.mChannelItem.getCurrentChannelItem().style_type);
        }
        new StringBuilder().append("onLoadArticles mChanelType = ").append(this.mChannelType).append(" param = ").append(channelArticleRequestParam);
        this.mDataService.requestChannelArticle(this.mChannelType, channelArticleRequestParam, this);
    }
}
