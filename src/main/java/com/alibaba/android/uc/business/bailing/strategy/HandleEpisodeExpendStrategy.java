/*
 * Loads episode-expansion articles for the current immersive article and caches them per window
 * and episode part, then preloads the next card's video. handEvent reads the article from the
 * event and skips articles without a partId or that come from a list. If the cache in
 * EpisodeExpendDataManager already holds more items than the trigger threshold, it only preloads.
 * Otherwise it builds an episode-refresh channel request, parses the reply into Article cards and
 * caches them. The instance fields tie handEvent to the network callbacks, and the thresholds are
 * read from ImmersiveAguaSwitcher in the constructor.
 */
package com.alibaba.android.uc.business.bailing.strategy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.ImmersiveWindowContract;
import com.alibaba.android.uc.business.bailing.adapter.ImmersiveRecyclerAdapter;
import com.alibaba.android.uc.business.bailing.bean.RealTimeRequestParam;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.business.bailing.util.EpisodeExpendDataManager;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.calteno.open.feeds.model.FeedsModelEntry;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.ChannelResponse;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Data;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.feeds.model.api.bean.dataitem.Item;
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
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加载和缓存剧集展开数据
 */
public class HandleEpisodeExpendStrategy<V extends ImmersiveWindowContract.AbstractImmersiveWindow> implements EventStrategy<ImmersiveWindowContract.IImersiveWindowPresenter, V, EventParams> {

    /**
     * These are static, so each new instance's constructor overwrites the values for every
     * instance.
     */
    private static int triggerPreloadCount;
    private static int preloadMaxCount;
    /**
     * Retry ceiling compared against mRetryCount; requests stop once the count exceeds it.
     */
    private static int maxRetryCount;

    /**
     * Per-article request state; handEvent resets all three when a different article id arrives.
     */
    private int mRetryCount = 0;
    private String mLastArticleId = "";
    /**
     * Guards against sending a second request while one is in flight.
     */
    private boolean mRequesting = false;

    /**
     * Created anew before each request and read later in the response callback, so the callback
     * sees the model for the latest request.
     */
    private IChannelModelService channelModelService;

    public HandleEpisodeExpendStrategy() {
        triggerPreloadCount = ImmersiveAguaSwitcher.triggerPreloadEpisodeCount();
        preloadMaxCount = ImmersiveAguaSwitcher.preloadEpisodeMaxCount();
        maxRetryCount = ImmersiveAguaSwitcher.preloadEpisodeRetryCount();
    }

    @Override
    public boolean handEvent(ImmersiveWindowContract.IImersiveWindowPresenter presenter, V window, EventParams data) {
        // Every path returns true, whether or not any work is done.
        if (data == null || data.get(EventParamsKey.ArticleKey) == null) {
            return true;
        }
        // A preload count of zero turns the feature off entirely.
        if (preloadMaxCount == 0) {
            return true;
        }
        Article article = (Article) data.get(EventParamsKey.ArticleKey);
        if (article == null || article.getBean() == null || article.getBean().extension == null || TextUtils.isEmpty(article.getBean().extension.partId) ||
                ArticleHelper.isFromList(article)) {
            traceInfo("handEvent", "article is null");
            return true;
        }
        // Switching articles clears the retry count and the in-flight flag, giving the new article
        // a fresh set of attempts.
        if (!TextUtils.equals(article.getId(), mLastArticleId)) {
            mLastArticleId = article.getId();
            mRetryCount = 0;
            mRequesting = false;
        }
        String windowHashCodeStr = window.getContextHashCode();
        String partId = article.getBean().extension.partId;
        boolean hasMoreExpendData = EpisodeExpendDataManager.getInstance().queryHasMoreExpendData(windowHashCodeStr, partId);
        // With maxRetryCount 2, requests go on while mRetryCount is 0, 1 or 2 and stop after the
        // third error, since only then is the count greater than 2.
        if (mRequesting || !hasMoreExpendData || mRetryCount > maxRetryCount) {
            traceInfo("handEvent", "isRequesting==" + mRequesting + "  hasMoreExpendData==" + hasMoreExpendData + "  mRetryCount==" + mRetryCount);
            return true;
        }

        int episodeExpendDataSize = EpisodeExpendDataManager.getInstance().getEpisodeExpendDataCount(windowHashCodeStr, partId);
        //数据数量大于阈值，触发预加载下一视频
        if (episodeExpendDataSize > triggerPreloadCount) {
            preloadNextVideo(window);
            return true;
        }
        channelModelService = new ChannelModel(window.getCurChannelType());
        try {
            requestRealTimeArticles(presenter, window, article);
        } catch (Throwable e) {
            mRequesting = false;
            traceInfo("handEvent", "requestRealTimeArticles fail");
            AssertUtil.fail(e);
        }
        return true;
    }


