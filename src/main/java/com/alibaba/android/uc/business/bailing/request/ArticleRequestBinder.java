/*
 * Keeps the request state for an immersive article feed that starts from one seed article and
 * loads more articles around it. A seed is fetched through ArticleApi and becomes the first entry
 * of the page list. Request builders turn the scheme cache, channel item and seed into
 * RequestParams. requestChannelArticles then converts those into a ChannelArticleRequestParam with
 * a flat parameter map and sends it through the lazily obtained channel article model. The
 * response callback updates the paging flags, forwards the response, removes duplicates, adds the
 * new articles to the page list and notifies the registered player list listener. Each method
 * first checks AndroidInstantRuntime for a handler registered under its key; if one exists, the
 * call is handed to it and the body below is skipped.
 */
package com.alibaba.android.uc.business.bailing.request;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.bailing.bean.RealTimeRequestParam;
import com.alibaba.android.uc.business.bailing.util.ImmersiveAguaSwitcher;
import com.alibaba.android.uc.business.bailing.widget.panel.IEpisodeRequestDataService;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.service.articleInfo.ApiEventListener;
import com.alibaba.android.uc.service.articleInfo.ArticleApi;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.playlist.IPlayerListDataChange;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.IChannelArticleModel;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.feeds.model.api.service.article.ChannelArticleRequestParam;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;
import com.calteno.open.feeds.model.api.service.article.IChannelArticleDataCallback;
import com.calteno.open.feeds.model.api.service.article.response.InfoFlowResponse;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.feeds.model.innermodel.article.ChannelArticleDataCallback;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.annotation.Nullable;

public class ArticleRequestBinder {
    private static transient IpChange $ipChange;
    private final String tag = "ArticleRequestBinder";
    /**
     * Obtained on first use by ensureChannelArticleModel and kept for the lifetime of this binder.
     */
    private IChannelArticleModel channelArticleModel = null;
    /**
     * Set only through setDefaultSeedArticle. The new, real-time and up request builders read its
     * bean, so they depend on a seed having been loaded first.
     */
    private Article seedArticle = null;
    /**
     * Must be set through setSchemeParamsCache before any request is built; every builder returns
     * null when it is missing.
     */
    private SchemeParamsCache schemeParamsCache = null;
    /**
     * Channel the requests are sent for; the builders copy it into RequestParams and return null
     * while it is unset.
     */
    private ChannelItem channelItem = null;

    // 当前页面的所有文章
    private List<AbstractCardData> currentPageArticles = new CopyOnWriteArrayList<>();

    /**
     * Written under the instance lock in setPlayerListDataChange and read from response callbacks;
     * volatile makes the latest listener visible to them.
     */
    private volatile IPlayerListDataChange playerListDataChange = null;

    /**
     * Starts true so the first downward load is allowed; only a connected, successful, empty
     * non-UP response sets it to false.
     */
    private boolean hasMoreData = true; // 是否还有更多数据
    private boolean hasNewData = false; // 是否有新数据
    private boolean hasRequestSeedArticleSuccess = false; // 是否有拉取过 seedArticle
    private boolean hasRequestNewArticlesSuccess = false; // 刷新是否成功
    /**
     * Cleared when a new seed arrives and set by the first UP response whose request carried a
     * real-time parameter, so buildRequestUp attaches that parameter at most once per seed.
     */
    private boolean realTimeRequested = false; // 是否请求过实时接口

    /**
     * Maps an article id to the first sub-item id reported for it; filled by
     * bindFirstAndLastSubItemId, including from reLoadParentArticle.
     */
    private HashMap<String, String> firstSubItemIds = new HashMap<>();
    /**
     * Companion map to firstSubItemIds, holding the last sub-item id per article id.
     */
    private HashMap<String, String> lastSubItemIds = new HashMap<>();

    /**
     * ORDINARY_PLAYER is the default, and inflateParamMap leaves req_scene out of the parameter
     * map for that value.
     */
    private NetConstDef.RequestSceneType requestSceneType = NetConstDef.RequestSceneType.ORDINARY_PLAYER;

