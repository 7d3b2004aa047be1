/*
 * Drives a topic feed list by answering events from its view and loading articles through
 * IFeedsDataService. handleEvent first offers each event to the click handler, then the stat
 * handler, and only then handles a few event ids itself. initModel must run before events 23 or
 * 468, because it sets channelItem and dataService, and setView must run before any response
 * arrives. onInitData and onLoadArticles do nothing, so articles are requested only through event
 * 23.
 */
package com.alibaba.android.uc.business.topic.list;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.uc.business.feeds.channel.controller.STChannelCallback;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelClickHandler;
import com.alibaba.android.uc.business.feeds.channel.controller.STChannelStatHandler;
import com.alibaba.android.uc.business.feeds.channel.util.STFeedsUtils;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.STChannelWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.viewfactory.tab.STFeedsTabContract;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.base.Services;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.StringUtil;

import org.jetbrains.annotations.Nullable;

public class TopicListPresenter implements IObserver, IChannelArticleDataCallback, STFeedsTabContract.ISTFeedsTabPresenter {
    private IFeedsDataService dataService;
    private STFeedsTabContract.ISTFeedsTabView view;
    private STChannelClickHandler clickHandler;
    private STChannelStatHandler statHandler;
    private ChannelItem channelItem;
    private long channelId;
    private ChannelType channelType;

    /**
     * The handlers receive this callback and read channelType from it lazily, so they see later
     * updates from initModel and requestChannelArticles.
     */
    private STChannelCallback channelCallback = new STChannelCallback() {
        @Override
        public ChannelType getChannelType() {
            return channelType;
        }

        @Nullable
        @Override
        public STChannelWindow getChannelWindow() {
            return null;
        }
    };

    public TopicListPresenter(Activity activity) {
        // The handlers are built while channelType is still null, which is why the callback reads
        // the field instead of a copied value.
        clickHandler = new STChannelClickHandler(activity, channelCallback, this);
        STActivityContext context = STAppContext.instance().getActivityContextSafe(activity);
        statHandler = new STChannelStatHandler(context, channelCallback);
    }

    @Override
    public void onInitData(Bundle bundle) {

    }

    @Override
    public void onLoadArticles(Bundle bundle) {

    }

    @Override
    public boolean handleEvent(int eventId, EventParams params, EventParams outEventParams) {
        // The first handler that returns true wins, and the steps after it are skipped.
        if (clickHandler.processCommand(eventId, params, outEventParams)) {
            return true;
        }

        if (statHandler.processCommand(eventId, params, outEventParams)) {
            return true;
        }

        boolean handled = false;

        switch (eventId) {
            case 23:
                requestChannelArticles(params);
                handled = true;
                break;
            case 111:
                // The answer goes into outEventParams as the stored channel item, which is null
                // before initModel.
                outEventParams.put(EventParamsKey.ChannelItem, this.channelItem);
                handled = true;
                break;
            case 468:
                // The ref is built from the channelId field, which setChannelId can override, and
                // is written into the incoming params.
                params.put(EventParamsKey.ChannelRef, dataService.createChannelRef(channelType, channelId, true));
                handled = true;
                break;
            case 1311:
                // Both ArticleId and Position must be present; a missing Position fails when
                // unboxed to int.
                String articleId = (String) params.get(EventParamsKey.ArticleId);
                int position = (Integer) params.get(EventParamsKey.Position);
                // The event counts as handled even when the view is not a TopicChannelListView and
                // nothing is removed.
                if (view != null && (view instanceof TopicChannelListView)) {
                    ((TopicChannelListView) view).deleteAndRefreshList(false, articleId, position);
                }
                handled = true;
                break;

            default:
                break;
        }
        return handled;
    }

    @Override
    public void onChannelArticleDataCallback(long channelId, InfoFlowResponse response) {
        // Every response is forwarded with true as its first argument, whatever channel id it came
        // with.
        view.notifyResponse(true, response);
    }

    @Override
    public void initModel(ChannelItem channelItem) {
        // Caches the type and id from the item and fetches the data service once; later requests
        // still read the current id from channelItem.
        this.channelItem = channelItem;
        channelType = channelItem.getChannelType();
        channelId = channelItem.getCurrentChannelId();
        dataService = Services.get(IFeedsDataService.class);
    }

    @Override
    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setView(STFeedsTabContract.ISTFeedsTabView iTabView) {
        view = iTabView;
    }

    @Override
    public boolean validateResponse(ChannelArticleResponse articleResponse) {
        return STFeedsUtils.validateChannelArticleResponse(articleResponse);
    }

    private void requestChannelArticles(EventParams params) {
        channelType = channelItem.getChannelType();
        // Newest must be a non-null Boolean; true asks for NEW articles and false for HISTORY.
        final boolean newest = (Boolean) params.get(EventParamsKey.Newest);
        final long channelId = this.channelItem.getCurrentChannelId();

        ChannelArticleRequestParam requestParam = new ChannelArticleRequestParam();
        requestParam.method = newest ? NetConstDef.ChannelMethodType.NEW : NetConstDef.ChannelMethodType.HISTORY;
        // The cache count reports how many articles are already held for this type and id.
        requestParam.cacheCount = dataService.getArticlesCount(channelType, channelId);
        requestParam.currentChannelId = channelId;
        // The parent id is the item's own id, while the current id comes from getCurrentChannelId.
        requestParam.parentChannelId = this.channelItem.id;
        requestParam.recoChannel = channelType.type;
        requestParam.channelType = channelType;
        requestParam.paramMap = channelItem.paramMap;
        // paramMap is the channel item's own map, so page_style_type is also written into
        // channelItem and stays there for later requests.
        if (StringUtil.isNotEmpty(channelItem.style_type)) {
            requestParam.paramMap.put("page_style_type", channelItem.style_type);
        }
        // The refresh type is always derived from MANUAL.
        requestParam.auto = ChannelRefreshType.getRefreshType(ChannelRefreshType.MANUAL.autoType);
        // The tab is the numeric type as text; for example, a type of 5 gives "5".
        requestParam.tab = String.valueOf(channelType.type);

        // Passing this as the callback routes the result to onChannelArticleDataCallback.
        dataService.requestChannelArticle(channelType, requestParam, this);
    }
}