    private void requestRealTimeArticles(final ImmersiveWindowContract.IImersiveWindowPresenter presenter, final V window, final Article article) throws Exception {
        // Returns without setting mRequesting, so a later event can try again once the network is
        // back.
        if (!NetworkUtil.isNetworkConnected()) {
            return;
        }
        if (presenter == null) {
            return;
        }
        final String partId = article.getBean().extension.partId;
        // This is set before the request is sent and cleared in the callbacks or when building or
        // sending the request throws, so handEvent skips while a request is in flight.
        mRequesting = true;
        final ChannelArticleRequestParam requestParam = createEpisodeRequestParam(presenter, window, article);
        // For reco type "2" the channel id is forced to 0, which the response callback's
        // page-style check then uses for its channel lookup.
        if ("2".equals(presenter.getRecoType())) {
            requestParam.currentChannelId = 0L;
        }
        FeedsModelEntry.getInstance().getFeedsNetWorkApi().requestChannelArticle(requestParam,
                new AbstractFeedsResponseAdapter() {
                    @Override
                    public void onErrorResponse(ErrorReason errorReason) {
                        // Each network error counts toward the retry limit checked in handEvent.
                        mRequesting = false;
                        mRetryCount++;
                    }

                    @Override
                    public void onResponse(NetResponse<JSONObject> response) {
                        mRequesting = false;
                        // A page-style mismatch drops the response without caching it or
                        // preloading.
                        if (isPageStyleMismatch(requestParam)) {
                            return;
                        }
                        try {
                            handleEpisodeResponse(window, partId, response);
                        } catch (Throwable throwable) {
                            AssertUtil.fail(throwable);
                            // A parse or cache failure sets the count to the maximum, so handEvent
                            // stops requesting until the article id changes.
                            mRetryCount = Integer.MAX_VALUE;
                            traceInfo("requestChannelArticle", "onResponse error");
                        }
                    }

                    private boolean isPageStyleMismatch(@NonNull ChannelArticleRequestParam param) {
                        // Only checks when a channel id was set and params exist; an unknown
                        // channel counts as no mismatch.
                        if (param.currentChannelId != -1L && param.paramMap != null) {

                            ChannelItem channelItem = channelModelService.findChannelItem(param.currentChannelId, true);
                            if (channelItem == null) {
                                return false;
                            }

                            String paramPageStyle = param.paramMap == null ? null : param.paramMap.get("page_style_type");
                            // Missing styles are treated as empty strings, so both missing means
                            // no mismatch.
                            paramPageStyle = paramPageStyle == null ? "" : paramPageStyle;
                            String channelPageStyle = channelItem.style_type == null ? "" : channelItem.style_type;
                            boolean mismatch = !paramPageStyle.equals(channelPageStyle);
                            if (mismatch) {
                                FeedsModelEntry.getInstance().getFeedsStat().traceError(
                                        TOCTrackerMsgBean.builder().setInvokeInfo("requestChannelArticle").addInvokeArgs("paramPageStyle", paramPageStyle)
                                                .addInvokeArgs("channelPageStyle", channelPageStyle).addInvokeArgs("cid", "" +param.currentChannelId).build());
                            }
                            return mismatch;
                        } else {
                            return false;
                        }
                    }
                });
    }

    private void handleEpisodeResponse(V window, String partId, NetResponse<JSONObject> response) throws Exception {
        ChannelResponse data = InfoFlowJsonDataParser.parseChannelResponse(response.getResult(), true);
        // An empty reply still goes through cacheEpisodeExpendData with a null list, so the
        // manager is informed and the next video is still preloaded.
        if (data == null || data.getData() == null || CollectionUtil.isEmpty(data.getData().collectArticleIds())) {
            cacheEpisodeExpendData(window, window.getContextHashCode(), partId, null);
            return;
        }
        Data responseData = data.getData();
        List<Item> items = responseData.getItems();
        final List<AbstractCardData> articleList = new ArrayList<>();
        if (items != null && items.size() > 0) {
            for (Item item : items) {
                if (item != null) {
                    String itemId = item.getId();
                    // Keeps only items whose map is "articles" (any case) and whose id exists in
                    // the articles map, in item order.
                    if (TextUtils.isEmpty(itemId) ||
                            !"articles".equalsIgnoreCase(item.getMap())) {
                        continue;
                    }

                    if (responseData.getArticles() != null && responseData.getArticles().containsKey(itemId)) {
                        articleList.add(new Article(responseData.getArticles().get(itemId)));
                    }
                }
            }
        }
        cacheEpisodeExpendData(window, window.getContextHashCode(), partId, articleList);
    }

