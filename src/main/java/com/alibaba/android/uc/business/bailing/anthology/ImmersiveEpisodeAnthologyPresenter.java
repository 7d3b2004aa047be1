/*
 * Drives the episode-anthology screen. initWithBundle reads partId, articleId and subsetIndex from
 * the "extras_bundle" entry, then loadInitialData fetches the brief item through the model.
 * processBriefInfo picks the group tab that covers subsetIndex and shows the item, and
 * loadRelatedGuidance then requests a redirection article that is stored on that same brief item.
 * Group-tab loads and read-status sync later use the same model and the same stored arguments.
 * Every callback re-checks isViewAttached, because detachView can run while a request is pending.
 */
package com.alibaba.android.uc.business.bailing.anthology;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.util.CollectionUtil;
import com.alibaba.android.dingtalkbase.rpc.wrapper.BaseCallbackProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.LwpServiceProxy;
import com.alibaba.android.dingtalkbase.rpc.wrapper.Response;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedSceneType;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.model.FeedArticleReqParams;
import com.alibaba.android.uc.service.dataservice.feeds.playlist.service.FeedArticleService;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.SubsetTab;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.utils.DataParserHelper;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import unnamed.DebugLog;

public class ImmersiveEpisodeAnthologyPresenter extends ImmersiveEpisodeAnthologyContract.AbsPresenter<ImmersiveEpisodeAnthologyContract.IView> {
    /**
     * When AndroidInstantRuntime.support reports a replacement for a method's key, that method
     * forwards its arguments to ipc$dispatch and returns that result instead of running its own
     * body.
     */
    private static transient IpChange $ipChange;

    /**
     * Passed as the first argument of both model loads; if it is empty, hasInvalidArguments is
     * true and no load starts.
     */
    private final String contextCode;                 // 从宿主容器传入的上下文代码
    /**
     * Required like contextCode; it is also the target id sent to loadRelatedGuidance and the id
     * passed to the model's syncReadStatus.
     */
    private String partId; // 从 extras_bundle 的 "partId" 读取
    private String articleId; // 从 extras_bundle 的 "articleId" 读取
    /**
     * A value of -1 makes findCurrentArticleGroup return -1, so processBriefInfo ends at page
     * state 2.
     */
    private int subsetIndex; // 从 extras_bundle 的 "subsetIndex" 读取，缺省为 -1

    private ImmersiveEpisodeAnthologyContract.IModel model;
    // 核心业务状态
    private EpisodeAnthologyBriefItem briefInfo;
    /**
     * loadInitialData and onGroupTabSelected claim this flag with compareAndSet(false, true) and
     * clear it at the start of their callbacks, so neither load starts while the other is pending;
     * syncReadStatus only reads it and hands it to the model.
     */
    private AtomicBoolean requestInFlight = new AtomicBoolean(false);

    public ImmersiveEpisodeAnthologyPresenter(@NonNull String contextCode) {
        this.contextCode = contextCode;
        this.model = new ImmersiveEpisodeAnthologyModel();
    }

