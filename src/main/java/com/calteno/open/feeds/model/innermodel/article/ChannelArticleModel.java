/*
 * Keeps feed articles for each channel in memory through a ChannelArticleRepository and in local
 * storage through repositories reached by mDataServiceProxy, and fetches new pages over the feed
 * network API. An online request first handles blocked local channels and history limits, then
 * builds its cursor from the head or tail card held in memory. The reply goes through
 * handleResponse and then dispatchChannelResponse, which looks up stored status for the page's ids
 * before the cards are stored, saved for NEW requests and reported, followed by hover data. Local
 * reads run the other way: stored cards get their status merged, go into memory, are reported and
 * may start an online request. Container requests fetch a card group's items, splice them into the
 * in-memory list by aggregated id and rewrite the stored head of that list.
 */
package com.calteno.open.feeds.model.innermodel.article;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.ChannelResponse;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItemType;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Item;
import com.calteno.open.feeds.model.api.bean.db.LiveRoomStatus;
import com.calteno.open.feeds.model.api.bean.db.NewsDataResult;
import com.calteno.open.feeds.model.api.bean.db.NewsSaveParam;
import com.calteno.open.feeds.model.api.network.api.FeedsParams;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ContainerItemRequestParam;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.IContainerItemDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.feeds.model.api.service.article.response.ContainerItemResponse;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.feeds.model.api.utils.IMockProvider;
import com.calteno.open.feeds.model.api.utils.ISubscribedObserver;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.AbstractFeedsResponseAdapter;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.base.network.response.ResponseListener;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.database.bean.NewsStatusBean;
import com.calteno.open.feeds.model.database.manager.api.INewsRepository;
import com.calteno.open.feeds.model.database.manager.api.INewsStatusRepository;
import com.calteno.open.feeds.model.innermodel.BaseFeedsModel;
import com.calteno.open.feeds.model.innermodel.channel.IChannelModelService;
import com.calteno.open.feeds.model.utils.FeedsTraceHelper;
import com.calteno.open.feeds.model.utils.InfoFlowJsonDataParser;
import com.calteno.open.feeds.model.utils.InfoFlowTools;
import com.calteno.open.feeds.model.utils.Logger;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChannelArticleModel extends BaseFeedsModel implements IChannelArticleModel {

    private static final String TAG = "STChannelArticleModel";

    /**
     * In-memory article store for the channel type given to the constructor; every read and write
     * of cards in this model goes through it, and it is package-visible.
     */
    ChannelArticleRepository dataSource;

    /**
     * Built with this model; channel item and channel ref proxy updates are forwarded to it.
     */
    private ArticlesReference articlesReference;

    /**
     * Used to save refresh times for newest requests and to find the current channel item when
     * checking page style.
     */
    private IChannelModelService channelModelService;

    public static final int MAX_CHANNEL_ARTICLE_ITEMS_AFTER_REFRESH = 200;

    public ChannelArticleModel(ChannelType channelType, IChannelModelService channelModelService) {
        this.channelModelService = channelModelService;
        this.dataSource = new ChannelArticleRepository(channelType);
        this.articlesReference = new ArticlesReference(this);
    }

    /**
     * Stores the parsed page in the repository together with the status looked up for its ids, and
     * returns the cards it produced, or null. Each card is stamped with the response's channel id.
     * When a request param exists, its paramMap is created if missing, gets the request's tab
     * under "tab", and is set as the card's local ext.
     */
    private List<AbstractCardData> mergeFetchedArticles(ChannelArticleRequestParam requestParam, ChannelArticleResponse response, ChannelResponse channelResponse, NewsStatusBean statusBean) {
        final long channelId = response.getChId();
        List<AbstractCardData> cardDataList = this.dataSource.storeFetchedArticles(response,
                channelResponse.getData(), statusBean);

        if (cardDataList != null) {
            for (AbstractCardData card : cardDataList) {
                card.setChannelId(channelId);
                // Mock requests pass a null param, so their cards only get the channel id.
                if (requestParam == null) {
                    continue;
                }
                if (requestParam.paramMap == null) {
                    requestParam.paramMap = new HashMap<>(2);
                }
                requestParam.paramMap.put("tab", requestParam.tab);
                card.setLocalExt(requestParam.paramMap);
            }
        }
        return cardDataList;
    }

    /**
     * Rewrites the stored rows of a channel after a container's items were spliced into memory. It
     * finds the container's first and last cards in the in-memory list and asks storage for its
     * row count. It then writes back the list head, up to that count plus count, never cutting the
     * container short and never past the list end. It returns early on a non-positive channel id,
     * an empty aggregated id, no channel data, no map entry or cards out of order.
     */
    private void trimChannelDataToCount(final long channelId, String aggregatedId, final int count) {
        if (channelId <= 0 || TextUtils.isEmpty(aggregatedId)) {
            return;
        }

        ChannelArticleData articleData = getChannelData(channelId);
        if (articleData == null) {
            return;
        }
        HashMap<String, List<AbstractCardData>> cardDataHashMap = articleData.getInfoFlowCardDataAggreatedIdMap();

        final List<AbstractCardData> cardDataList = articleData.getInfoFlowCardDataList();
        if (CollectionUtil.isEmpty(cardDataHashMap) || CollectionUtil.isEmpty(cardDataList)) {
            return;
        }

        List<AbstractCardData> cardDatas = cardDataHashMap.get(aggregatedId);
        if (CollectionUtil.isEmpty(cardDatas)) {
            return;
        }

        // Positions come from indexOf on the live list. A missing first card gives -1 and still
        // passes the order check; a missing last card with a present first card fails it.
        final int firstIndex = cardDataList.indexOf(cardDatas.get(0));
        final int lastIndex = cardDataList.indexOf(cardDatas.get(cardDatas.size() - 1));
        if (firstIndex > lastIndex) {
            return;
        }


        // The indexes are taken before the async count. Example: 30 stored rows, count 2 and a
        // list of 60 give a maxCount of 32. A container at 40..42 gives 41 > 32, so nothing is
        // written. A container at 5..7 gives max(8, 32) = 32 and min(32, 60) = 32, so the first 32
        // cards replace the stored channel.
        mDataServiceProxy.async(INewsRepository.class).count(channelId, new DataCallback<Integer>() {
            @Override
            public void onDataCallback(Integer result) {
                Integer maxCount = result + count;
                if (firstIndex + 1 > maxCount) {
                    return;
                }
                maxCount = Math.max(lastIndex + 1, maxCount);
                maxCount = Math.min(maxCount, cardDataList.size());
                // The head of the in-memory list is copied before it is handed to the write.
                List<AbstractCardData> alist = new ArrayList<>(cardDataList.subList(0, maxCount));
                replaceDbChannelData(alist, channelId);
            }
        });
    }

    /**
     * A local-channel request with no local adcode is blocked. requestParam must not be null.
     */
    private boolean isLocalBlocked(ChannelArticleRequestParam requestParam) {
        return ChannelItemType.LOCAL_CHANNEL.type == requestParam.channelItemType
                && TextUtils.isEmpty(requestParam.localAdcode);
    }

    /**
     * Returns the valid card data from the head or from the tail of the channel's articles.
     */
    private AbstractCardData getValidCardData(long channelId, boolean fromHead) {
        ChannelArticleData articleData = getChannelData(channelId);
        if (articleData != null) {
            return fromHead ? articleData.getValidCardDataFromHead() : articleData.getValidCardDataFromTail();
        }
        // Null when the channel has no in-memory data; buildFromCardData then receives null.
        return null;
    }

    private ChannelArticleData getChannelData(long channelId) {
        return this.dataSource.getArticleData(channelId);
    }

    /**
     * A channel with no in-memory data counts as limited, so history requests for it stop at once.
     * Otherwise the limit from the feeds-limit callback is reached when the count is equal or
     * greater. Example: a limit of 100 with 100 cards held returns true.
     */
    private boolean isArticleCountLimited(long channelId) {
        ChannelArticleData articleData = getChannelData(channelId);

        if (articleData == null) {
            return true;
        }

        return articleData.getArticlesCount() >= FeedsModelEntry.getInstance().getGetFeedsLimitCallback().getFeedsLimit();
    }

    /**
     * Stamps the elapsed time and attaches the response as the error's extra. notifyErrorResult
     * needs that extra to know the channel, method type and auto flag; without it nothing is
     * reported.
     */
    private void handleRequestError(final ChannelArticleResponse channelArticleResponse,
                                    final ErrorReason errorReason,
                                    final IChannelArticleDataCallback callback, final long startTime) {
        channelArticleResponse.setCostTime(System.currentTimeMillis() - startTime);
        errorReason.setExtra(channelArticleResponse);
        notifyErrorResult(errorReason, callback);
    }

    /**
     * Parses the raw JSON into a ChannelResponse, traces it, records the HTTP status on it and
     * hands it on to dispatch. Cost time is taken before parsing, so it covers the wait for the
     * reply but not parsing or storing.
     */
    private void handleResponse(ChannelArticleRequestParam requestParam, ChannelArticleResponse response,
                                final IChannelArticleDataCallback callback, final JSONObject newsData,
                                final long startTime, final int httpStatus
    ) {
        response.setCostTime(System.currentTimeMillis() - startTime);

        ChannelResponse channelResponse = InfoFlowJsonDataParser.parseChannelResponse(newsData, true);

        // add trace event.
        FeedsTraceHelper.traceGetChannelItemsOrigin(requestParam, channelResponse, newsData);

        channelResponse.setStatus(httpStatus);
        //解析成功后的返回数据
        response.setChannelResponse(channelResponse);
        dispatchChannelResponse(requestParam, response, callback);
    }

    /**
     * Silent when the reason carries no ChannelArticleResponse. Otherwise, depending on the error
     * code, it reports either an empty success with zero cards or an error response, both with the
     * method type, auto flag and cost time.
     */
    private void notifyErrorResult(ErrorReason errorReason, IChannelArticleDataCallback callback) {
        ChannelArticleResponse response = (ChannelArticleResponse) errorReason.getExtra();
        if (response != null) {
            if (errorReason.getErrorCode() == "-1002") {
                callback.onChannelArticleDataCallback(response.getChId(),
                        InfoFlowResponse.success(response.getType(), 0,
                                response.isAuto(), response.getCostTime()));
            } else {
                callback.onChannelArticleDataCallback(response.getChId(),
                        InfoFlowResponse.error(errorReason,
                                response.getType(),
                                response.isAuto(),
                                response.getCostTime()));
            }
        }
    }

    /**
     * A null callback is replaced by ChannelArticleDataCallback.EMPTY, so validation and dispatch
     * need no null checks. When parsed data exists and the callback accepts the response, load
     * control, no-more tips and status are recorded for the channel. Then stored status for every
     * article id is queried, and the cards are stored, traced, saved and reported in that query's
     * callback. Otherwise an empty success carrying the validity flag is reported at once.
     */
    private void dispatchChannelResponse(ChannelArticleRequestParam requestParam,
                                         final ChannelArticleResponse response,
                                         IChannelArticleDataCallback callback) {
        final ChannelResponse channelResponse = response.getChannelResponse();

        final IChannelArticleDataCallback callback2dispatch = callback == null ? ChannelArticleDataCallback.EMPTY : callback;
        boolean isValid = callback2dispatch.validateResponse(response);
        if (channelResponse != null && channelResponse.getData() != null && isValid) {
            FeedsUtils.recordLoadControl(response.getChId(), channelResponse.getData().getLoadControl());
            FeedsUtils.recordLoadNoMoreTips(response.getChId(), channelResponse.getData().getNoDataTips());
            FeedsUtils.recordLoadStatus(response.getChId(), channelResponse.getStatus());

            List<String> ids = channelResponse.getData().collectArticleIds();
            // Storing waits for this query so each merged card can carry its stored state;
            // everything below runs on the query callback.
            mDataServiceProxy.async(INewsStatusRepository.class).queryDataStatus(ids, new DataCallback<NewsStatusBean>() {
                @Override
                public void onDataCallback(NewsStatusBean statusBean) {
                    final List<AbstractCardData> cardDataList = mergeFetchedArticles(requestParam, response, channelResponse, statusBean);

                    // trace event
                    List<AbstractCardData> cardCache = getChannelArticlesClone(response.getChId());
                    if (requestParam != null) {
                        FeedsTraceHelper.traceGetChannelItemsFlatten(requestParam, channelResponse, cardDataList, cardCache);
                    }

                    // Counts the raw page's items and banners, not the merged cards; this number
                    // picks replace or insert in saveArticlesToDb and is the count reported.
                    final int cardTotalNumber = channelResponse.getData() != null ? channelResponse.getData().getItemAndBannerCount() : 0;
                    // Only NEW requests are written to storage; other method types change memory
                    // only.
                    if (response.getType() == NetConstDef.ChannelMethodType.NEW) {
                        ChannelArticleModel.this.saveArticlesToDb(response.getChId(), channelResponse.getData().isCleanCache(), cardTotalNumber, cardDataList,
                                channelResponse.getData().getRemove_ids());
                    }
                    final InfoFlowResponse resp = InfoFlowResponse.success(response.getType(),
                            cardTotalNumber, response.isAuto(),
                            response.getCostTime()).setLatestDataList(cardDataList)
                            .setCleanCache(channelResponse.getData().isCleanCache())
                            .pullDownHint(channelResponse.getData().getPull_down_hint());

                    // Example: 12 cards, 2 of them fixed headers, on a newest request give a
                    // distinct update count of 10; other requests report all 12.
                    int updateCount = (cardDataList != null ? cardDataList.size() : 0);

                    // fixed header cards are not counted as updates of a newest request
                    if (requestParam != null && requestParam.isNewest() && updateCount > 0) {
                        List<AbstractCardData> headers = ChannelFixHeaderUtils.extractFixedHeaders(cardDataList);
                        updateCount -= headers.size();
                    }

                    resp.setDistinctUpdateCount(updateCount);

                    // Subscribed objects will collect online data through the observer.
                    ISubscribedObserver subscribeObserver = FeedsModelEntry.getInstance().getSubscribeObserver();
                    if (subscribeObserver != null) {
                        subscribeObserver.onUpdate(cardDataList);
                    }

                    callback2dispatch.onChannelArticleDataCallback(response.getChId(), resp);
                    // Hover data comes from the same parsed page and is sent after the main
                    // result.
                    dispatchHoverData(requestParam, channelResponse, callback2dispatch);
                }
            });
        } else {
            callback2dispatch.onChannelArticleDataCallback(response.getChId(),
                    InfoFlowResponse.success(response.getType(), 0,
                            response.isAuto(), response.getCostTime(), isValid));
        }
    }

    /**
     * Only the first hover item is used. An empty list, a null item or an item without an id
     * reports null hover. An item mapped to "articles" is looked up by id in the page's article
     * map, which can also give null. For any other map value no hover callback is made.
     */
    private void dispatchHoverData(ChannelArticleRequestParam requestParam,
                                   ChannelResponse channelResponse,
                                   IChannelArticleDataCallback callback2dispatch) {
        List<Item> dataList = channelResponse.getData().getHover();
        if (CollectionUtil.isEmpty(dataList)) {
            callback2dispatch.onChannelHoverDataCallback(requestParam, null);
            return;
        }
        Item item = dataList.get(0);
        if (item == null || item.getId() == null) {
            callback2dispatch.onChannelHoverDataCallback(requestParam, null);
            return;
        }
        if ("articles".equalsIgnoreCase(item.getMap())) {
            Map<String, ArticleItem> articleItemMap = channelResponse.getData().getArticles();
            if (articleItemMap == null) {
                callback2dispatch.onChannelHoverDataCallback(requestParam, null);
                return;
            }
            callback2dispatch.onChannelHoverDataCallback(requestParam, articleItemMap.get(item.getId()));
            return;
        }
    }

    /**
     * Collects the cards' ids, queries their stored status and merges it into each card in place.
     * It then signals completion by calling the callback with channel id -1 and a null response,
     * so callers must ignore those arguments, as getLocalChannelArticles does.
     */
    final void mergeStatusForCards(final List<AbstractCardData> cards, final IChannelArticleDataCallback callback) {
        List<String> cardIds = new ArrayList<>();
        for (AbstractCardData card : cards) {
            cardIds.add(card.getId());
        }
        mDataServiceProxy.async(INewsStatusRepository.class).queryDataStatus(cardIds, new DataCallback<NewsStatusBean>() {
            @Override
            public void onDataCallback(NewsStatusBean newsStatus) {
                for (AbstractCardData card : cards) {
                    ChannelArticleMergeHelper.mergeStatus(card, newsStatus);
                }
                callback.onChannelArticleDataCallback(-1, null);
            }
        });
    }

    /**
     * Reports a local read and decides whether to go online. With a positive count, a LOCAL
     * success is sent whose distinct count leaves out fixed headers. An online request follows
     * only when doNextTask is set and every card is a fixed header. With no count, doNextTask
     * sends the online request instead of any report; otherwise an empty LOCAL success is
     * reported.
     */
    final void onLocalDataRead(int count, long startTime, ChannelArticleRequestParam param, boolean doNextTask, IChannelArticleDataCallback callback, List<AbstractCardData> cardDataList) {
        Logger.d(TAG, String.format("onReadData: count-%s, forceUpdate-%s, channelId-%s",
                count, doNextTask, param.getChannelId()));
        if (count > 0) {
            InfoFlowResponse infoFlowResponse = InfoFlowResponse.success(
                    NetConstDef.ChannelMethodType.LOCAL,
                    count,
                    true,
                    System.currentTimeMillis() - startTime);
            infoFlowResponse.setLatestDataList(cardDataList);
            int updateCount = cardDataList.size();
            if (updateCount > 0) {
                List<AbstractCardData> headers = ChannelFixHeaderUtils.extractFixedHeaders(cardDataList);
                updateCount -= headers.size();
            }
            infoFlowResponse.setDistinctUpdateCount(updateCount);
            // asyn read from local
            callback.onChannelArticleDataCallback(param.getChannelId(), infoFlowResponse);

            // A cache holding only fixed headers shows the user nothing new, so fresh content is
            // fetched after the local result.
            if (ChannelFixHeaderUtils.allHeaderArticles(cardDataList) && doNextTask) {
                // request online
                requestChannelArticle(param, callback);
            }
        } else if (doNextTask) {
            requestChannelArticle(param, callback);
        } else {
            InfoFlowResponse infoFlowResponse = InfoFlowResponse.success(
                    NetConstDef.ChannelMethodType.LOCAL,
                    count,
                    true,
                    System.currentTimeMillis() - startTime);
            callback.onChannelArticleDataCallback(param.getChannelId(), infoFlowResponse);
        }
    }

    /**
     * Only newest requests record a refresh time, in seconds. A parentChannelId that is neither -1
     * nor the channel itself marks a sub-channel, whose time is saved under its parent.
     */
    private void saveRefreshTime(ChannelArticleRequestParam requestParam) {
        if (!requestParam.isNewest()) {
            return;
        }
        if (requestParam.parentChannelId != -1 && requestParam.parentChannelId != requestParam.getChannelId()) {
            channelModelService.saveSubChannelRefreshTime(requestParam.parentChannelId, requestParam.getChannelId(),
                    InfoFlowTools.currentTimeSeconds());
        } else {
            channelModelService.saveChannelRefreshTime(requestParam.getChannelId(), InfoFlowTools.currentTimeSeconds());
        }
    }

    /**
     * A clean-cache page, or one of ten or more items, replaces all stored rows of the channel. A
     * smaller page is inserted with a limited size of 16 and the server's remove ids. Example: 6
     * items without clean cache go to insertNewsListData; 10 items replace.
     */
    private void saveArticlesToDb(long channelId, boolean isCleanCache, int cardTotalNumber, List<AbstractCardData> cardDataList,
                                  List<String> removeIds) {
        if (isCleanCache || cardTotalNumber >= 10) {
            //replace channel data
            replaceDbChannelData(cardDataList, channelId);
        } else {
            final NewsSaveParam newsSaveParam = new NewsSaveParam();
            newsSaveParam.setChannelId(channelId);
            newsSaveParam.setLimitedSize(16);
            newsSaveParam.setDataList(cardDataList);
            newsSaveParam.setRemoveIds(removeIds);

            mDataServiceProxy.async(INewsRepository.class).insertNewsListData(newsSaveParam);
        }
    }

    @Override
    public void cleanData(long channelId) {
        dataSource.cleanData(channelId);
    }

    @Override
    public ChannelRefProxy createChannelRef(long channelId, boolean auto) {
        // Each call builds a new proxy bound to this model; nothing is cached here.
        return new ChannelRefProxy(channelId, auto, this);
    }

    public void deleteChannel2DB(long channelId) {
        mDataServiceProxy.async(INewsRepository.class).deleteChannelDataInDatabase(channelId);
    }

    /**
     * Same delete as deleteChannel2DB, but it blocks on the sync proxy until it is done.
     */
    public void deleteChannel2DBSync(long channelId) {
        mDataServiceProxy.sync(INewsRepository.class).deleteChannelDataInDatabase(channelId);
    }

    /**
     * Passes a list holding only -1 to deleteNotExistChannels, on the async or the sync proxy as
     * isAynsc chooses.
     */
    public void deleteChannelArticlesDatabase(boolean isAynsc) {
        List<Long> ids = new ArrayList<>();
        ids.add(-1L);
        if (isAynsc) {
            mDataServiceProxy.async(INewsRepository.class).deleteNotExistChannels(ids);
        } else {
            mDataServiceProxy.sync(INewsRepository.class).deleteNotExistChannels(ids);
        }
    }

    /**
     * Deletes one stored item of the channel by wrapping its id in a single-element list; memory
     * is left as it is.
     */
    public void deleteChannelItem2DB(long channelId, String id) {
        final List<String> ids = new ArrayList<>();
        ids.add(id);
        mDataServiceProxy.async(INewsRepository.class).deleteChannelDataItemsInDatabase(channelId, ids);
    }

    /**
     * Memory-only counterpart of deleteChannelItem2DB; the stored row stays until that is called
     * too.
     */
    public int deleteChannelItem2Memory(long channelId, String id) {
        return dataSource.removeItemData(channelId, id);
    }

    @Override
    public void forceRefreshChannelArticle(long channelId, List<AbstractCardData> cardDataList) {
        if (dataSource != null) {
            dataSource.storeLocalArticles(channelId, cardDataList);
        }
    }

    @Override
    public int getArticlesCount(long channelId) {
        ChannelArticleData dataCount = getChannelData(channelId);
        return dataCount == null ? -1 : dataCount.getArticlesCount();
    }

    public ArticlesReference getArticlesReference() {
        return articlesReference;
    }

    /**
     * Returns a new list holding the same card objects, so callers can iterate while the model's
     * list changes; the cards themselves are not copied. The channel must already have data.
     */
    public List<AbstractCardData> getChannelArticlesClone(long channelId) {
        List<AbstractCardData> cardDataList = getChannelData(channelId).getInfoFlowCardDataList();

        List<AbstractCardData> cardDatasClone = new ArrayList<>();
        if (cardDataList != null) {
            cardDatasClone.addAll(cardDataList);
        }
        return cardDatasClone;
    }

    /**
     * Stamps the channel id on the card, as mergeFetchedArticles does for fetched ones.
     */
    public AbstractCardData getInfoFlowItemByIndex(long channelId, int index) {
        AbstractCardData card = getChannelData(channelId).getInfoFlowItemByIndex(index);
        if (card != null) {
            card.setChannelId(channelId);
        }
        return card;
    }

    /**
     * Reads the channel's stored cards asynchronously. When any exist, their status is merged
     * first, then they are put in memory, and the count returned by storeLocalArticles drives
     * onLocalDataRead. forceUpdate is passed on as doNextTask.
     */
    public void getLocalChannelArticles(ChannelArticleRequestParam requestParam, boolean forceUpdate, IChannelArticleDataCallback callback) {
        final long startTime = System.currentTimeMillis();
        mDataServiceProxy.async(INewsRepository.class).readChannelData(requestParam.getChannelId(), 0, new DataCallback<NewsDataResult>() {
            @Override
            public void onDataCallback(NewsDataResult result) {
                final List<AbstractCardData> cardDataList = result.getCardDataList();
                if (result.hasNewsList()) {
                    mergeStatusForCards(cardDataList, new ChannelArticleDataCallback() {
                        @Override
                        public void onChannelArticleDataCallback(long chId, InfoFlowResponse response) {
                            int count = dataSource.storeLocalArticles(requestParam.getChannelId(), cardDataList);
                            onLocalDataRead(count, startTime, requestParam, forceUpdate, callback, cardDataList);
                        }
                    });
                } else {
                    onLocalDataRead(0, startTime, requestParam, forceUpdate, callback, cardDataList);
                }
            }
        });
    }

    /**
     * Same response path as requestChannelArticle, but with no blocking, limit, cursor or
     * page-style checks, and with a static response object. The refresh time is saved only on
     * success.
     */
    public void getTemplatePageArticle(final ChannelArticleRequestParam requestParam, final IChannelArticleDataCallback callback) {
        final ChannelArticleResponse channelArticleResponse = FeedsUtils.createChannelArticleStaticResponse(requestParam);
        final long startTime = System.currentTimeMillis();
        FeedsModelEntry.getInstance().getFeedsNetWorkApi().getTemplatePageArticle(
                requestParam,
                new AbstractFeedsResponseAdapter() {
                    @Override
                    public void onResponse(NetResponse<JSONObject> response) {
                        saveRefreshTime(requestParam);
                        handleResponse(requestParam, channelArticleResponse, callback, response.getResult(), startTime, getStatus());
                    }

                    @Override
                    public void onErrorResponse(ErrorReason error) {
                        handleRequestError(channelArticleResponse, error, callback, startTime);
                    }
                });
    }

    public void markArticlesExposed(List<AbstractCardData> cardDataList) {
        mDataServiceProxy.async(INewsRepository.class).markArticlesExposed(cardDataList);
    }

    @Override
    public void recycleData(long channelId) {
        dataSource.recycleData(channelId, 20);
    }

    /**
     * The write runs later on the async proxy; trimChannelDataToCount copies its slice before
     * calling this.
     */
    public void replaceDbChannelData(final List<AbstractCardData> cardDatas, long channelId) {
        mDataServiceProxy.async(INewsRepository.class).replaceChannelData(cardDatas, channelId);
    }

    /**
     * Clears the channel in memory before storing, so the cards replace the old ones instead of
     * joining them.
     */
    public void replaceMemoryChannelData(List<AbstractCardData> cardDatas, long channelId) {
        cleanData(channelId);
        forceRefreshChannelArticle(channelId, cardDatas);
    }

    @Override
    public void requestChannelArticle(ChannelArticleRequestParam requestParam, final IChannelArticleDataCallback callback) {
        if (isLocalBlocked(requestParam)) {
            Logger.d(TAG, "request article: blocked!");
            if (NetworkUtil.isNetworkConnected()) {
                callback.onChannelArticleDataCallback(requestParam.getChannelId(),
                        InfoFlowResponse.success(requestParam.method,
                                0,
                                requestParam.auto.isAuto(),
                                0));
            } else {
                ErrorReason reason = ErrorReason.netError("-1002", "");
                callback.onChannelArticleDataCallback(requestParam.getChannelId(),
                        InfoFlowResponse.error(reason, requestParam.method, requestParam.auto.isAuto(), 0));
            }
            return;
        }
        // The time is saved here and again by saveRefreshTime on success, so a newest request that
        // fails still moves the refresh time.
        if (requestParam.isNewest()) {
            if (requestParam.parentChannelId != -1 && requestParam.parentChannelId != requestParam.getChannelId()) {
                channelModelService.saveSubChannelRefreshTime(requestParam.parentChannelId, requestParam.getChannelId(),
                        InfoFlowTools.currentTimeSeconds());
            } else {
                channelModelService.saveChannelRefreshTime(requestParam.getChannelId(), InfoFlowTools.currentTimeSeconds());
            }
        } else {
            if (!requestParam.isNewest() && isArticleCountLimited(requestParam.getChannelId())) {
                callback.onChannelArticleDataCallback(requestParam.getChannelId(),
                        InfoFlowResponse.success(NetConstDef.ChannelMethodType.HISTORY, 0, false, 0));
                FeedsModelEntry.getInstance().getNetworkConfig().getModelCallback();
                Logger.d(TAG, "articles count limited");
                return;
            }
        }

        // 判断是获取上一次刷新的还是最新刷新的数据
        requestParam.buildFromCardData(getValidCardData(requestParam.getChannelId(),
                (requestParam.isNewest() || requestParam.isUp())));
        // Created from the param after the cursor is built; the start time right after it is what
        // cost time measures from.
        final ChannelArticleResponse channelArticleResponse = FeedsUtils.createChannelArticleResponse(requestParam);
        final long startTime = System.currentTimeMillis();
        FeedsModelEntry.getInstance().getFeedsNetWorkApi().requestChannelArticle(
                requestParam,
                new AbstractFeedsResponseAdapter() {

                    // Compares the page_style_type sent with the request to the style now set on
                    // the current channel item, treating null as empty on both sides, and traces a
                    // mismatch as an error. Returns false when there is no current channel, no
                    // param map or no channel item.
                    private boolean checkPageStyleChanged(@NonNull ChannelArticleRequestParam param) {
                        if (param.currentChannelId == -1 || param.paramMap == null) {
                            return false;
                        }
                        ChannelItem channelItem = channelModelService.findChannelItem(param.currentChannelId, true);
                        if (channelItem == null) {
                            return false;
                        }
                        String paramPageStyle = param.paramMap == null ? null : param.paramMap.get("page_style_type");
                        if (paramPageStyle == null) {
                            paramPageStyle = "";
                        }
                        String channelItemPageStyle = channelItem.style_type == null ? "" : channelItem.style_type;
                        boolean isPageStyleChanged = !paramPageStyle.equals(channelItemPageStyle);
                        if (isPageStyleChanged) {
                            FeedsModelEntry.getInstance().getFeedsStat().traceError(TOCTrackerMsgBean.builder()
                                    .setInvokeInfo("requestChannelArticle")
                                    .addInvokeArgs("paramPageStyle", paramPageStyle)
                                    .addInvokeArgs("channelPageStyle", channelItemPageStyle)
                                    .addInvokeArgs("cid", param.currentChannelId + "")
                                    .build());
                        }
                        return isPageStyleChanged;
                    }

                    @Override
                    public void onResponse(NetResponse<JSONObject> response) {
                        // A reply for a page whose style changed is dropped with a -1001 error, so
                        // its cards never reach memory or storage and no refresh time is saved.
                        if (checkPageStyleChanged(requestParam)) {
                            callback.onChannelArticleDataCallback(requestParam.getChannelId(),
                                    InfoFlowResponse.error(
                                            ErrorReason.netError("-1001", ""),
                                            requestParam.method,
                                            requestParam.auto.isAuto(),
                                            0
                                    )
                            );
                            return;
                        }
                        saveRefreshTime(requestParam);
                        handleResponse(requestParam, channelArticleResponse, callback, response.getResult(), startTime, getStatus());
                    }

                    @Override
                    public void onErrorResponse(ErrorReason error) {
                        // An error for a page whose style changed gets no callback at all.
                        if (checkPageStyleChanged(requestParam)) {
                            return;
                        }
                        // Debug builds may replace a failed request with mock JSON from the mock
                        // provider, replayed through onResponse as if it came from the network.
                        if (Foundation.isDebug()) {
                            IMockProvider mockProvider = FeedsModelEntry.getInstance().getMockProvider();
                            if (mockProvider != null) {
                                JSONObject data = mockProvider.provide(requestParam);
                                if (data != null) {
                                    NetResponse<JSONObject> response = new NetResponse<>();
                                    response.setResult(data);
                                    onResponse(response);
                                    return;
                                }
                            }
                        }
                        handleRequestError(channelArticleResponse, error, callback, startTime);
                    }
                });
    }

    /**
     * Requests the items of a container card and merges them into the channel's data.
     */
    public void requestContainerItems(final ContainerItemRequestParam requestParam, final IContainerItemDataCallback dataCallback) {
        // When the callback processes responses itself, the parsed response is only filled with
        // the request's container fields and handed back; nothing is stored in memory or in
        // storage. Errors report -72 and an empty reply reports -74.
        if (dataCallback != null && dataCallback.customProcessResponse()) {
            FeedsModelEntry.getInstance().getFeedsNetWorkApi().requestContainerItemRequestParam(
                    requestParam,
                    new AbstractFeedsResponseAdapter() {
                        @Override
                        public void onErrorResponse(ErrorReason error) {
                            if (dataCallback != null) {
                                dataCallback.onContainerItemDataCallback(new ContainerItemResponse(-72));
                            }
                        }

                        @Override
                        public void onResponse(NetResponse<JSONObject> response) {
                            if (response != null && response.getResult() != null) {
                                ContainerItemResponse containerItemResponse = ContainerItemResponse.parser(requestParam.getAggregatedId(), requestParam.getAggregatedStyle(),
                                        response.getResult());
                                containerItemResponse.setChannelId(requestParam.getChannelId());
                                containerItemResponse.setAggregatedId(requestParam.getAggregatedId());
                                containerItemResponse.setAggregatedType(requestParam.getAggregatedType());
                                containerItemResponse.setAggregatedStyle(requestParam.getAggregatedStyle());
                                containerItemResponse.setAggregatedRecoId(requestParam.getAggregatedRecoId());
                                if (dataCallback != null) {
                                    dataCallback.onContainerItemDataCallback(containerItemResponse);
                                }

                            } else {
                                if (dataCallback != null) {
                                    dataCallback.onContainerItemDataCallback(new ContainerItemResponse(-74));
                                }
                            }
                        }
                    });

            return;
        }

        // Default path: parse the items, store them, splice them into the channel list, then
        // rewrite storage.
        FeedsModelEntry.getInstance().getFeedsNetWorkApi().requestContainerItemRequestParam(
                requestParam,
                new AbstractFeedsResponseAdapter() {
                    @Override
                    public void onErrorResponse(ErrorReason error) {
                        if (dataCallback != null) {
                            dataCallback.onContainerItemDataCallback(new ContainerItemResponse(-72));
                        }
                    }

                    @Override
                    public void onResponse(NetResponse<JSONObject> response) {
                        // A missing or unavailable repository turns even a good reply into -74, so
                        // nothing is parsed or stored.
                        if (dataSource == null || !dataSource.isAvailable()) {
                            if (dataCallback != null) {
                                dataCallback.onContainerItemDataCallback(new ContainerItemResponse(-74));
                            }
                            return;
                        }
                        if (response != null && response.getResult() != null) {
                            ContainerItemResponse containerItemResponse = ContainerItemResponse.parser
                                    (requestParam.getAggregatedId(), requestParam.getAggregatedStyle(),
                                            response.getResult());
                            containerItemResponse.setChannelId(requestParam.getChannelId());
                            containerItemResponse.setAggregatedId(requestParam.getAggregatedId());
                            containerItemResponse.setAggregatedType(requestParam.getAggregatedType());
                            containerItemResponse.setAggregatedStyle(requestParam.getAggregatedStyle());
                            containerItemResponse.setAggregatedRecoId(requestParam.getAggregatedRecoId());

                            if (!Foundation.isRelease()) {
                                Logger.i("high_label", "requestContainerItems  containerItemResponse = " + containerItemResponse.toString());
                            }

                            long channelId = containerItemResponse.getChannelId();
                            String aggregatedId = containerItemResponse.getAggregatedId();

                            if (CollectionUtil.isEmpty(containerItemResponse.getArticles())) {
                                // no articles in the response
                                if (dataCallback != null) {
                                    dataCallback.onContainerItemDataCallback(containerItemResponse);
                                }
                                return;
                            }

                            // An empty result here is reported with the unchanged response, not as
                            // an error.
                            List<AbstractCardData> cardDatas = dataSource.storeContainerItems(containerItemResponse);

                            if (CollectionUtil.isEmpty(cardDatas)) {
                                if (dataCallback != null) {
                                    dataCallback.onContainerItemDataCallback(containerItemResponse);
                                }
                                return;
                            }

                            int count = cardDatas.size();
                            // Taken before the splice, and passed as count to
                            // trimChannelDataToCount.
                            int diffCount = dataSource.getDiffCount(channelId, aggregatedId, count);

                            // A failed splice reports -75 and leaves storage untouched.
                            if (!dataSource.updateInfoFlowCardDataListFormContainerItems(channelId, aggregatedId, cardDatas)) {
                                if (dataCallback != null) {
                                    dataCallback.onContainerItemDataCallback(new ContainerItemResponse(-75));
                                }
                                return;
                            }

                            // Storage is rewritten only after memory holds the new items, because
                            // the trim copies from the in-memory list.
                            trimChannelDataToCount(channelId, aggregatedId, diffCount);

                            if (dataCallback != null) {
                                dataCallback.onContainerItemDataCallback(containerItemResponse);
                            }

                        } else {
                            if (dataCallback != null) {
                                dataCallback.onContainerItemDataCallback(new ContainerItemResponse(-74));
                            }
                        }
                    }
                });

    }

    /**
     * Loads a page from filePath through the mock network call and dispatches it as a NEW request
     * with a null param. Its cards get no local ext, no flatten trace runs and no refresh time is
     * saved, but the page is still saved to storage like any NEW page.
     */
    public void requestMockChannelArticle(final long channelId, String filePath,
                                          final ChannelArticleDataCallback dataCallback, final ChannelType channelType) {
        FeedsParams feedsParams = new FeedsParams();
        FeedsModelEntry.getInstance().getFeedsNetWorkApi().requestMockChannelArticle(filePath, feedsParams,
                new ResponseListener() {
                    @Override
                    public void onErrorResponse(ErrorReason error) {
                        ChannelArticleResponse channelArticleResponse = new ChannelArticleResponse();
                        channelArticleResponse.setChId(channelId);
                        channelArticleResponse.setType(NetConstDef.ChannelMethodType.NEW);
                        error.setExtra(channelArticleResponse);
                        notifyErrorResult(error, dataCallback);
                    }

                    @Override
                    public void onResponse(NetResponse<JSONObject> response) {
                        ChannelArticleResponse channelArticleResponse = new ChannelArticleResponse();
                        channelArticleResponse.setChId(channelId);
                        channelArticleResponse.setType(NetConstDef.ChannelMethodType.NEW);
                        channelArticleResponse.setChannelResponse(InfoFlowJsonDataParser.parseChannelResponse(
                                response.getResult(), true));
                        dispatchChannelResponse(null, channelArticleResponse, dataCallback);
                    }
                });
    }

    public void saveLiveRoomStatus(String aggregatedId, @NonNull LiveRoomStatus liveRoomStatus) {
        mDataServiceProxy.async(INewsStatusRepository.class).saveLiveRoomStatus(aggregatedId, liveRoomStatus);
    }

    /**
     * Writes the same read status for the aggregated id to both repositories, one after the other,
     * each asynchronously.
     */
    public void saveReadStatus(String aggregatedId, final int readStatus) {
        this.mDataServiceProxy.async(INewsRepository.class).saveReadStatus(aggregatedId, readStatus);
        this.mDataServiceProxy.async(INewsStatusRepository.class).saveReadStatus(aggregatedId, readStatus);
    }

    public void updateChannelItemProxy(final ChannelItem channelItem) {
        this.articlesReference.updateChannelItemProxy(channelItem);
    }

    public void updateChannelRefProxy(final List<ChannelItem> list) {
        this.articlesReference.updateChannelRefProxy(list);
    }

    /**
     * Skipped when the card has no bean or its id is null or empty; otherwise the stored row for
     * the channel and id is updated with the bean.
     */
    public void updateNewsData(long channelId, @NonNull AbstractCardData abstractCardData) {
        if (abstractCardData.getBean() != null && !StringUtil.isEmptyWithNull(abstractCardData.getId())) {
            mDataServiceProxy.async(INewsRepository.class).updateNewsData(channelId, abstractCardData.getId(), abstractCardData.getBean());
        }
    }
}
