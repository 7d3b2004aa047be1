/*
 * Prefetches further episodes of the same series (the extension's partId) while a video plays in
 * the background, and records the watched episode as a drama record. Position callbacks enter
 * through onPlayerPositionListener: when the remaining time falls under the article's real-time
 * play time, handleEvent applies its gates and requestRealTimeArticles sends a channel request
 * built from the page's ArticleRequestBinder. The response callback parses the articles and stores
 * them in EpisodeExpendDataManager under the window context code and partId, then preloads the
 * first one. mIsRequesting, mRetryCount and lastArticleId are shared between handleEvent and the
 * asynchronous callbacks. onRelease nulls the binder and channel model, so later requests are not
 * built and late responses are dropped.
 */
package com.alibaba.android.uc.service.media.plugins;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.bean.RealTimeRequestParam;
import com.alibaba.android.uc.business.bailing.request.ArticleRequestBinder;
import com.alibaba.android.uc.business.bailing.request.SchemeParamsCache;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.EpisodeExpendDataManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.service.IMediaDataService;
import com.alibaba.android.uc.service.media.service.IMediaStateChangeListener;
import com.alibaba.android.uc.service.video.preload.VideoPreloadHelper;
import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.ChannelResponse;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Data;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.bean.dataitem.ImmersionInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.Item;
import com.calteno.open.feeds.model.api.bean.dataitem.RealTimeReqScene;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.base.network.bean.ErrorReason;
import com.calteno.open.feeds.model.base.network.response.AbstractFeedsResponseAdapter;
import com.calteno.open.feeds.model.base.network.response.NetResponse;
import com.calteno.open.feeds.model.innermodel.channel.ChannelModel;
import com.calteno.open.feeds.model.innermodel.channel.IChannelModelService;
import com.calteno.open.feeds.model.utils.InfoFlowJsonDataParser;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.hybrid.style.model.BizConfigManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MediaEpisodeExpendPlugin implements IMediaStateChangeListener {

    private final String      tag                = "MediaEpisodeExpendPlugin";
    /**
     * Taken in the constructor for the page id current at that moment; it supplies the real-time
     * params, channel item and scheme cache for every request.
     */
    private ArticleRequestBinder articleRequestBinder;
    /**
     * Replaced by a new ChannelModel before each request and only read in onResponse to look up
     * the channel item; null after onRelease, which makes onResponse discard the data.
     */
    private IChannelModelService channelModel;
    /**
     * Failures for the current article: handleEvent stops once this exceeds preloadRetryCount, so
     * with the default of 1 a request is still sent at counts 0 and 1.
     */
    private int mRetryCount = 0;
    private String lastArticleId = "";
    /**
     * Set while a request is in flight so the repeated position callbacks inside the trigger
     * window do not send duplicates.
     */
    private boolean mIsRequesting = false;
    /**
     * Compared by reference, so the record is saved once per distinct article object.
     */
    private Article mSavedArticle;
    /**
     * These thresholds are static and overwritten by every constructor call, so the most recently
     * created plugin's switcher values apply to all instances.
     */
    private static int triggerEpisodeCount;
    private static int preloadMaxCount = 1;
    private static int preloadRetryCount = 1;

    /**
     * Reads the thresholds from ImmersiveAguaSwitcher and binds to the request binder of the last
     * page id known to the playlist manager.
     */
    public MediaEpisodeExpendPlugin() {
        triggerEpisodeCount = ImmersiveAguaSwitcher.triggerPreloadEpisodeCount();
        preloadMaxCount = ImmersiveAguaSwitcher.preloadEpisodeMaxCount();
        preloadRetryCount = ImmersiveAguaSwitcher.preloadEpisodeRetryCount();
        String lastPageId = MediaPlayListManager.getInstance().getLastPageId();
        articleRequestBinder = Services.get(IMediaDataService.class).getCurrentPageArticleRequestBinder(lastPageId);
    }

    @Override
    public void onPlayerPositionListener(int duration, int currentPosition) {
        // Both the episode trigger and the record save only run during background playback.
        if (Services.get(IMediaControlService.class).isPlayingOnBg()){
            if (duration > 0 && currentPosition > 0) {
                Article article = MediaPlayListManager.getInstance().getCurrentPlayItem();
                checkAllowChangeEpisodeAtLocal(article, currentPosition, duration);
                // The save time is in seconds and the position is truncated; every position from
                // that second on counts, and each article is saved once.
                if (article != mSavedArticle && isPlayRecordSaveDue(currentPosition)) {
                    mSavedArticle = article;
                    saveArticleWhenPlayEpisodeArticle(article);
                }
            }
        }
    }

    @Override
    public void onRelease() {
        articleRequestBinder = null;
        channelModel = null;
    }

    /**
     * 播放到阈值后将整个视频播放记录保存到历史记录
     */
    protected void saveArticleWhenPlayEpisodeArticle(AbstractCardData abstractCardData) {
        if (!(abstractCardData instanceof Article)){
            return;
        }
        // A null card fails the instanceof check above and returns, so the cast is always valid
        // here.
        Article article = (Article) abstractCardData;
        if (article.getBean() == null || article.getBean().extension == null) {
            return;
        }

        Extension extension = article.getBean().extension;
        if (TextUtils.isEmpty(extension.partId)){
            return;
        }
        DramaRecord dramaRecord = new DramaRecord();
        dramaRecord.setId = extension.partId;
        dramaRecord.setItemId = article.getId();
        dramaRecord.setItemUrl = article.getUrl();
        // The serial joins the article id and subset index, e.g. id "a1" with subsetIndex 3 gives
        // "a1_3".
        dramaRecord.setSn = article.getId() + "_" + extension.subsetIndex;
        // The record is upserted only when BizConfigManager accepts the item URL.
        if (BizConfigManager.getInstance().isStyleIdValid(dramaRecord.setItemUrl)) {
            Services.get(IFeedDataService.class).getDramaRecordService().upsert(dramaRecord);
        }
    }

    /**
     * A null or empty list is still handed to the data manager; preloadFirstArticle returns early
     * for it.
     */
    private void saveExpendData(String windowCode, String partId, List<AbstractCardData> articles) {
        EpisodeExpendDataManager.getInstance().addEpisodeExpendData(windowCode, partId, articles);
        preloadFirstArticle(articles);
    }

    /**
     * Returns null after release or on any exception, which requestRealTimeArticles treats as "no
     * request".
     */
    private ChannelArticleRequestParam buildChannelArticleRequestParam(Article card) {
        if (articleRequestBinder == null) {
            return null;
        }
        try {
            RealTimeRequestParam realTimeRequestParam = articleRequestBinder.generateRealTimeRequestParam(card.getId(),
                    NetConstDef.RealTimeReqType.EPISODE_REFRESH.type, String.valueOf(STFeedSceneType.LISTEN_VIDEO_IMMERSIVE.type));
            ChannelItem channelItem = articleRequestBinder.getChannelItem();
            SchemeParamsCache paramsCache = articleRequestBinder.getSchemeParamsCache();
            ChannelArticleRequestParam requestParam = new ChannelArticleRequestParam();
            requestParam.setChannelItem(channelItem.copyFrom(), STFeedsChannelType.BAILING_IMMERSIVE);
            requestParam.auto = ChannelRefreshType.MANUAL;
            requestParam.method = NetConstDef.ChannelMethodType.NEW;
            // inflateParamMap runs before addRequestParams, which may then set currentChannelId
            // from the channel item.
            inflateParamMap(requestParam, realTimeRequestParam, channelItem, card);
            requestParam.platfrom = -1;
            addRequestParams(requestParam, channelItem, paramsCache);
            return requestParam;
        } catch (Throwable e) {
            AssertUtil.fail(e);
            traceInfo("buildChannelArticleRequestParam", "ChannelArticleRequestParam error" + e.getMessage());
            return null;
        }
    }

    private boolean isPlayRecordSaveDue(long currentPosition) {
        // Save time is in seconds and position in milliseconds: with a save time of 30, position
        // 30999 gives 30 and is due, while 29999 gives 29 and is not.
        return ImmersiveAguaSwitcher.getEpisodePlayRecordSaveTime() <= currentPosition / 1000;
    }

    private void traceInfo(String methodName, String message) {
        STFeedsTraceUtils.info(tag, TOCTrackerMsgBean.builder()
                .setBizType("Immersive")
                .addInvokeArgs(methodName, methodName).setMsg(message)
                .build());
    }

    private void preloadFirstArticle(List<AbstractCardData> abstractCardData) {
        if (CollectionUtil.isEmpty(abstractCardData)) {
            return;
        }
        // The cast holds because saveRequestChannelArticle only builds Article entries.
        VideoPreloadHelper.bind((Article) abstractCardData.get(0), 0);
    }

    /**
     * Gate chain that decides whether one more episode request is sent for the playing article.
     */
    private void handleEvent(Article article) {
        if (article == null || article.getBean() == null)  {
            traceInfo("handEvent", "article is null");
            return;
        }
        if(article.getBean() == null || article.getBean().extension == null || TextUtils.isEmpty(article.getBean().extension.partId)){
            traceInfo("handEvent", "article is null");
            return;
        }
        // Articles for which ArticleHelper.isFromList is true are never expanded.
        if(ArticleHelper.isFromList(article)){
            traceInfo("handEvent", "article is null");
            return;
        }
        // A new article id resets the retry count and the in-flight flag, so a stuck or exhausted
        // earlier article does not block the next one.
        if (!TextUtils.equals(article.getId(), lastArticleId)) {
            lastArticleId = article.getId();
            mRetryCount = 0;
            mIsRequesting = false;
        }
        final String windowContextCode = String.valueOf(MediaPlayListManager.getInstance().getLastWindowContextCode());
        final String partId = article.getBean().extension.partId;

        // Nothing is requested once the manager reports no more data for this window and part.
        boolean hasMoreExpendData = EpisodeExpendDataManager.getInstance().queryHasMoreExpendData(windowContextCode, partId);

        if (mIsRequesting || !hasMoreExpendData || mRetryCount > preloadRetryCount) {
            traceInfo("handEvent", "isRequesting==" + mIsRequesting + "  hasMoreExpendData==" + hasMoreExpendData
                    + "  mRetryCount==" + mRetryCount);
            return;
        }
        int episodeExpendDataCount = EpisodeExpendDataManager.getInstance().getEpisodeExpendDataCount(windowContextCode, partId);
        // Requests only while the stored count is at or below the trigger: with
        // triggerEpisodeCount 2, a stored count of 2 requests and 3 does not.
        if(episodeExpendDataCount > triggerEpisodeCount){
            return;
        }
        channelModel = new ChannelModel(STFeedsChannelType.BAILING_IMMERSIVE);
        try {
            requestRealTimeArticles(article);
        } catch (Throwable e) {
            // Clears the flag so a throw from the request setup does not block later attempts.
            mIsRequesting = false;
            traceInfo("handEvent", "requestRealTimeArticles fail");
            AssertUtil.fail(e);
        }
    }

    private void requestRealTimeArticles(Article card) {
        // Offline returns before the flag is set and without counting a retry, so the next
        // position callback tries again.
        if(!NetworkUtil.isNetworkConnected()){
            return;
        }
        traceInfo("handEvent", "requestRealTimeArticles article===" + (card == null ? "" : card.getTitle()));
        final String partId = card.getBean().extension.partId;
        // Set before building the params so every early return below must clear it again.
        mIsRequesting = true;
        final ChannelArticleRequestParam requestParam = buildChannelArticleRequestParam(card);
        if (requestParam == null) {
            mIsRequesting = false;
            return;
        }
        // A reco type of "2" replaces the channel id set by addRequestParams with 0.
        if ("2".equals(articleRequestBinder.getSchemeParamsCache().getRecoType())) {
            requestParam.currentChannelId = 0;
        }
        FeedsModelEntry.getInstance().getFeedsNetWorkApi().requestChannelArticle(requestParam, new AbstractFeedsResponseAdapter() {

            @Override
            public void onErrorResponse(ErrorReason error) {
                mIsRequesting = false;
                // Each network error counts towards the retry limit checked in handleEvent.
                mRetryCount++;
            }

            @Override
            public void onResponse(NetResponse<JSONObject> response) {
                mIsRequesting = false;

                // Responses arriving after onRelease, or for a channel whose page style changed,
                // are ignored.
                if (channelModel == null || isPageStyleMismatch(requestParam)) {
                    return;
                }
                try {
                    saveRequestChannelArticle(partId, response);
                } catch (Throwable e) {
                    AssertUtil.fail(e);
                    // Pushes the count past any limit so handleEvent stops requesting until the
                    // article id changes.
                    mRetryCount = Integer.MAX_VALUE;
                    traceInfo("requestChannelArticle", "onResponse error");
                }
            }

            // Looks up the channel by the request's channel id and compares its style_type with
            // the page_style_type sent, treating null as "". A missing channel or an id of -1
            // counts as no mismatch; e.g. "1" sent against a channel style of "" returns true and
            // logs an error trace.
            private boolean isPageStyleMismatch(@NonNull ChannelArticleRequestParam requestParam) {
                if (requestParam.currentChannelId != -1L && requestParam.paramMap != null) {
                    ChannelItem channelItem = channelModel.findChannelItem(requestParam.currentChannelId, true);
                    if (channelItem == null) {
                        return false;
                    }
                    String paramPageStyle = requestParam.paramMap == null ? null : requestParam.paramMap
                            .get("page_style_type");
                    paramPageStyle = paramPageStyle == null ? "" : paramPageStyle;

                    String channelPageStyle = channelItem.style_type == null ? "" : channelItem.style_type;
                    boolean match = !paramPageStyle.equals(channelPageStyle);
                    if (match) {
                        FeedsModelEntry.getInstance().getFeedsStat().traceError(TOCTrackerMsgBean.builder()
                                .setInvokeInfo("requestChannelArticle")
                                .addInvokeArgs("paramPageStyle", paramPageStyle)
                                .addInvokeArgs("channelPageStyle", channelPageStyle)
                                .addInvokeArgs("cid", "" + requestParam.currentChannelId)
                                .build());
                    }
                    return match;
                }
                return false;
            }
        });
    }

    /**
     * 保存返回数据
     */
    private void saveRequestChannelArticle(String partId, NetResponse<JSONObject> response) {
        // The window code is read when the response arrives, not when the request was sent, and
        // the data is stored under that code.
        final ChannelResponse channelResponse = InfoFlowJsonDataParser.parseChannelResponse(response.getResult(), true);
        int lastWindowContextCode = MediaPlayListManager.getInstance().getLastWindowContextCode();

        // When the response has no article ids, null is stored for the part.
        if (channelResponse.getData() != null && !CollectionUtil.isEmpty(channelResponse.getData().collectArticleIds())) {
            final Data data = channelResponse.getData();
            final List<Item> items = data.getItems();
            final List<AbstractCardData> articles = new ArrayList<>();
            if (items != null && items.size() > 0) {

                for (Item item : items) {
                    if (item == null) {
                        continue;
                    }
                    final String id = item.getId();
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }

                    // Only items mapped to "articles" (any case) whose id has an entry in the
                    // response's article map are kept, in item order; all other items are skipped.
                    if ("articles".equalsIgnoreCase(item.getMap())) {
                        if (data.getArticles() == null || !data.getArticles().containsKey(id)) {
                            continue;
                        }
                        final Article article = new Article(data.getArticles().get(id));
                        traceInfo("saveRequestChannelArticle", "article title===" + (article.getBean() == null ? "" : article.getTitle()));
                        articles.add(article);
                    }

                }
            }
            saveExpendData(String.valueOf(lastWindowContextCode), partId, articles);

        } else {
            saveExpendData(String.valueOf(lastWindowContextCode), partId, null);
        }
    }

    /**
     * Copies media id, numeric media type and a positive channel id into the request. A digit-only
     * type too large for an int makes parseInt throw; inside buildChannelArticleRequestParam that
     * exception is caught and null is returned.
     */
    public void addRequestParams(ChannelArticleRequestParam param, ChannelItem channelItem, SchemeParamsCache paramsCache) {
        final String wemediaId = paramsCache.getMediaId();
        if (!TextUtils.isEmpty(wemediaId)) {
            param.wemediaId = wemediaId;
        }

        final String wemediaType = paramsCache.getMediaType();
        if (!TextUtils.isEmpty(wemediaType) && TextUtils.isDigitsOnly(wemediaType)) {
            param.wemediaType = Integer.parseInt(wemediaType);
        }

        // Ids of zero or below leave currentChannelId as it was.
        if (channelItem.id > 0) {
            param.currentChannelId = channelItem.id;
        }

        param.channelItemType = channelItem.getChannelItemType();
    }


    /**
     * 剩余播放时长小于阈值时，触发选集扩展请求
     */
    protected void checkAllowChangeEpisodeAtLocal(Article card, long currentPosition, long duration) {
        if (card == null || card.getBean() == null || card.getBean().immersionInfo == null) {
            return;
        }
        final ImmersionInfo immersionInfo = card.getBean().immersionInfo;
        if(immersionInfo.getVideoReplaceScene() == null){
            return;
        }
        if (!immersionInfo.getVideoReplaceScene().isRealTimeEnable()) {
            return;
        }
        final RealTimeReqScene realTimeReqScene = immersionInfo.getVideoReplaceScene();
        // A negative play time disables the trigger for this article.
        if(realTimeReqScene.getPlayTime() < 0){
            return;
        }

        if ((duration - currentPosition) < (realTimeReqScene.getPlayTime() * 1000)) {
            handleEvent(card);
        }

    }


    /**
     * 填充请求参数
     */
    protected void inflateParamMap(@NonNull ChannelArticleRequestParam param, RealTimeRequestParam realTimeParam, ChannelItem channelItem, Article article) {
        // Reuses an existing map, so keys set earlier by the caller are kept unless overwritten
        // below.
        if (param.paramMap == null) {
            param.paramMap = new HashMap<>();
        }
        final Map<String, String> paramMap = param.paramMap;

        // The channel's scene_type is a default that a non-null realTimeParam overwrites further
        // down.
        paramMap.put("scene_type", String.valueOf(channelItem.scene_type));
        paramMap.put("screen_status", NetConstDef.ScreenStatus.PORTRAIT.status);
        paramMap.put("req_scene", NetConstDef.RequestSceneType.EPISODE_LOCAL_REPLACE.type);
        // Asks the server for at most preloadMaxCount episodes per request.
        paramMap.put("count", String.valueOf(preloadMaxCount));
        if (article.getBean() != null) {
            // Put even when the transfer info is null.
            paramMap.put("transfer_info", article.getTransferInfo());

            if (article.getBean().extension != null) {
                String recoTransferInfo = article.getBean().extension.recoTransferInfo;
                if (!TextUtils.isEmpty(recoTransferInfo)) {
                    Map<String, String> recoTransferInfoMap = new HashMap<>(2);
                    recoTransferInfoMap.put("reco_transfer_info", recoTransferInfo);
                    // Sent as a JSON object holding the single reco_transfer_info key.
                    paramMap.put("iflow_transfer_info_map", GsonUtil.toJson(recoTransferInfoMap));
                }
            }
        }

        if (article.getBean() != null && article.getBean().dataSource != null) {
            DataSource dataSource = article.getBean().dataSource;
            paramMap.put("data_source_id", String.valueOf(dataSource.getSourceId()));
            paramMap.put("data_source_type", String.valueOf(dataSource.getSourceType()));
        }

        if (realTimeParam != null) {
            paramMap.put("scene_type", String.valueOf(realTimeParam.sceneType));
            paramMap.put("realtime_req_type", realTimeParam.realTimeReqType);
            paramMap.put("realtime_req_item_id", realTimeParam.realTimeReqItemId);
        }

        if (article.getBean() != null && article.getBean().extension != null) {
            // The parent item id is the series partId, which is also the storage key used for the
            // results.
            paramMap.put("realtime_req_parent_item_id", article.getBean().extension.partId);
        }

    }
}