    /**
     * Only contextCode and partId are required; articleId and subsetIndex may be missing and are
     * only logged.
     */
    private boolean hasInvalidArguments() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58807")) {
            return (Boolean) ipChange.ipc$dispatch("58807", new Object[]{this});
        }

        boolean argumentInvade = TextUtils.isEmpty(contextCode) || TextUtils.isEmpty(partId);
        DebugLog.log("argumentInvade argumentInvade invade mContextCode = " + contextCode + " , mPartId = " + partId + " , mtArticleId = " + articleId + " , mSubsetIndex = " + subsetIndex);
        return argumentInvade;
    }

    private void processBriefInfo(@NonNull EpisodeAnthologyBriefItem briefItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58845")) {
            ipChange.ipc$dispatch("58845", new Object[]{this, briefItem});
            return;
        }

        // briefInfo is set before the group check, so it stays set even when this method ends at
        // state 2, and the loadRelatedGuidance call that follows still runs against it.
        this.briefInfo = briefItem;
        // The presenter's own arguments overwrite whatever the model put in these fields, and
        // articleId fills both the anchor and the entry id.
        briefInfo.anchorArticleId = articleId;
        briefInfo.subsetIndex = subsetIndex;
        briefInfo.partId = partId;
        briefInfo.entryArticleId = articleId;

        int currentGroupIndex = findCurrentArticleGroup(briefItem);
        if (-1 == currentGroupIndex) {
            getView().switchPageState(2);
            DebugLog.log("processBriefInfo group index is -1");
            return;
        }

        // The found index is stored on the item before the view renders it.
        this.briefInfo.lastGroupTabIndex = currentGroupIndex;
        getView().showBriefInfo(briefItem);
        getView().switchPageState(4);
    }

    @Override
    public void detachView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58812")) {
            ipChange.ipc$dispatch("58812", new Object[]{this});
            return;
        }

        super.detachView();

        // The model is released after the view is detached; callbacks that arrive later see
        // isViewAttached as false and only log.
        if (null != model) {
            model.onDestroy();
        }
    }

    /**
     * Returns the first tab whose end, start plus num, is greater than subsetIndex; only the end
     * is tested, so tab order decides the result. For tabs (start 0, num 20) and (20, 20) with
     * subsetIndex 25, tab 0 ends at 20, which is not above 25, and tab 1 ends at 40, so the result
     * is 1. A subsetIndex of 45 passes every tab and gives -1, as do an empty tab list and a
     * subsetIndex of -1.
     */
    public int findCurrentArticleGroup(@NonNull EpisodeAnthologyBriefItem briefItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58815")) {
            return (Integer) ipChange.ipc$dispatch("58815", new Object[]{this, briefItem});
        }

        List<SubsetTab> subsetTabInfos = briefItem.subsetTabs;
        if (CollectionUtil.isEmpty(subsetTabInfos)) {
            return -1;
        }
        int startPosition = briefItem.subsetIndex;
        if (startPosition == -1) {
            return -1;
        }

        // 找到第一个覆盖当前位置的分组
        for (int index = 0; index < subsetTabInfos.size(); index++) {
            SubsetTab subsetTabInfo = subsetTabInfos.get(index);
            if (subsetTabInfo.getStart() + subsetTabInfo.getNum() > startPosition) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Returns at once while briefInfo is null, because the response is written into it. This
     * request does not touch requestInFlight, so it can overlap other loads.
     */
    void loadRelatedGuidance(String targetContextCode) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58849")) {
            ipChange.ipc$dispatch("58849", new Object[]{this, targetContextCode});
            return;
        }

        if (null == briefInfo) {
            return;
        }

        FeedArticleService feedArticleService = LwpServiceProxy.get(FeedArticleService.class);
        FeedArticleReqParams feedArticleReqParams = new FeedArticleReqParams();
        feedArticleReqParams.articleId = targetContextCode;

        feedArticleReqParams.paramMap = new HashMap<>(4);
        feedArticleReqParams.paramMap.put("scene_type", String.valueOf(STFeedSceneType.BAILING_IMMERSIVE_LIST.type));
        feedArticleReqParams.paramMap.put("req_scene", NetConstDef.RequestSceneType.AUDIO_ALBUM_LIST.type);

        feedArticleService.getRelatedGuidance(feedArticleReqParams, new BaseCallbackProxy<LwpResponse>() {
            private static transient IpChange $ipChange;

            @Override
            public void onError(com.alibaba.android.dingtalkbase.rpc.wrapper.Error error) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58404")) {
                    ipChange.ipc$dispatch("58404", new Object[]{this, error});
                    return;
                }

                // A null error still produces a log entry, with an empty code and message.
                String errorCode = "";
                String errorMsg = "";
                if (null != error) {
                    errorCode = error.getErrorCode();
                    errorMsg = error.getMessage();
                }
                AudioTracker.reportAudioFireEyeLogs("请求业务导流数据异常，errorCode=" + errorCode + ",errorMsg=" + errorMsg);
            }

            @Override
            public void onResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58409")) {
                    ipChange.ipc$dispatch("58409", new Object[]{this, response});
                    return;
                }

                // isEmptyResponse runs first, so the chained
                // optJSONObject("data").optJSONArray("articles") below cannot return null.
                if (isViewAttached() && !isEmptyResponse(response)) {
                    List<Article> articles = new ArrayList<>();
                    DataParserHelper.jsonArray2List(response.getResult().optJSONObject("data").optJSONArray("articles"),
                            articles,
                            Article.class);

                    // Covers the case where parsing added no elements even though the array was
                    // not empty.
                    if (articles.isEmpty()) {
                        return;
                    }

                    // Only the first article is considered; if it fails validation, the whole
                    // response is dropped without looking at the rest.
                    Article article = articles.get(0);
                    if (isInvalidArticle(article)) {
                        return;
                    }

                    // Any earlier redirection is replaced, and the view is then told to refresh
                    // it.
                    briefInfo.redirection = article;

                    getView().updateRedirectionDataInfo();
                }
            }

            // True for a null response, a null result, a missing data object, a missing articles
            // array, or an empty array.
            private boolean isEmptyResponse(Response<JSONObject> response) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58396")) {
                    return (Boolean) ipChange.ipc$dispatch("58396", new Object[]{this, response});
                }
                return response == null || response.getResult() == null ||
                        response.getResult().optJSONObject("data") == null ||
                        response.getResult().optJSONObject("data").optJSONArray("articles") == null ||
                        response.getResult().optJSONObject("data").optJSONArray("articles").length() == 0;
            }

            // Checks the bean, then the title, then the URL, and reports only the first missing
            // piece before rejecting the article.
            private boolean isInvalidArticle(Article article) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58391")) {
                    return (Boolean) ipChange.ipc$dispatch("58391", new Object[]{this, article});
                }
                if (article.getBean() == null) {
                    AudioTracker.reportAudioFireEyeLogs("返回getBean数据为空");
                    return true;
                }
                if (StringUtil.isEmptyWithNull(article.getBean().getTitle())) {
                    AudioTracker.reportAudioFireEyeLogs("业务导流卡标题为空");
                    return true;
                }
                if (StringUtil.isEmptyWithNull(article.getBean().getUrl())) {
                    AudioTracker.reportAudioFireEyeLogs("业务导流卡跳转链接为空");
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Null until the first brief item has arrived through loadInitialData.
     */
    public EpisodeAnthologyBriefItem getBriefInfo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58822")) {
            return (EpisodeAnthologyBriefItem) ipChange.ipc$dispatch("58822", new Object[]{this});
        }
        return briefInfo;
    }

    /**
     * @param bundle 宿主容器传入的额外数据包，用于初始化页面状态
     */
    public void initWithBundle(@NonNull Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58828")) {
            ipChange.ipc$dispatch("58828", new Object[]{this, bundle});
            return;
        }

        Bundle extraBundle = null;
        // A null bundle or one without extras leads to a logged return with no page state change.
        if (bundle != null && bundle.containsKey("extras_bundle")) {
            extraBundle = bundle.getBundle("extras_bundle");
        }

        if (null == extraBundle) {
            DebugLog.log("initWithBundle extraBundle is null");
            return;
        }

        partId = extraBundle.getString("partId");
        articleId = extraBundle.getString("articleId");
        // A missing subsetIndex becomes -1, which later makes findCurrentArticleGroup fail.
        subsetIndex = extraBundle.getInt("subsetIndex", -1);

        // On invalid arguments the page goes to state 2 only when a view is attached; otherwise
        // nothing is shown.
        if (hasInvalidArguments()) {
            if (isViewAttached()) {
                getView().switchPageState(2);
            }
            return;
        }

        this.loadInitialData();
    }

    @Override
    public boolean isRequesting() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58831")) {
            return (Boolean) ipChange.ipc$dispatch("58831", new Object[]{this});
        }
        return requestInFlight.get();
    }

    @Override
    public void loadInitialData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58836")) {
            ipChange.ipc$dispatch("58836", new Object[]{this});
            return;
        }
        if (!isViewAttached()) {
            DebugLog.log("loadInitialData mvp view is null");
            return;
        }

        if (null == model || hasInvalidArguments()) {
            DebugLog.log("loadInitialData model = " + (model == null));
            getView().switchPageState(2);
            return;
        }

        // Only the caller that flips the flag starts the load; a second call while one is pending
        // only logs.
        if (requestInFlight.compareAndSet(false, true)) {
            getView().switchPageState(0);
            model.loadBriefInfo(contextCode, partId, new DataCallback<EpisodeAnthologyBriefItem>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(EpisodeAnthologyBriefItem briefItem) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58375")) {
                        ipChange.ipc$dispatch("58375", new Object[]{this, briefItem});
                        return;
                    }

                    // The flag is cleared before the attachment check, so a detached view does not
                    // leave it set and block later loads.
                    requestInFlight.compareAndSet(true, false);
                    if (isViewAttached()) {
                        if (null != briefItem) {

                            // processBriefInfo must run before loadRelatedGuidance, which returns
                            // early while briefInfo is null.
                            processBriefInfo(briefItem);

                            loadRelatedGuidance(partId);
                        } else {
                            getView().switchPageState(2);
                        }
                    } else {
                        DebugLog.log("loadInitialData loadBriefInfo mvp view is null ");
                    }
                }
            });
        } else {
            DebugLog.log("loadInitialData loadBriefInfo mIsRequesting " + requestInFlight.get());
        }
    }

    @Override
    public void onGroupTabSelected(SubsetTab subsetTab, @NonNull Runnable callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58839")) {
            ipChange.ipc$dispatch("58839", new Object[]{this, subsetTab, callback});
            return;
        }
        if (!isViewAttached()) {
            DebugLog.log("onGroupTabSelected mvp view is null");
            return;
        }

        // On invalid input, the content switches to state 2 and the callback still runs.
        if (null == model || null == subsetTab || hasInvalidArguments()) {
            getView().switchContentState(2);
            if (null != callback) {
                callback.run();
            }
            DebugLog.log("onGroupTabSelected model = " + (model == null) + " , subsetTab = " + (null == subsetTab));
            return;
        }


        // If a request is already in flight, nothing is shown and the callback is not run.
        if (requestInFlight.compareAndSet(false, true)) {
            getView().switchContentState(0);
            // The tab's start and num define the range of items requested.
            model.loadGroupTabData(contextCode, partId,
                    subsetTab.getStart(), subsetTab.getNum(),
                    new DataCallback<List<EpisodeAnthologyVideoItem>>() {
                private static transient IpChange $ipChange;

                @Override
                public void onDataCallback(List<EpisodeAnthologyVideoItem> articleItems) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "58805")) {
                        ipChange.ipc$dispatch("58805", new Object[]{this, articleItems});
                        return;
                    }

                    requestInFlight.compareAndSet(true, false);
                    if (isViewAttached()) {
                        // briefInfo is also required, so a tab selected before the brief item
                        // arrives ends in content state 2.
                        if (null != briefInfo && !CollectionUtil.isEmpty(articleItems)) {
                            getView().showCombinedData(articleItems);
                            getView().switchContentState(4);
                        } else {
                            DebugLog.log("onGroupTabSelected briefInfo or articleItems is null");
                            getView().switchContentState(2);
                        }
                    } else {
                        DebugLog.log("onGroupTabSelected loadGroupTabData mvp view is null ");
                    }

                    // The callback runs after the view update, and also when the view is detached.
                    if (null != callback) {
                        callback.run();
                    }
                }
            });
        }
    }

    @Override
    public void syncReadStatus(List<EpisodeAnthologyVideoItem> relatedItems,
                               DataCallback<List<EpisodeAnthologyVideoItem>> resultCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58853")) {
            ipChange.ipc$dispatch("58853", new Object[]{this, relatedItems, resultCallback});
            return;
        }

        // Unlike the loads, every early return here skips resultCallback and leaves the view
        // unchanged.
        if (!isViewAttached()) {
            DebugLog.log("syncReadStatus mvp view is null");
            return;
        }

        if (null == model || hasInvalidArguments()) {
            DebugLog.log("syncReadStatus model = " + (model == null));
            return;
        }

        // Skips while a brief-info or group-tab load holds the flag.
        if (requestInFlight.get()) {
            DebugLog.log("syncReadStatus isRequesting skip ");
            return;
        }

        // The model receives requestInFlight itself; this method never sets it.
        model.syncReadStatus(partId, relatedItems, requestInFlight, resultCallback);

    }
}