    /**
     * Upward loads are inserted at index 0, so the page list keeps top-to-bottom order. For
     * example, list [A,B] with an up batch [X,Y] becomes [X,Y,A,B], and a down batch gives
     * [A,B,X,Y].
     */
    private void addArticlesToPage(List<AbstractCardData> articles, boolean isUp) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61750")) {
            ipChange.ipc$dispatch("61750", new Object[]{this, articles, Boolean.valueOf(isUp)});
            return;
        }
        // clearCurrentPageArticles leaves the field null, so the list is recreated here as a plain
        // ArrayList rather than the copy-on-write list it starts as.
        if (currentPageArticles == null) {
            currentPageArticles = new ArrayList<>();
        }
        if (isUp) {
            currentPageArticles.addAll(0, articles);
        } else {
            currentPageArticles.addAll(articles);
        }
    }

    /**
     * Runs after the caller's callback for each channel response. It filters out articles already
     * on the page, adds the rest in the direction given by the response type, and then tells the
     * player list listener.
     */
    private void handleFlowResponse(InfoFlowResponse response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61759")) {
            ipChange.ipc$dispatch("61759", new Object[]{this, response});
            return;
        }
        // 去重
        List<AbstractCardData> newArticles = removeDuplicateData(response);
        // When every returned article is a duplicate, the page list is left unchanged.
        if (!CollectionUtil.isEmpty(newArticles)) {
            addArticlesToPage(newArticles, response != null && response.mType == NetConstDef.ChannelMethodType.UP);
        }
        // The listener is notified even when nothing new was added. Its flag is true only for a
        // non-null response whose state code is OK.
        if (playerListDataChange != null) {
            playerListDataChange.onAddDataList(
                    response != null && response.mStateCode == InfoFlowResponse.StateCode.OK,
                    newArticles);
        }
    }

    /**
     * Wraps a fetched item as the seed Article for this channel. It returns null when the scheme
     * cache is missing or when any step throws; either failure is also reported through
     * AssertUtil.fail.
     */
    private Article buildSeedArticle(ArticleItemWrapper wrapper) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61767")) {
            return (Article) ipChange.ipc$dispatch("61767", new Object[]{this, wrapper});
        } else if (schemeParamsCache == null) {
            AssertUtil.fail("SchemeParamsCache is null");
            return null;
        } else {
            try {
                Article article = new Article();
                // 设置 channelId
                article.setChannelId(StringUtil.parseLong(schemeParamsCache.getChannelId(), 0L));
                // 擦除高亮
                MyLightUtils.erasureHighlightInfo(wrapper.getItem());
                // The item was stripped of highlight info on the line above, before it is
                // attached, so the seed shows the item without that info.
                article.setBean(wrapper.getItem());
                article.setSeed(true);
                // The reco id is copied only when it is non-empty, so an empty value never
                // overwrites whatever Article holds by default.
                String recoId = schemeParamsCache.getRecoId();
                if (StringUtil.isNotEmpty(recoId)) {
                    article.setRecoid(recoId);
                }
                article.setChannelType(STFeedsChannelType.BAILING_IMMERSIVE.type);
                return article;
            } catch (Throwable e) {
                AssertUtil.fail(e);
                return null;
            }
        }
    }

    /**
     * Logs the outcome of a request only when it carried a real-time parameter; other requests are
     * not logged here. A null response, a success, and any other error code are logged as three
     * different messages.
     */
    private void reportRealTimeResult(InfoFlowResponse response, RealTimeRequestParam requestParam) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61886")) {
            ipChange.ipc$dispatch("61886", new Object[]{this, response, requestParam});
        } else if (requestParam != null) {
            if (response != null) {
                // Only the error code "-1000" is treated as success here. Any other code,
                // including null, is logged as an error, and the method returns before the item
                // count is computed.
                if (!TextUtils.equals(response.mErrorCode, "-1000")) {
                    STFeedsTraceUtils.error("ArticleRequestBinder", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestRealTimeArticles", "reportRequestRealTimeLog").addInvokeArgs("real_time_req_type", requestParam.realTimeReqType).setCode(response.mErrorCode).setMsg("实时请求接口失败").build());
                    return;
                }
                // Size stays 0 when the latest data list is null or empty, so the success log
                // reads a count of 0 rather than failing.
                int size = 0;
                if (!CollectionUtil.isEmpty(response.getLatestDataList())) {
                    size = response.getLatestDataList().size();
                }
                STFeedsTraceUtils.info("ArticleRequestBinder", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestRealTimeArticles").addInvokeArgs("real_time_req_type", requestParam.realTimeReqType).setCode(response.mErrorCode).setMsg("实时请求接口成功,返回列表个数= " + size).build());
            } else {
                STFeedsTraceUtils.info("ArticleRequestBinder", TOCTrackerMsgBean.builder().setBizType("Immersive").setInvokeInfo("requestRealTimeArticles").addInvokeArgs("real_time_req_type", requestParam.realTimeReqType).setMsg("response为空").build());
            }
        }
    }

    /**
     * Copies media and channel details from RequestParams onto the outgoing parameter object.
     * Fields whose source is empty or null keep the values the parameter object already has.
     */
    public void addRequestParams(ChannelArticleRequestParam param, RequestParams requestParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61755")) {
            ipChange.ipc$dispatch("61755", new Object[]{this, param, requestParams});
        } else if (param != null && requestParams != null) {
            if (!TextUtils.isEmpty(requestParams.mediaId)) {
                param.wemediaId = requestParams.mediaId;
            }
            if (!TextUtils.isEmpty(requestParams.mediaType)) {
                // The media type string is parsed as an int. A non-numeric value throws
                // NumberFormatException, and that exception propagates to requestChannelArticles.
                param.wemediaType = Integer.parseInt(requestParams.mediaType);
            }
            ChannelItem channelItem = requestParams.channelItem;
            if (channelItem != null) {
                param.currentChannelId = channelItem.getCurrentChannelId();
                // cacheCount tells the request how many articles the model already caches for this
                // channel; reading it creates the model on first use.
                param.cacheCount = ensureChannelArticleModel().getArticlesCount(channelItem.getCurrentChannelId());
                param.channelItemType = channelItem.getChannelItemType();
            }
        }
    }

    public void bindChannelItem(ChannelItem channelItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61761")) {
            ipChange.ipc$dispatch("61761", new Object[]{this, channelItem});
        } else {
            this.channelItem = channelItem;
        }
    }

    /**
     * Entries are written only when articleId is non-empty. A later call for the same id
     * overwrites both values, and null sub-item ids are stored as given.
     */
    public void bindFirstAndLastSubItemId(String articleId, String firstSubItemId, String lastSubItemId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61764")) {
            ipChange.ipc$dispatch("61764", new Object[]{this, articleId, firstSubItemId, lastSubItemId});
            return;
        }
        if (firstSubItemIds == null) {
            firstSubItemIds = new HashMap<>();
        }
        if (lastSubItemIds == null) {
            lastSubItemIds = new HashMap<>();
        }
        if (!TextUtils.isEmpty(articleId)) {
            firstSubItemIds.put(articleId, firstSubItemId);
            lastSubItemIds.put(articleId, lastSubItemId);
        }
    }

    /**
     * Builds the initial NEW request from the seed article. It returns null, after an assertion
     * failure, when the seed, its bean, the scheme cache or the channel item is missing.
     */
    public RequestParams buildNewRequest(boolean isLandscapeWindow, RealTimeRequestParam requestParam) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61774")) {
            return (RequestParams) ipChange.ipc$dispatch("61774", new Object[]{this, Boolean.valueOf(isLandscapeWindow), requestParam});
        } else if (seedArticle == null || seedArticle.getBean() == null || schemeParamsCache == null || channelItem == null) {
            AssertUtil.fail("SeedArticle or SchemeParamsCache or ChannelItem is null");
            return null;
        } else {
            ArticleItem articleItem = seedArticle.getBean();
            String recoType = schemeParamsCache.getRecoType();
            String dataSourceId = schemeParamsCache.getDataSourceId();
            String dataSourceType = schemeParamsCache.getDataSourceType();
            DataSource dataSource = articleItem.dataSource;
            // Unless recoType is "2", the seed's own data source replaces the one from the scheme
            // cache. For example, recoType "1" with a seed source of id 7 and type 3 sends "7" and
            // "3"; recoType "2" keeps the cached values.
            if (!TextUtils.equals(recoType, "2") && dataSource != null) {
                dataSourceId = String.valueOf(dataSource.getSourceId());
                dataSourceType = String.valueOf(dataSource.getSourceType());
            }
            RequestParams.RequestParamsBuilder requestParamsBuilder = new RequestParams.RequestParamsBuilder().setMethodType(NetConstDef.ChannelMethodType.NEW).setTransferInfo(articleItem.transfer_info);
            Extension extension = articleItem.extension;
            // When the seed has no extension, the reco transfer info is set to an empty string,
            // and inflateParamMap then leaves iflow_transfer_info_map out.
            return requestParamsBuilder.setRecoTransferInfo(extension == null ? "" : extension.recoTransferInfo).setRealTimeReqParam(requestParam)
                    .setRefreshType(ChannelRefreshType.MANUAL).setChannelItem(this.channelItem)
                    .setChannelType(STFeedsChannelType.BAILING_IMMERSIVE).setDataSourceId(dataSourceId).setDataSourceType(dataSourceType)
                    .setContainerId(this.schemeParamsCache.getContainerId()).setRecoType(recoType).setMediaId(this.schemeParamsCache.getMediaId()).setMediaType(this.schemeParamsCache.getMediaType())
                    .setLandscapeWindow(isLandscapeWindow).setRequestSceneType(this.requestSceneType).build();
        }
    }

    /**
     * Builds a request that carries a real-time parameter for the given direction. Unlike
     * buildNewRequest, it does not need a seed and sends no transfer info.
     */
    @Nullable
    public RequestParams buildRealTimeRequest(NetConstDef.ChannelMethodType methodType, RealTimeRequestParam requestParam, Boolean isLandscapeWindow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61781")) {
            return (RequestParams) ipChange.ipc$dispatch("61781", new Object[]{this, methodType, requestParam, isLandscapeWindow});
        } else if (schemeParamsCache == null || channelItem == null) {
            AssertUtil.fail("SchemeParamsCache or ChannelItem is null");
            return null;
        } else {
            String recoType = schemeParamsCache.getRecoType();
            boolean equals = TextUtils.equals(recoType, "2");
            String dataSourceId = "";
            String dataSourceType = "";
            String containerId = "";
            // When recoType is not "2", the data source id, data source type and container id stay
            // empty. inflateParamMap then omits data_source_id and data_source_type because they
            // are empty, and it omits container_id because recoType is not "2".
            if (equals) {
                dataSourceId = schemeParamsCache.getDataSourceId();
                dataSourceType = schemeParamsCache.getDataSourceType();
                containerId = schemeParamsCache.getContainerId();
            }
            return new RequestParams.RequestParamsBuilder().setMethodType(methodType).setChannelItem(channelItem).setRefreshType(ChannelRefreshType.MANUAL).setChannelType(STFeedsChannelType.BAILING_IMMERSIVE).setRealTimeReqParam(requestParam).setRecoType(recoType).setDataSourceId(dataSourceId).setDataSourceType(dataSourceType).setContainerId(containerId).setLandscapeWindow(isLandscapeWindow).setMediaId(schemeParamsCache.getMediaId()).setMediaType(schemeParamsCache.getMediaType()).setRequestSceneType(this.requestSceneType).build();
        }
    }

    /**
     * Builds a plain paging request that always uses the scheme cache's data source and container.
     * It sends no media id, media type or real-time parameter.
     */
    public RequestParams buildRequestMore(NetConstDef.ChannelMethodType methodType, boolean isLandscapeWindow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61787")) {
            return (RequestParams) ipChange.ipc$dispatch("61787", new Object[]{this, methodType, Boolean.valueOf(isLandscapeWindow)});
        } else if (schemeParamsCache == null || channelItem == null) {
            AssertUtil.fail("SchemeParamsCache or ChannelItem is null");
            return null;
        } else {
            String recoType = schemeParamsCache.getRecoType();
            String dataSourceId = schemeParamsCache.getDataSourceId();
            String dataSourceType = schemeParamsCache.getDataSourceType();
            String containerId = schemeParamsCache.getContainerId();
            return new RequestParams.RequestParamsBuilder().setMethodType(methodType).setChannelItem(channelItem).setRefreshType(ChannelRefreshType.MANUAL).setChannelType(STFeedsChannelType.BAILING_IMMERSIVE).setRecoType(recoType).setDataSourceId(dataSourceId).setDataSourceType(dataSourceType).setContainerId(containerId).setLandscapeWindow(isLandscapeWindow).setRequestSceneType(requestSceneType).build();
        }
    }

    /**
     * Builds an upward request from buildRequestMore. The first UP request after a seed also
     * carries a LISTEN_VIDEO_FROM_LIST real-time parameter built from the seed's id and part id.
     */
    public RequestParams buildRequestUp() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61792")) {
            return (RequestParams) ipChange.ipc$dispatch("61792", new Object[]{this});
        } else if (schemeParamsCache == null || channelItem == null) {
            AssertUtil.fail("SchemeParamsCache or ChannelItem is null");
            return null;
        } else {
            RequestParams requestUp = buildRequestMore(NetConstDef.ChannelMethodType.UP, false);
            // realTimeRequested becomes true in the response callback, so only requests sent
            // before the first real-time UP response has come back include this parameter.
            if (!realTimeRequested) {
                Article article = seedArticle;
                // The seed's extension is required because its partId becomes the parent item id.
                // Without a seed, bean or extension, the request is sent without the real-time
                // parameter.
                if (!(article == null || article.getBean() == null || seedArticle.getBean().extension == null)) {
                    RealTimeRequestParam param = generateRealTimeRequestParam(seedArticle.getId(), NetConstDef.RealTimeReqType.LISTEN_VIDEO_FROM_LIST.type, String.valueOf(STFeedSceneType.LISTEN_VIDEO_IMMERSIVE.type));
                    param.realTimeReqParentItemId = seedArticle.getBean().extension.partId;
                    requestUp.realTimeReqParam = param;
                }
            }
            return requestUp;
        }
    }

    /**
     * Empties the current list and then drops the reference. Readers treat null as empty, and
     * addArticlesToPage creates a new list when needed.
     */
    public void clearCurrentPageArticles() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61796")) {
            ipChange.ipc$dispatch("61796", new Object[]{this});
            return;
        }
        List<AbstractCardData> list = currentPageArticles;
        if (list != null) {
            list.clear();
        }
        currentPageArticles = null;
    }

    /**
     * Decides whether immersive recommendations may be requested. It returns false when there is
     * no seed, and true when the seed has no immersion info or an episode switch is in progress.
     */
    public boolean enableImmersiveRequest(boolean isSwitchingEpisode, boolean isHorizontalDirection) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61798")) {
            return ((Boolean) ipChange.ipc$dispatch("61798", new Object[]{this, Boolean.valueOf(isSwitchingEpisode), Boolean.valueOf(isHorizontalDirection)})).booleanValue();
        }
        Article article = seedArticle;
        if (article == null || article.getBean() == null) {
            return false;
        }
        if (seedArticle.getBean().immersionInfo == null || isSwitchingEpisode) {
            return true;
        }
        // Otherwise the switch for the current orientation decides. Portrait returns
        // isImmersionRecoSwitch and landscape returns isHImmersiveRecoSwitch; for example,
        // landscape with the landscape switch off returns false whatever the portrait switch says.
        if ((isHorizontalDirection || !seedArticle.getBean().immersionInfo.isImmersionRecoSwitch()) && (!isHorizontalDirection || !seedArticle.getBean().immersionInfo.isHImmersiveRecoSwitch())) {
            return false;
        }
        return true;
    }

    /**
     * Lazily fetches the immersive channel article model from Services and caches it, so every
     * later call uses the same instance.
     */
    @NonNull
    public IChannelArticleModel ensureChannelArticleModel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61805")) {
            return (IChannelArticleModel) ipChange.ipc$dispatch("61805", new Object[]{this});
        }
        if (channelArticleModel == null) {
            channelArticleModel = Services.get(IFeedsDataService.class).getChannelArticleModel(STFeedsChannelType.BAILING_IMMERSIVE);
        }
        return channelArticleModel;
    }

    /**
     * With isCleanUp set, the channel's stored data is cleared first, so the new articles replace
     * the channel's contents rather than being refreshed on top of them.
     */
    public void forceRefreshChannelArticle(long channelId, List<AbstractCardData> newArticles, boolean isCleanUp) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61809")) {
            ipChange.ipc$dispatch("61809", new Object[]{this, Long.valueOf(channelId), newArticles, Boolean.valueOf(isCleanUp)});
        } else if (isCleanUp) {
            ensureChannelArticleModel().cleanData(channelId);
            ensureChannelArticleModel().forceRefreshChannelArticle(channelId, newArticles);
        } else {
            ensureChannelArticleModel().forceRefreshChannelArticle(channelId, newArticles);
        }
    }

    /**
     * Assembles the real-time fields used by inflateParamMap. The parent item id is left unset,
     * and callers that know it fill it in afterwards.
     */
    public RealTimeRequestParam generateRealTimeRequestParam(String realTimeReqItemId, String realTimeReqType, String sceneType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61814")) {
            return (RealTimeRequestParam) ipChange.ipc$dispatch("61814", new Object[]{this, realTimeReqItemId, realTimeReqType, sceneType});
        }
        RealTimeRequestParam param = new RealTimeRequestParam();
        param.realTimeReqItemId = realTimeReqItemId;
        param.realTimeReqType = realTimeReqType;
        param.sceneType = sceneType;
        return param;
    }

    public ChannelItem getChannelItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61818")) {
            return (ChannelItem) ipChange.ipc$dispatch("61818", new Object[]{this});
        }
        return channelItem;
    }

    /**
     * Returns a new ArrayList each time, so callers may change the result without touching the
     * page list. An empty list is returned after clearCurrentPageArticles.
     */
    public List<AbstractCardData> getCurrentPageArticles() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61820")) {
            return (List) ipChange.ipc$dispatch("61820", new Object[]{this});
        }
        List<AbstractCardData> list = currentPageArticles;
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /**
     * Returns 0 while the page list is null, for example after clearCurrentPageArticles.
     */
    public int getCurrentPageArticlesCount() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61824")) {
            return ((Integer) ipChange.ipc$dispatch("61824", new Object[]{this})).intValue();
        }
        List<AbstractCardData> list = currentPageArticles;
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Returns null for ids never passed to bindFirstAndLastSubItemId.
     */
    public String getFirstSubItemId(String articleId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61829")) {
            return (String) ipChange.ipc$dispatch("61829", new Object[]{this, articleId});
        }
        return firstSubItemIds.get(articleId);
    }

    public String getLastSubItemId(String articleId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61833")) {
            return (String) ipChange.ipc$dispatch("61833", new Object[]{this, articleId});
        }
        return lastSubItemIds.get(articleId);
    }

    public SchemeParamsCache getSchemeParamsCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61835")) {
            return (SchemeParamsCache) ipChange.ipc$dispatch("61835", new Object[]{this});
        }
        return schemeParamsCache;
    }

    public boolean hasMoreData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61839")) {
            return ((Boolean) ipChange.ipc$dispatch("61839", new Object[]{this})).booleanValue();
        }
        return hasMoreData;
    }

    /**
     * Writes the network parameter map for one request. Later steps can overwrite earlier keys, so
     * the order of the puts matters.
     */
    protected void inflateParamMap(@NonNull ChannelArticleRequestParam param, @NonNull RequestParams requestParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61842")) {
            ipChange.ipc$dispatch("61842", new Object[]{this, param, requestParams});
        } else if (requestParams != null && param != null) {
            // The parameter map is created here when absent. Keys the caller set beforehand are
            // kept unless a put below replaces them.
            if (param.paramMap == null) {
                param.paramMap = new HashMap<>();
            }
            Map<String, String> map = param.paramMap;
            ChannelItem channelItem = requestParams.channelItem;
            if (channelItem != null) {
                // This scene_type from the channel item is replaced further down when the request
                // carries a real-time parameter.
                map.put("scene_type", String.valueOf(channelItem.scene_type));
            }
            map.put("reco_type", requestParams.recoType);
            map.put("screen_status", (requestParams.isLandscapeWindow ? NetConstDef.ScreenStatus.LANDSCAPE : NetConstDef.ScreenStatus.PORTRAIT).status);
            NetConstDef.RequestSceneType requestSceneType = requestParams.requestSceneType;
            // For the default ORDINARY_PLAYER scene, and for a null scene type, req_scene is left
            // out of the map.
            if (!(requestSceneType == null || requestSceneType == NetConstDef.RequestSceneType.ORDINARY_PLAYER)) {
                map.put("req_scene", requestSceneType.type);
            }
            // container_id is sent only for recoType "2", even if a container id was set on the
            // RequestParams.
            if (TextUtils.equals(requestParams.recoType, "2")) {
                map.put("container_id", requestParams.containerId);
            }
            if (!TextUtils.isEmpty(requestParams.dataSourceId)) {
                map.put("data_source_id", requestParams.dataSourceId);
            }
            if (!TextUtils.isEmpty(requestParams.dataSourceType)) {
                map.put("data_source_type", requestParams.dataSourceType);
            }
            String recoTransferInfo = requestParams.recoTransferInfo;
            // The reco transfer info is sent as a JSON object under iflow_transfer_info_map. For
            // example, "abc" becomes {"reco_transfer_info":"abc"}.
            if (!TextUtils.isEmpty(recoTransferInfo)) {
                Map transferInfoMap = new HashMap(2);
                transferInfoMap.put("reco_transfer_info", recoTransferInfo);
                map.put("iflow_transfer_info_map", GsonUtil.toJson(transferInfoMap));
            }
            String requestSourceFrom = requestParams.requestSourceFrom;
            if (!TextUtils.isEmpty(requestSourceFrom)) {
                map.put("listen_data_req_from", requestSourceFrom);
            }
            RealTimeRequestParam realTimeRequestParam = requestParams.realTimeReqParam;
            // A real-time request overrides scene_type and screen_status. In landscape,
            // screen_status becomes PORTRAIT_LANDSCAPE instead of the LANDSCAPE value written
            // above.
            if (realTimeRequestParam != null) {
                map.put("scene_type", realTimeRequestParam.sceneType.toString());
                map.put("realtime_req_type", realTimeRequestParam.realTimeReqType);
                map.put("realtime_req_item_id", realTimeRequestParam.realTimeReqItemId);
                map.put("realtime_req_parent_item_id", realTimeRequestParam.realTimeReqParentItemId);
                map.put("screen_status", (requestParams.isLandscapeWindow ? NetConstDef.ScreenStatus.PORTRAIT_LANDSCAPE : NetConstDef.ScreenStatus.PORTRAIT).status);
            }
        }
    }

    public boolean isHasNewData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61849")) {
            return ((Boolean) ipChange.ipc$dispatch("61849", new Object[]{this})).booleanValue();
        }
        return hasNewData;
    }

    public boolean isHasRequestNewArticlesSuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61852")) {
            return ((Boolean) ipChange.ipc$dispatch("61852", new Object[]{this})).booleanValue();
        }
        return hasRequestNewArticlesSuccess;
    }

    public boolean isHasRequestSeedArticleSuccess() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61856")) {
            return ((Boolean) ipChange.ipc$dispatch("61856", new Object[]{this})).booleanValue();
        }
        return hasRequestSeedArticleSuccess;
    }

    /**
     * Starts the first load after a seed is known, using a FIRSTIN real-time parameter with the
     * channel's scene type. It does nothing when there is no seed or the seed has no bean.
     */
    public void loadRecommendArticles(String requestSourceFrom) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61859")) {
            ipChange.ipc$dispatch("61859", new Object[]{this, requestSourceFrom});
        } else if (seedArticle != null && seedArticle.getBean() != null) {
            RealTimeRequestParam param = generateRealTimeRequestParam(seedArticle.getId(), NetConstDef.RealTimeReqType.FIRSTIN.type, String.valueOf(channelItem.scene_type));
            Extension extension = seedArticle.getBean().extension;
            if (extension != null) {
                param.realTimeReqParentItemId = extension.partId;
            }
            // The request is always built for portrait. The result of buildNewRequest is used
            // without a null check, so the scheme cache and channel item must already be set.
            RequestParams params = buildNewRequest(false, param);
            params.requestSourceFrom = requestSourceFrom;
            // No caller callback is passed, so the response only goes through the binder's own
            // handling: the flags, the page list and the player list listener.
            requestChannelArticles(params, null);
        }
    }

    /**
     * Fetches the parent item and stores its first and last sub-item ids under itemId, the child's
     * id, rather than under parentItemId.
     */
    public void reLoadParentArticle(String parentItemId, final String itemId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61865")) {
            ipChange.ipc$dispatch("61865", new Object[]{this, parentItemId, itemId});
            return;
        }
        IEpisodeRequestDataService service = ServiceHub.getService(IEpisodeRequestDataService.class);
        // The service must be registered; mustNotNull is called on it before the request.
        com.alibaba.android.agua.util.AssertUtil.mustNotNull(service, "articleInfoService is null");
        service.requestArticle(parentItemId, itemId, false, new DataCallback<ArticleItemWrapper>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataCallback(ArticleItemWrapper wrapper) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "61736")) {
                    ipChange.ipc$dispatch("61736", new Object[]{this, wrapper});
                } else if (wrapper != null && wrapper.getItem() != null && wrapper.getItem().extension != null) {
                    ArticleRequestBinder.this.bindFirstAndLastSubItemId(itemId, wrapper.getItem().extension.firstSubId, wrapper.getItem().extension.lastSubId);
                }
            }
        });
    }

    /**
     * Fetches the seed again and makes it the only article the model holds for this channel.
     * Nothing happens when articleId is empty or when the scheme cache or channel item is unset.
     */
    public void reloadSeedArticle(String articleId, final ApiEventListener<Article> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61867")) {
            ipChange.ipc$dispatch("61867", new Object[]{this, articleId, callback});
        } else if (!TextUtils.isEmpty(articleId) && schemeParamsCache != null && channelItem != null) {
            // Going through requestSeedArticle means the binder has already reset its flags,
            // replaced seedArticle and reset the page list when the listener below runs.
            requestSeedArticle(articleId, schemeParamsCache.getTransferInfo(), this.requestSceneType, String.valueOf(channelItem.scene_type), new ApiEventListener<ArticleItemWrapper>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String errorMsg) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "61732")) {
                        ipChange.ipc$dispatch("61732", new Object[]{this, errorCode, errorMsg});
                        return;
                    }
                    ApiEventListener apiEventListener = callback;
                    if (apiEventListener != null) {
                        apiEventListener.onException(errorCode, errorMsg);
                    }
                    // Error code "15" shows the content-offline toast and every other code shows
                    // the network error toast, after the caller's listener has been told.
                    if ("15".equals(errorCode)) {
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_feeds_content_offline), 0);
                    } else {
                        ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_common_network_exception), 0);
                    }
                }

                @Override
                public void onDataReceived(ArticleItemWrapper wrapper) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "61731")) {
                        ipChange.ipc$dispatch("61731", new Object[]{this, wrapper});
                        return;
                    }
                    // The channel's cached articles are cleared before the single-seed refresh, so
                    // the model holds only the new seed afterwards.
                    ArticleRequestBinder.this.ensureChannelArticleModel().cleanData(ArticleRequestBinder.this.channelItem.getId());
                    Article seedArticle = ArticleRequestBinder.this.buildSeedArticle(wrapper);
                    List<AbstractCardData> list = new ArrayList<>();
                    list.add(seedArticle);
                    ArticleRequestBinder.this.ensureChannelArticleModel().forceRefreshChannelArticle(ArticleRequestBinder.this.channelItem.getId(), list);
                    ApiEventListener apiEventListener = callback;
                    if (apiEventListener != null) {
                        apiEventListener.onDataReceived(seedArticle);
                    }
                }
            });
        }
    }

    /**
     * When the indices differ, the end index is exclusive; equal indices remove the one element at
     * that index. For example, with five items, (2,2) removes index 2, (1,3) removes the items at
     * 1 and 2, and (0,5) empties the list.
     */
    public void removeCurrentPageArticles(int startIndex, int endIndex) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61870")) {
            ipChange.ipc$dispatch("61870", new Object[]{this, Integer.valueOf(startIndex), Integer.valueOf(endIndex)});
            return;
        }
        List<AbstractCardData> list = currentPageArticles;
        if (list != null && startIndex <= endIndex) {
            // Out-of-range calls are ignored rather than throwing. endIndex may equal the size,
            // but startIndex may not.
            if (startIndex < 0 || endIndex > list.size() || startIndex == list.size()) {
                return;
            }
            if (startIndex == endIndex) {
                currentPageArticles.remove(startIndex);
            } else {
                // removeAll removes by equality, so an equal item that sits outside the range is
                // removed as well.
                currentPageArticles.removeAll(currentPageArticles.subList(startIndex, endIndex));
            }
        }
    }

    /**
     * Returns the response's latest articles minus any whose id is already on the page. It returns
     * an empty list when the response or its data list is null or empty.
     */
    protected List<AbstractCardData> removeDuplicateData(InfoFlowResponse response) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61876")) {
            return (List) ipChange.ipc$dispatch("61876", new Object[]{this, response});
        } else if (response == null || CollectionUtil.isEmpty(response.getLatestDataList())) {
            return Collections.emptyList();
        } else {
            List<AbstractCardData> newList = response.getLatestDataList();
            // When the ImmersiveAguaSwitcher switch is off, the list is returned unfiltered and
            // duplicates reach the page list.
            if (!ImmersiveAguaSwitcher.enableRemoveDuplicateData()) {
                return newList;
            }
            List<AbstractCardData> removeList = new ArrayList<>();
            List<AbstractCardData> currentList = currentPageArticles;
            // Each new article is compared by id with every current article, which takes time
            // proportional to the product of the two list sizes.
            if (!CollectionUtil.isEmpty(newList) && !CollectionUtil.isEmpty(currentList)) {
                for (AbstractCardData newArticle : newList) {
                    for (AbstractCardData currentArticle : currentList) {
                        if (newArticle != null && TextUtils.equals(newArticle.getId(), currentArticle.getId())) {
                            removeList.add(newArticle);
                        }
                    }
                }
                // Duplicates are removed from the list obtained from getLatestDataList and that
                // same list is returned, so the removal also shows in whatever that getter
                // returned.
                newList.removeAll(removeList);
            }
            return newList;
        }
    }

    /**
     * Indices outside the page list are ignored, and so is a null page list.
     */
    public void replaceCurrentPageArticle(int index, Article newArticle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61881")) {
            ipChange.ipc$dispatch("61881", new Object[]{this, Integer.valueOf(index), newArticle});
            return;
        }
        List<AbstractCardData> list = currentPageArticles;
        if (list != null && index >= 0 && index < list.size()) {
            currentPageArticles.set(index, newArticle);
        }
    }

    /**
     * Turns RequestParams into a ChannelArticleRequestParam and sends it through the channel
     * article model. A null requestParams sends nothing and no callback fires.
     */
    public void requestChannelArticles(@Nullable RequestParams requestParams, @NonNull final ChannelArticleDataCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61889")) {
            ipChange.ipc$dispatch("61889", new Object[]{this, requestParams, callback});
        } else if (requestParams != null) {
            final ChannelArticleRequestParam param = new ChannelArticleRequestParam();
            ChannelItem channelItem = requestParams.channelItem;
            ChannelType channelType = requestParams.channelType;
            // The channel item is copied through copyFrom before it is attached, and only when
            // both the item and the channel type are present.
            if (!(channelItem == null || channelType == null)) {
                param.setChannelItem(channelItem.copyFrom(), channelType);
            }
            // The parameter map is filled before the media and channel fields are copied; the two
            // steps write different targets, so neither overwrites the other.
            inflateParamMap(param, requestParams);
            addRequestParams(param, requestParams);
            param.auto = requestParams.refreshType;
            param.method = requestParams.methodType;
            param.transfer_info = requestParams.transferInfo;
            param.platfrom = -1;
            ensureChannelArticleModel().requestChannelArticle(param, new ChannelArticleDataCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onChannelArticleDataCallback(long channelId, InfoFlowResponse response) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "61713")) {
                        ipChange.ipc$dispatch("61713", new Object[]{this, Long.valueOf(channelId), response});
                        return;
                    }
                    // For non-UP responses, hasMoreData becomes false only when the network is
                    // connected, the state is OK, and the list is empty or mDistinctUpdateCount is
                    // 0. A failure or lost connection keeps it true so paging can retry. UP
                    // responses set hasNewData by the same rule.
                    if (response.mType != NetConstDef.ChannelMethodType.UP) {
                        if (NetworkUtil.isNetworkConnected() && response.mStateCode == InfoFlowResponse.StateCode.OK && (CollectionUtil.isEmpty(response.getLatestDataList()) || response.mDistinctUpdateCount == 0)) {
                            ArticleRequestBinder.this.hasMoreData = false;
                        } else {
                            ArticleRequestBinder.this.hasMoreData = true;
                        }
                    } else if (NetworkUtil.isNetworkConnected() && response.mStateCode == InfoFlowResponse.StateCode.OK && (CollectionUtil.isEmpty(response.getLatestDataList()) || response.mDistinctUpdateCount == 0)) {
                        ArticleRequestBinder.this.hasNewData = false;
                    } else {
                        ArticleRequestBinder.this.hasNewData = true;
                    }
                    // A NEW response marks the refresh as done whatever its state code, so this
                    // flag also becomes true after a failed first load.
                    if (response.mType == NetConstDef.ChannelMethodType.NEW) {
                        ArticleRequestBinder.this.hasRequestNewArticlesSuccess = true;
                    }
                    // Marks the one-time real-time parameter as used, which stops buildRequestUp
                    // from attaching it again until the next seed.
                    if (response.mType == NetConstDef.ChannelMethodType.UP && requestParams.realTimeReqParam != null) {
                        ArticleRequestBinder.this.realTimeRequested = true;
                    }
                    // The caller sees the response before handleFlowResponse removes duplicates
                    // and updates the page list.
                    IChannelArticleDataCallback dataCallback = callback;
                    if (dataCallback != null) {
                        dataCallback.onChannelArticleDataCallback(channelId, response);
                    }
                    ArticleRequestBinder.this.handleFlowResponse(response);
                    ArticleRequestBinder.this.reportRealTimeResult(response, requestParams.realTimeReqParam);
                }
            });
        }
    }

    /**
     * Fetches a seed through ArticleApi. On success the binder's seed state is reset before the
     * listener is called; on failure the error is only forwarded. The listener is called without a
     * null check.
     */
    public void requestSeedArticle(String articleId, String transferInfo, NetConstDef.RequestSceneType requestSceneType, String listenScene, final ApiEventListener<ArticleItemWrapper> listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61893")) {
            ipChange.ipc$dispatch("61893", new Object[]{this, articleId, transferInfo, requestSceneType, listenScene, listener});
        } else {
            ArticleApi.requestImmersiveSeedArticle(articleId, transferInfo, requestSceneType, listenScene, new ApiEventListener<ArticleItemWrapper>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String errorCode, String errorMsg) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "61727")) {
                        ipChange.ipc$dispatch("61727", new Object[]{this, errorCode, errorMsg});
                        return;
                    }
                    listener.onException(errorCode, errorMsg);
                }

                @Override
                public void onDataReceived(ArticleItemWrapper wrapper) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "61724")) {
                        ipChange.ipc$dispatch("61724", new Object[]{this, wrapper});
                        return;
                    }
                    // A new seed restarts the flow, so the NEW refresh and the one-time real-time
                    // UP parameter are made available again.
                    ArticleRequestBinder.this.hasRequestNewArticlesSuccess = false;
                    ArticleRequestBinder.this.realTimeRequested = false;
                    Article seedArticle = ArticleRequestBinder.this.buildSeedArticle(wrapper);
                    // If buildSeedArticle returned null, the previous seed stays but the page list
                    // is emptied, and the request is still marked successful on the next line.
                    ArticleRequestBinder.this.setDefaultSeedArticle(seedArticle);
                    ArticleRequestBinder.this.setHasRequestSeedArticleSuccess(true);
                    listener.onDataReceived(wrapper);
                }
            });
        }
    }

    public void setDefaultSeedArticle(Article defaultSeed) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61898")) {
            ipChange.ipc$dispatch("61898", new Object[]{this, defaultSeed});
            return;
        }
        // A null seed keeps the previous seedArticle. The page list is still replaced by a new
        // list, which holds defaultSeed only when it is not null.
        if (defaultSeed != null) {
            seedArticle = defaultSeed;
        }
        currentPageArticles = new ArrayList<>();
        if (defaultSeed != null) {
            currentPageArticles.add(defaultSeed);
        }
    }

    public void setHasMoreData(boolean hasMoreData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61899")) {
            ipChange.ipc$dispatch("61899", new Object[]{this, Boolean.valueOf(hasMoreData)});
            return;
        }
        this.hasMoreData = hasMoreData;
    }

    public void setHasNewData(boolean hasNewData) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61905")) {
            ipChange.ipc$dispatch("61905", new Object[]{this, Boolean.valueOf(hasNewData)});
            return;
        }
        this.hasNewData = hasNewData;
    }

    public void setHasRequestSeedArticleSuccess(boolean hasRequest) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61909")) {
            ipChange.ipc$dispatch("61909", new Object[]{this, Boolean.valueOf(hasRequest)});
            return;
        }
        hasRequestSeedArticleSuccess = hasRequest;
    }

    /**
     * Synchronized with the volatile field, so a listener set on one thread is seen by response
     * callbacks running on another.
     */
    public synchronized void setPlayerListDataChange(IPlayerListDataChange playerListDataChange) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61912")) {
            ipChange.ipc$dispatch("61912", new Object[]{this, playerListDataChange});
            return;
        }
        this.playerListDataChange = playerListDataChange;
    }

    /**
     * Applies to requests built after this call; requests already built keep the scene type they
     * were given.
     */
    public void setRequestSceneType(NetConstDef.RequestSceneType type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61915")) {
            ipChange.ipc$dispatch("61915", new Object[]{this, type});
            return;
        }
        requestSceneType = type;
    }

    /**
     * Must be called before any request builder or seed load, all of which read values from this
     * cache.
     */
    public void setSchemeParamsCache(@NonNull SchemeParamsCache cache) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "61919")) {
            ipChange.ipc$dispatch("61919", new Object[]{this, cache});
            return;
        }
        schemeParamsCache = cache;
    }
}