    protected void inflateParamMap(ImmersiveWindowContract.IImersiveWindowPresenter presenter, @NonNull ChannelArticleRequestParam requestParam, RealTimeRequestParam extraParam, ChannelItem channelItem, Article article) throws Exception {
        if (requestParam.paramMap == null) {
            requestParam.paramMap = new HashMap<>();
        }
        Map<String, String> paramMaps = requestParam.paramMap;
        //scene_type
        paramMaps.put("scene_type", String.valueOf(channelItem.scene_type));
        //reco_type
        if (ImmersiveAguaSwitcher.replaceRequestFollowByBiz()) {
            paramMaps.put("reco_type", presenter.getRecoType());
        }
        //横竖屏
        boolean isLandscape = presenter.isLandscapeWindow();
        paramMaps.put("screen_status",
                isLandscape ? NetConstDef.ScreenStatus.LANDSCAPE.status : NetConstDef.ScreenStatus.PORTRAIT.status);
        //req_scene 标记本地替换场景
        paramMaps.put("req_scene", NetConstDef.RequestSceneType.EPISODE_LOCAL_REPLACE.type);
        // The number of episodes to ask for equals the preload maximum.
        paramMaps.put("count", String.valueOf(preloadMaxCount));

        //transfer_info
        if (article.getBean() != null) {
            paramMaps.put("transfer_info", article.getTransferInfo());
            if (article.getBean().extension != null ) {
                String recoTransferInfo = article.getBean().extension.recoTransferInfo;
                if (!TextUtils.isEmpty(recoTransferInfo)) {
                    Map<String, String> iflowTransferInfoMap = new HashMap<>(2);
                    iflowTransferInfoMap.put("reco_transfer_info", recoTransferInfo);
                    paramMaps.put("iflow_transfer_info_map", GsonUtil.toJson(iflowTransferInfoMap));
                }
            }
        }
        //data_source_id
        if (article.getBean() != null && article.getBean().dataSource != null) {
            DataSource dataSource = article.getBean().dataSource;
            paramMaps.put("data_source_id", String.valueOf(dataSource.getSourceId()));
            paramMaps.put("data_source_type", String.valueOf(dataSource.getSourceType()));
        }
        //realtime_req_type
        if (extraParam != null) {
            // Replaces the channel's scene_type set above when extra real-time params exist.
            paramMaps.put("scene_type",String.valueOf(extraParam.sceneType));
            paramMaps.put("realtime_req_type", extraParam.realTimeReqType);
            paramMaps.put("realtime_req_item_id", extraParam.realTimeReqItemId);
        }
        if (article.getBean() != null && article.getBean().extension != null) {
            // The episode part id is sent as the parent item, linking the reply to the partId used
            // as the cache key.
            paramMaps.put("realtime_req_parent_item_id", article.getBean().extension.partId);
        }
    }

    //构建剧集刷新请求参数
    private ChannelArticleRequestParam createEpisodeRequestParam(ImmersiveWindowContract.IImersiveWindowPresenter presenter, V window, Article article) throws Exception {
        // Page type 5 selects the listen-video scene type; every other page type uses the bailing
        // immersive scene.
        RealTimeRequestParam requestParam = presenter.generateRealTimeRequestParam(article.getId(), NetConstDef.RealTimeReqType.EPISODE_REFRESH.type,
                String.valueOf(
                        (window.getPageType() == 5 ? STFeedSceneType.LISTEN_VIDEO_IMMERSIVE : STFeedSceneType.BAILING_IMMERSIVE).type
                ));
        ChannelItem sourceChannelItem = window.getChannelItem();
        ChannelArticleRequestParam channelParam = new ChannelArticleRequestParam();
        channelParam.setChannelItem(sourceChannelItem.copyFrom(), window.getCurChannelType());
        //auto manual
        channelParam.auto = ChannelRefreshType.MANUAL;
        channelParam.method = NetConstDef.ChannelMethodType.NEW;
        // paramMap
        inflateParamMap(presenter, channelParam, requestParam, sourceChannelItem, article);
        // platform
        channelParam.platfrom = -1;
        //addRequestParams
        presenter.addRequestParams(channelParam, sourceChannelItem);

        return channelParam;
    }

    private void cacheEpisodeExpendData(V window, String windowHashCodeStr, String partId, List<AbstractCardData> list) {
        // The cache key is the window's context hash code plus partId, matching the lookups in
        // handEvent.
        EpisodeExpendDataManager.getInstance().addEpisodeExpendData(windowHashCodeStr, partId, list);
        preloadNextVideo(window);
    }

    private void traceInfo(String method, String message) {
        STFeedsTraceUtils.info("HandleEpisodeExpendStrategy", TOCTrackerMsgBean.builder().setBizType("Immersive").addInvokeArgs(method, method)
                .setMsg(message).build());
    }

    private void preloadNextVideo(V window) {
        ImmersiveRecyclerAdapter adapter = window.getAdapter();
        if (adapter == null) {
            return;
        }
        // Preloads relative to the window's current position, not the position of the cached
        // episodes.
        adapter.preloadNextCardVideo(window.getCurrentPosition());
    }

}
