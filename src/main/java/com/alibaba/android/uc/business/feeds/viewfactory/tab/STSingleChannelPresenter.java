/*
 * Presenter for one feeds channel tab: it takes events from the channel UI, turns article requests
 * into data-service calls, and hands every response to the view. initModel must run before command
 * 468 or any load, because both use the data service and channel type it sets, and setView must be
 * called before a response can arrive. Each event is first offered to the click handler. Command
 * 468 hands out a channel reference and may clear cached articles. Command 23 either answers at
 * once with an offline error or builds a request in onLoadArticles whose result returns through
 * onChannelArticleDataCallback.
 */
package com.alibaba.android.uc.business.feeds.viewfactory.tab;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.uc.business.feeds.channel.controller.STChannelCallback;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelClickHandler;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemType;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.HashMap;

import unnamed.ChannelHoverDefaults;

public class STSingleChannelPresenter implements IObserver, IChannelArticleDataCallback,
        STFeedsTabContract.ISTFeedsTabPresenter {

    private STFeedsTabContract.ISTFeedsTabView view;

    /**
     * Final and reused: onInitData empties and refills it, so keys from an earlier call never
     * carry over into later requests.
     */
    private final Bundle initData = new Bundle();

    private ChannelItem channelItem;
    private ChannelType channelType;
    private long channelId;

    private IFeedsDataService feedsDataService;
    /**
     * Read only when command 468 is handled; when true, the channel's cached articles are cleared
     * right after its reference is handed out.
     */
    private boolean clearCache = false;


    /**
     * Given to the click handler; it reads channelType at call time, so it reports null until
     * initModel sets WE_MEDIA, and it never supplies a window.
     */
    private STChannelCallback channelCallback = new STChannelCallback() {
        @Override
        public ChannelType getChannelType() {
            return channelType;
        }

        @Override
        public STChannelWindow getChannelWindow() {
            return null;
        }
    };

    private STChannelClickHandler clickHandler;

    public STSingleChannelPresenter(Context context) {
        clickHandler = new STChannelClickHandler(context, channelCallback, this);
    }

    /**
     * Expects params to carry a Boolean under Newest and a ChannelItem; the item's own channel id
     * is used only for the offline error path.
     */
    private void requestArticles(EventParams params) {
        boolean newest = (Boolean) params.get(EventParamsKey.Newest);
        ChannelItem channelItem = (ChannelItem) params.get(EventParamsKey.ChannelItem);

        if (!NetworkUtil.isNetworkConnected()) {
            // Offline requests get a synthetic error with code "-1" and the same NEW or HISTORY
            // direction, delivered synchronously through the normal callback so the view treats it
            // like a server failure.
            onChannelArticleDataCallback(channelItem.getCurrentChannelId(), InfoFlowResponse.error(
                    ErrorReason.netError("-1", "network disconnect"),
                    newest ? NetConstDef.ChannelMethodType.NEW : NetConstDef.ChannelMethodType.HISTORY,
                    false, -1L));
        } else {
            // These keys are the ones onLoadArticles reads; "auto" is not set, so requests from
            // this path default to a manual refresh.
            Bundle bundle = new Bundle();
            bundle.putBoolean("newest", newest);
            bundle.putInt("channel_item_type", channelItem.getChannelItemType());
            onLoadArticles(bundle);
        }
    }

    @Override
    public boolean handleEvent(int command, EventParams input, EventParams extra) {
        // The click handler has first claim; a command it consumes never reaches the switch below.
        if (clickHandler.processCommand(command, input, extra)) {
            return true;
        }
        boolean ret = false;
        switch (command) {
            // model initialisation: hand out the channel ref, optionally clearing cached articles
            case 468:
                ret = true;
                input.put(EventParamsKey.ChannelRef, feedsDataService.createChannelRef(channelType, channelId, true));

                if (clearCache) {
                    Services.get(IFeedsDataService.class).clearChannelArticleData(channelType, true, channelId);
                }
                break;
            // data request
            case 23:
                ret = true;

                requestArticles(input);
            // Case 23 has no break and falls into default, which only breaks, so ret stays true.
            default:
                break;
        }
        return ret;
    }

    @Override
    public void initModel(ChannelItem item) {
        channelItem = item;
        channelId = item.getCurrentChannelId();
        feedsDataService = Services.get(IFeedsDataService.class);
        // The type is fixed to WE_MEDIA whatever the item holds; requests built in onLoadArticles
        // still send NEWS as their own channel type.
        channelType = STFeedsChannelType.WE_MEDIA;
    }

    @Override
    public void onChannelArticleDataCallback(long channelId, InfoFlowResponse articleResponse) {
        String msg = "onChannelArticleDataCallback channelId = " + channelId +
                " response = " + articleResponse;
        // The first argument is true for every response, including the offline error built in
        // requestArticles.
        view.notifyResponse(true, articleResponse);
    }

    @Override
    public void onInitData(Bundle bundle) {
        // A null bundle leaves initData empty, so later loads see no wemedia id and the fallback
        // types.
        initData.clear();
        if (bundle != null) {
            initData.putAll(bundle);
        }
    }

    @Override
    public void onLoadArticles(Bundle bundle) {
        boolean isNew = bundle.getBoolean("newest");
        String wemediaId = this.initData.getString("wemedia_id");
        // getInt returns 0 when wemedia_type is absent; channel_item_type falls back to the
        // request's type, then to INVALID.
        Integer wemediaType = this.initData.getInt("wemedia_type");
        Integer channelItemType = this.initData.getInt("channel_item_type",
                bundle.getInt("channel_item_type", ChannelItemType.INVALID.type));
        // Absent "auto" falls back to the MANUAL refresh type before conversion by getRefreshType.
        int auto = bundle.getInt("auto", ChannelRefreshType.MANUAL.autoType);

        // Uses the field, which setChannelId may have changed after initModel, not the id of any
        // ChannelItem passed with the event.
        long channelId = this.channelId;

        ChannelArticleRequestParam param = new ChannelArticleRequestParam();
        param.method = isNew ? NetConstDef.ChannelMethodType.NEW : NetConstDef.ChannelMethodType.HISTORY;
        // The cached count is looked up under the presenter's WE_MEDIA type, the same type the
        // request is sent under below.
        param.cacheCount = feedsDataService.getArticlesCount(channelType, channelId);
        param.currentChannelId = channelId;
        // Current and parent ids are the same value, so the request targets this channel alone.
        param.parentChannelId = channelId;
        param.recoChannel = 0;
        param.channelType = STFeedsChannelType.NEWS;
        param.auto = ChannelRefreshType.getRefreshType(auto);
        // The tab is the numeric NEWS type as text, taken from the type just assigned above.
        param.tab = String.valueOf(param.channelType.type);
        param.wemediaId = wemediaId;
        param.wemediaType = wemediaType;
        param.channelItemType = channelItemType;
        if (param.paramMap == null) {
            param.paramMap = new HashMap<>();
        }
        // page_style_type is added only when the model item exists and has a non-empty style.
        if (channelItem != null && StringUtil.isNotEmpty(channelItem.style_type)) {
            param.paramMap.put("page_style_type", channelItem.style_type);
        }

        String msg = "onLoadArticles mChanelType = " + channelType +
                " param = " + param;
        // Passing this as the callback routes the result back into onChannelArticleDataCallback.
        feedsDataService.requestChannelArticle(channelType, param, this);
    }

    @Override
    public void setChannelId(long channelId) {
        // Affects later references and requests; a later initModel overwrites it with the item's
        // id.
        this.channelId = channelId;
    }

    public void setClearCache(boolean clearCache) {
        this.clearCache = clearCache;
    }

    public void setView(STFeedsTabContract.ISTFeedsTabView view) {
        this.view = view;
    }

    @Override
    public boolean validateResponse(ChannelArticleResponse response) {
        // Validation is delegated entirely to the shared feeds utility.
        return STFeedsUtils.validateChannelArticleResponse(response);
    }

    @Override
    public void onChannelHoverDataCallback(ChannelArticleRequestParam param, ArticleItem item) {
        // Hover data is handled by the shared default handler, which receives this presenter.
        ChannelHoverDefaults.onChannelHoverDataCallback(this, param, item);
    }
}
