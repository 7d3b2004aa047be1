/*
 * Binds one WebSource page to its native side. It creates the web view adapter and the
 * WebViewLayoutProvider, and answers the page's JS API calls, which JSApiHelper runs against this
 * controller under commands 1001 and 1008. Commands go through processCommand, which handles some
 * codes itself and then offers the command to webViewLayout, extraInfoController, detailListView
 * and extendPluginEvent in that order until one consumes it, while the web UI event handler is
 * handed every command. Events go through handleEvent, which runs its own side effects and then
 * asks the web UI event handler and, failing that, the parent observer. State is shared mainly
 * through webSource's extra map, where JS calls store the current article, content height, comment
 * info and tracking strings that later calls read back; the expected order is construction,
 * command 1002 to load, 1003 and 1004 around resume and pause, 1009 after each article sync, and
 * 1005 to tear down.
 */
package com.alibaba.android.uc.service.web;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.audio.constant.AudioConstant;
import com.alibaba.android.uc.business.feeds.channel.util.STLikeUtil;
import com.alibaba.android.uc.business.feeds.model.bean.STClientEventItem;
import com.alibaba.android.uc.business.feeds.prefetch.nsr.WebNSRSource;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.business.ugc.UgcPlayerActivity;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.framework.core.environment.STActivityContext;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoCallback;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoService;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.article.dao.IArticleService;
import com.alibaba.android.uc.service.dataservice.comment.IArticleCommentStatusDataService;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.comment.model.JSCommentInfo;
import com.alibaba.android.uc.service.dataservice.comment.util.CommentInfoHelper;
import com.alibaba.android.uc.service.dataservice.feeds.SyncArticleLikeListener;
import com.alibaba.android.uc.service.dataservice.like.bean.ArticleLikeJsData;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleLikeActionCallback;
import com.alibaba.android.uc.service.dataservice.like.callback.ArticleReqLikeDataCallback;
import com.alibaba.android.uc.service.dataservice.wemedia.bean.STSubscriptionInfo;
import com.alibaba.android.uc.service.dataservice.wemedia.service.ISTWeMediaDataService;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionChangedListener;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.alibaba.android.uc.service.voice.IVoiceReaderService;
import com.alibaba.android.uc.service.voice.helper.VoiceLangTypeHelper;
import com.alibaba.android.uc.service.voice.helper.VoiceReaderHelper;
import com.alibaba.android.uc.service.voice.interfaces.IVoiceInfoListener;
import com.alibaba.android.uc.service.voice.interfaces.VoiceState;
import com.alibaba.android.uc.service.voice.tracker.VoiceReaderData;
import com.alibaba.android.uc.service.web.adapter.AbsWebEventListener;
import com.alibaba.android.uc.service.web.adapter.IWebViewAdapter;
import com.alibaba.android.uc.service.web.adapter.STWebViewFactory;
import com.alibaba.android.uc.service.web.adapter.WebEventListenerManager;
import com.alibaba.android.uc.service.web.base.WebConstDef;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.extendwebbiz.ExtendWebBizFactory;
import com.alibaba.android.uc.service.web.extrabiz.AbsExtraInfoController;
import com.alibaba.android.uc.service.web.halfscreen.IExtendPluginEvent;
import com.alibaba.android.uc.service.web.handler.STWebUiEventHandler;
import com.alibaba.android.uc.service.web.handler.STWebViewEventHandler;
import com.alibaba.android.uc.service.web.jsapi.IJsApiExecutor;
import com.alibaba.android.uc.service.web.jsapi.JSApiHelper;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.model.WebSourceConst;
import com.alibaba.android.uc.service.web.option.VoiceReaderConfiguration;
import com.alibaba.android.uc.service.web.util.STWebHelper;
import com.alibaba.android.uc.service.web.util.WebSourceHelper;
import com.alibaba.android.uc.service.web.view.DetailScrollView;
import com.alibaba.android.uc.service.web.view.IDetailListView;
import com.alibaba.android.uc.utils.GsonUtil;
import com.alibaba.android.uc.utils.MyLightUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.calteno.open.audio.core.H5AudioState;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.model.PlayType;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.ModuleHeader;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DataSource;
import com.calteno.open.feeds.model.api.bean.dataitem.SiteLogo;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.hybrid.style.model.BizConfigUrlHelper;
import com.calteno.open.hybrid.style.model.IBizConfigChangedListener;
import com.calteno.open.hybrid.style.model.config.BizParamConfig;
import com.calteno.open.hybrid.style.view.WebViewLayoutProvider;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every collaborator built here (the adapter, the layout provider, both event handlers and each
 * extend biz view) receives this instance as its observer or processor, so whatever they raise
 * comes back through handleEvent and processCommand.
 */
public class STWebController implements IObserver, IProcessor, IJsApiExecutor {

    private WebSource webSource = null;
    private WebViewLayoutProvider webViewLayout = null;
    private STWebUiEventHandler webUiEventHandler = null;
    private STWebViewEventHandler webViewEventHandler = null;
    /**
     * Fallback for events the web UI handler leaves unconsumed; commands 1016 and 1032 are also
     * forwarded to it as events 4020 and 4028. While null, those events end here unconsumed.
     */
    private IObserver parentObserver = null;
    private IWebViewAdapter webViewAdapter = null;
    private WebEventListenerManager webEventListenerManager = null;
    private AbsExtraInfoController extraInfoController = null;
    /**
     * Set only by updateExtendBiz on each biz config change, which may set it back to null; while
     * non-null it is third in the command chain, after the layout provider and the extra-info
     * controller.
     */
    private IDetailListView detailListView = null;
    /**
     * Created on the first registerShareReceiver call and then kept, so the same instance is
     * registered and later unregistered; it stays null if command 1002 never arrived.
     */
    private BroadcastReceiver shareReceiver = null;
    private IExtendPluginEvent extendPluginEvent = null;

    /**
     * Both are built lazily by their getters. The item listener forwards every state change as
     * command 1020; the playlist listener drops repeats and forwards changes as command 1023,
     * which pushes the state to the page. Command 1005 unregisters both.
     */
    private IVoiceInfoListener itemVoiceListener, playlistVoiceListener;

    // 文章 ID 集合
    private Set<String> cachedArticleIds = new HashSet<>();

    /**
     * Empty until refreshArticleVoice or syncVoiceState fills it. It is the key for the
     * comment-status, like and item-voice registrations, so each registration must be undone under
     * the same value it was made with.
     */
    private String articleId = "";

    /**
     * True when the current article's item type is 100, as decided in syncVoiceState; it keeps the
     * voice service in the "other" scene on resume and makes destroy drop the group listener as
     * well.
     */
    private boolean specialArticle = false;

    /**
     * Filled by loadVoiceFromItem; command 1019 plays from it and does nothing while it is null.
     */
    private VoiceReaderData voiceReaderData;

    /**
     * Built once by getPlayerTag and then fixed, even if articleId changes later.
     */
    private String playerTag;

    /**
     * Registered per articleId in registerCommentStatus. Each status change is pushed to the page
     * as an article_info_change event carrying comment_count, and the image-comment flag is stored
     * in the extra map under key B4041A8A1820682CF8A52698CE48B976.
     */
    private IDataObserver<String, IArticleCommentStatusDataService.ArticleCommentStatus> commentStatusObserver = new IDataObserver<String, IArticleCommentStatusDataService.ArticleCommentStatus>() {
        @Override
        public void onDataChanged(String key, IArticleCommentStatusDataService.ArticleCommentStatus value) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("comment_count", value.commentCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getWebViewAdapter().dispatchEvent("article_info_change", jsonObject);

            // Only the extra-map write is guarded; the page event above has already been sent.
            if (webSource != null) {
                webSource.getExtra().put("B4041A8A1820682CF8A52698CE48B976", value.commentImgEnabled);
            }

        }
    };

    private STActivityContext activityContext;

    /**
     * Ignores empty or null lists and the case with no adapter. Otherwise the dispatch is posted
     * through ThreadManager, one syncWeMediaFollowStateFromNative event per subscription, each
     * serialized with serializeTo.
     */
    private STSubscriptionChangedListener subscriptionListener = new STSubscriptionChangedListener() {
        @Override
        public void onChanged(List<STSubscriptionInfo> subscriptions) {
            if (!CollectionUtil.isEmpty(subscriptions) && getWebViewAdapter() != null) {
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        for (STSubscriptionInfo stSubscriptionInfo : subscriptions) {
                            // The try sits inside the loop, so one subscription that fails to
                            // serialize or dispatch is reported and the rest are still sent.
                            try {
                                getWebViewAdapter().dispatchEvent("syncWeMediaFollowStateFromNative", stSubscriptionInfo.serializeTo());
                            } catch (Exception e) {
                                AssertUtil.fail(e);
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Registered in registerArticleLike under articleId. A like sync does three things in order:
     * pushes like_count to the page, sends command 1026 with this controller's articleId and the
     * new count, and writes the count into the article info cache under the entryId it was given.
     */
    private SyncArticleLikeListener articleLikeListener = new SyncArticleLikeListener() {
        @Override
        public void syncArticleLike(String entryId, int state, int likeCount) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("like_count", likeCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getWebViewAdapter().dispatchEvent("article_info_change", jsonObject);
            // obtain and recycle pair up around the synchronous processCommand call; every
            // EventParams in this class follows the same pattern.
            EventParams params = EventParams.obtain()
                    .put(EventParamsKey.ARTICLE_ID, articleId)
                    .put(EventParamsKey.LIKE_COUNT, likeCount);
            processCommand(1026, params, null);
            params.recycle();

            updateCacheLikeCount(entryId, likeCount);
        }

        // Changes the cached ArticleItemWrapper only when one exists for entryId and holds an
        // item; a cache miss adds nothing.
        private void updateCacheLikeCount(String entryId, int likeCount) {
            IArticleInfoService articleInfoService = Services.get(IFeedDataService.class).getArticleInfoService();
            ArticleItemWrapper articleItem = articleInfoService.getCache(entryId);
            if (articleItem != null && articleItem.getItem() != null) {
                articleItem.getItem().likeCount = likeCount;
            }
        }
    };

    /**
     * webSource and activityContext must be assigned first because initWebView reads both;
     * registerListeners comes last because it adds a sub-listener to the webViewLayout that
     * initWebView creates.
     */
    public STWebController(STActivityContext activityContext, WebSource webSource) {
        this.webSource = webSource;
        this.activityContext = activityContext;
        initWebView();
        registerListeners();
    }

    /**
     * Serves the articleLike JS call and the native toggle from event 4026. type "1" becomes
     * do_like "true" and any other value "false"; for example {"item_id":"42","type":"1"} tracks
     * like_confirm_btn and sends a like for item 42. Returns false only for null args or a null
     * webSource, otherwise true, including when an exception is caught before the request is sent,
     * in which case the callback is never called.
     */
    private boolean handleArticleLike(JSONObject args, final UCFeedsInterface.ResultCallback callback) {
        if (args == null) {
            return false;
        }

        try {
            List<String> tags = new ArrayList<>();
            Map<String, String> params = new HashMap<>();
            final JSONObject result = new JSONObject();
            // This local shadows the articleId field; the request uses the id the page sent, not
            // the controller's current article.
            String articleId = args.optString("item_id");
            String likeStatus = args.optString("type");
            tags.add("article_likes");
            params.put("do_like", "1".equals(likeStatus) ? "true" : "false");

            if (webSource == null) {
                return false;
            }

            AbstractCardData data = WebSourceHelper.getSTCardDataFromWebSource(webSource);
            AbstractCardData parentData = WebSourceHelper.getParentSTCardDataFromWebSource(webSource);
            String pageUrl = webSource.getUrl();
            // The click is tracked before the request, so it is recorded whether the request later
            // succeeds or fails.
            FeedsTracker.trackCardClickEvent(data, "page_content_end_mdl", "true".equals(params.get("do_like")) ? "like_confirm_btn" : "like_cancel_btn");
            IArticleService articleService = Services.get(IArticleService.class);
            // All three outcomes answer with the same shape, {"result": boolean}, and an error
            // always answers false. The callback may be null, as with the native toggle, so each
            // path goes through notifyResult.
            articleService.getArticleLikeService().updateArticleLikeData(data, parentData, "from_landing_web", pageUrl, articleId, tags, params, new ArticleLikeActionCallback() {
                @Override
                public void onLikeActionResponse(boolean likeResult) {
                    try {
                        result.put("result", likeResult);
                        notifyResult(callback, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCancelLikeActionResponse(boolean likeResult) {
                    try {
                        result.put("result", likeResult);
                        notifyResult(callback, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String tag, String message) {
                    try {
                        result.put("result", false);
                        notifyResult(callback, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                private void notifyResult(UCFeedsInterface.ResultCallback callback, JSONObject result) {
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }

        return true;
    }

    /**
     * Serves getArticleLikeInfo. do_like is sent empty, so this call only reads like data. On
     * success the page gets result, like_number, like_state and like_enable from the response; on
     * error it gets result false and like_enable false. Returns false only for null args.
     */
    private boolean handleGetArticleLikeInfo(JSONObject args, final UCFeedsInterface.ResultCallback callback) {
        if (args == null) {
            return false;
        }

        try {
            List<String> tags = new ArrayList<>();
            Map<String, String> params = new HashMap<>();
            final JSONObject result = new JSONObject();
            String articleId = args.optString("item_id");
            tags.add("article_likes");
            params.put("do_like", "");
            IArticleService articleService = Services.get(IArticleService.class);
            // Unlike handleArticleLike, the callback here is used without a null check, so callers
            // must pass one.
            articleService.getArticleLikeService().requestArticleLikeData(articleId, tags, params, new ArticleReqLikeDataCallback<ArticleLikeJsData>() {
                @Override
                public void onResponseSuccess(ArticleLikeJsData jsonData) {
                    try {
                        result.put("result", jsonData.result);
                        result.put("like_number", jsonData.likeCount);
                        result.put("like_state", jsonData.likeStatus);
                        result.put("like_enable", jsonData.likeEnable);
                        callback.onResult(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String tag, String message) {
                    try {
                        result.put("result", false);
                        result.put("like_enable", false);
                        callback.onResult(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }

        return true;
    }

    /**
     * Sends command 1030 down the chain. If any processor consumes it the page receives {"result":
     * true}; otherwise the call returns null.
     */
    private JSONObject handleBack() {
        EventParams eventParams = EventParams.obtain();
        boolean consume = processCommand(1030, eventParams, null);
        eventParams.recycle();
        if (!consume) {
            return null;
        } else {
            JSONObject tempResult = new JSONObject();
            try {
                tempResult.put("result", true);
            } catch (JSONException e) {
                AssertUtil.fail(e);
            }
            return tempResult;
        }
    }

    /**
     * Same shape as handleBack, with command 1031.
     */
    private JSONObject handleClose() {
        EventParams eventParams = EventParams.obtain();
        boolean consume = processCommand(1031, eventParams, null);
        eventParams.recycle();

        if (!consume) {
            return null;
        } else {
            JSONObject tempResult = new JSONObject();
            try {
                tempResult.put("result", true);
            } catch (JSONException e) {
                AssertUtil.fail(e);
            }
            return tempResult;
        }
    }

    /**
     * Answers {"result": true} at once and posts the work. The posted part reads intercept, false
     * when absent, and sends it as event 4025 through handleEvent, so the UI handler and then the
     * parent observer see it; null args fail inside the post and are only reported.
     */
    private JSONObject handleSetBack(String apiName, String version, String biz, int opType, final JSONObject args) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                try {
                    boolean intercept = args.optBoolean("intercept");

                    EventParams eventParams = EventParams.obtain().put(EventParamsKey.INTERCEPT, intercept);
                    handleEvent(4025, eventParams, null);
                    eventParams.recycle();

                } catch (Exception e) {
                    AssertUtil.fail(e);
                }
            }
        });
        JSONObject tempResult = new JSONObject();
        try {
            tempResult.put("result", true);
        } catch (JSONException e) {
            AssertUtil.fail(e);
        }
        return tempResult;
    }

    /**
     * Returns {"result": true} before the title is applied, so the result does not say whether any
     * processor took it; null comes back only if posting or building the result throws.
     */
    private JSONObject handleSetTitle(final String apiName, final String version, final String biz, final int opType, final JSONObject args) {
        JSONObject tempResult = null;
        try {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    applyTitleParams(apiName, version, biz, opType, args);
                }
            });
            tempResult = new JSONObject();
            tempResult.put("result", true);
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }
        return tempResult;
    }

    /**
     * Missing fields fall back to defaults: empty title, left alignment off, interaction off,
     * interaction type -1 and an empty thumbnail URL. All five go out together as command 1007.
     */
    private void applyTitleParams(String apiName, String version, String biz, int opType, JSONObject args) {
        try {
            String title = args.optString("title");
            boolean isTitleAlignLeft = args.optBoolean("isTitleAlignLeft", false);
            boolean userInteractionEnabled = args.optBoolean("userInteractionEnabled", false);
            int interactionActionType = args.optInt("interactionActionType", -1);
            String thumbnailUrl = args.optString("thumbnail_url", "");
            EventParams eventParams = EventParams.obtain()
                    .put(EventParamsKey.Title, title)
                    .put(EventParamsKey.USER_INTERACTION_ENABLE, userInteractionEnabled)
                    .put(EventParamsKey.INTERACTION_ACTION_TYPE, interactionActionType)
                    .put(EventParamsKey.THUMB_NAIL_URL, thumbnailUrl)
                    .put(EventParamsKey.TitleAlignLeft, isTitleAlignLeft);
            processCommand(1007, eventParams, null);
            eventParams.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }
    }

    /**
     * Only records the share click against the current article and returns null.
     */
    private JSONObject handleShare() {
        Article curArticle = (Article) getCurrentArticle();
        FeedsTracker.trackCardClickEvent(curArticle, "page_content_end_mdl", "share_evoke_btn");
        return null;
    }

    /**
     * Only the offline state has an effect: command 1013 is posted and then the series record is
     * deleted on the calling thread. Any other state, or null args, just answers {"result": true}.
     */
    private JSONObject handleArticleStateNotify(String api, String tag, String env, int type, JSONObject args) {
        JSONObject result = null;
        try {
            if (args != null) {
                String state = args.optString("state");
                // 下线逻辑
                if (TextUtils.equals(state, WebConstDef.STATE.OFFLINE.getStateName())) {
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            processCommand(1013, null, null);
                        }
                    });
                    deleteDramaRecord();
                }
            }
            result = new JSONObject();
            result.put("result", true);
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }
        return result;
    }

    /**
     * Stores the reported height in the extra map under key 0DD3F9413A440DB8319B2F0439CF63D3 at
     * once and posts the adapter notification. A missing htmlContentHeight reads as NaN through
     * optDouble and is stored and posted as such. Null args skip both and still answer true.
     */
    private JSONObject handleHtmlContentInfo(String api, String tag, String env, int type, JSONObject args) {
        JSONObject result = null;
        try {
            if (args != null) {
                final double htmlContentHeight = args.optDouble("htmlContentHeight");
                webSource.getExtra().put("0DD3F9413A440DB8319B2F0439CF63D3", htmlContentHeight);
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        webViewAdapter.notifyHtmlContentHeight(htmlContentHeight);
                    }
                });
            }

            result = new JSONObject();
            result.put("result", true);
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }
        return result;
    }

    /**
     * Both heights must arrive as non-empty JSON strings: a missing or empty one returns null, and
     * a number fails the String cast, is caught and also returns null. Otherwise the posted work
     * sends command 1018 with the raw strings and, when the container is a DetailScrollView,
     * passes their parsed values, so "44" and "88" become 44 and 88.
     */
    private JSONObject handleTitleBarHeight(final JSONObject args) {
        if (args == null) {
            return null;
        }

        JSONObject result = null;
        try {
            final String titleBarHeight = (String) args.opt("title_bar_height");
            final String subscribeBarTopHeight = (String) args.opt("subscribe_bar_top_height");
            if (TextUtils.isEmpty(titleBarHeight) || TextUtils.isEmpty(subscribeBarTopHeight)) {
                return null;
            }
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.TITLE_BAR_HEIGHT, titleBarHeight);
                    params.put(EventParamsKey.SUBSCRIBE_BAR_TOP_HEIGHT, subscribeBarTopHeight);
                    processCommand(1018, params, null);
                    params.recycle();

                    if (getWebViewAdapter().getWebViewContainer() instanceof DetailScrollView) {
                        ((DetailScrollView) getWebViewAdapter().getWebViewContainer()).notifyWebBarHeight(StringUtils.parseInt(titleBarHeight), StringUtil.parseInt(subscribeBarTopHeight));
                    }
                }
            });
            result = new JSONObject();
            result.put("result", true);
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }
        return result;
    }

    /**
     * Reached from event 4027. The video source must be a JSON string; an empty one returns early.
     * After the page is told to switch episodes, the window behind the current one is shown in
     * full screen, and the click is tracked as next or select with the episode index. A missing
     * full-screen, index or next flag fails to unbox and is only reported, after the page event
     * has already gone out.
     */
    private void handlePlayAppointVideo(EventParams params) {
        try {
            String videoSourceItem = (String) params.get(EventParamsKey.VideoSource);
            if (TextUtils.isEmpty(videoSourceItem)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(videoSourceItem);

            getWebViewAdapter().dispatchEvent("switchEpisodesByNative", jsonObject);

            boolean fullScreen = (boolean) params.get(EventParamsKey.PlayIsFullScreen);
            VideoFireTrace.info("STWebController",
                    TOCTrackerMsgBean.builder().setBizType("video_play").setInvokeInfo("handlePlayAppointVideo").setMsg("选集播放指定的内容==" + videoSourceItem).build());

            FrameLayout windowBehind = null;
            if (activityContext != null && activityContext.getWindowManager() != null) {
                windowBehind = activityContext.getWindowManager().getWindowBehind(activityContext.getWindowManager().getCurrentWindow());
            }
            if (fullScreen && windowBehind != null) {
                windowBehind.setVisibility(View.VISIBLE);
            }

            int videoIndex = (int) params.get(EventParamsKey.PlayVideoIndex);
            boolean isNext = (boolean) params.get(EventParamsKey.PlayVideoIsNext);

            FeedsTracker.trackVideoEpisodeClick(WebSourceHelper.getSTCardDataFromWebSource(webSource), isNext ? "play_episode_next_btn" : "play_episode_select_btn", videoIndex);

        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Answers getTransitionalData. Without card data under key A9165258893D3E905956C6091D4A34F6
     * the page receives an empty object with no status; with it, status 0 plus that card's
     * highlight ids and extra optional info.
     */
    private JSONObject getTransitionalData() {
        JSONObject result = new JSONObject();

        AbstractCardData data = (AbstractCardData) webSource.getExtra().get("A9165258893D3E905956C6091D4A34F6");
        if (data != null) {
            try {

                JSONObject information = new JSONObject();
                information.put("ref_highlights_id", MyLightUtils.getHighlightIds(data));
                information.put("ext_optional_info", MyLightUtils.getExtOptionalInfoJsonString(data));

                result.put("status", 0);
                result.put("data", information);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Builds the paramGenerator answer from the card data under A9165258893D3E905956C6091D4A34F6,
     * or an empty object when there is none.
     */
    private JSONObject generateParams() {
        JSONObject result = new JSONObject();
        AbstractCardData data = (AbstractCardData) webSource.getExtra().get("A9165258893D3E905956C6091D4A34F6");
        if (data != null) {
            try {
                JSONObject param = new JSONObject();
                param.put("cid", data.getChannelId());
                // cids lists the parent channel first only when it is set (not -1) and differs
                // from the channel: channel 10 with parent 3 gives "3,10", while parent -1 or
                // parent 10 gives "10".
                if (data.getParentChannelId() != -1L && data.getParentChannelId() != data.getChannelId()) {
                    param.put("cids", data.getParentChannelId() + "," + data.getChannelId());
                } else {
                    param.put("cids", String.valueOf(data.getChannelId()));
                }

                param.put("reco_id", data.getRecoid());

                putContentInfo(param, data);

                // The set id and type start from the card's aggregated values; a ModuleHeader card
                // uses its real id and item type instead.
                String setId = data.getAggregatedId();
                int setType = data.getAggregatedType();

                if (data instanceof ModuleHeader) {
                    setId = ((ModuleHeader) data).getRealId();
                    setType = data.getItem_type();
                }

                String url = webSource.getUrl();

                // The page URL can override the set: pid replaces the id and ptype the type, each
                // only when non-empty, and neither applies when ptype is "-1". For
                // ...?pid=abc&ptype=5 the result is set_id abc and set_type 5; with ptype=-1 the
                // card's values stay.
                if (!TextUtils.isEmpty(url)) {
                    String pid = URLUtil.getQueryParameter(url, "pid");
                    String ptype = URLUtil.getQueryParameter(url, "ptype");

                    if (!TextUtils.equals(ptype, "-1")) {
                        if (!TextUtils.isEmpty(pid)) {
                            setId = pid;
                        }

                        if (!TextUtils.isEmpty(ptype)) {
                            setType = StringUtils.parseInt(ptype);
                        }
                    }
                }
                param.put("set_id", setId);
                param.put("set_type", setType);
                param.put("ref_highlights_id", MyLightUtils.getHighlightIds(data));
                param.put("ext_optional_info", MyLightUtils.getExtOptionalInfoJsonString(data));

                // source_id and source_type are added only when the card's bean carries a data
                // source.
                DataSource dataSource = data.getBean().dataSource;
                if (dataSource != null) {
                    param.put("source_id", dataSource.getSourceId());
                    param.put("source_type", dataSource.getSourceType());
                }

                result.put("status", 0);
                result.put("data", param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Answers postTransitionalData by storing the page's ext_optional_info and ref_highlights_id
     * in the extra map under the two keys that playAudio later copies into its statistics item.
     * When the card data WebSourceHelper returns is an Article, its leaf info is stored as JSON
     * too. Every path returns null, including success.
     */
    private JSONObject postTransitionalData(JSONObject args) {
        if (args == null) {
            AssertUtil.fail(new IllegalArgumentException("args is empty!!!"));
            return null;
        }

        if (webSource == null) {
            AssertUtil.fail(new IllegalArgumentException("mWebSource is empty!!!"));
            return null;
        }

        webSource.getExtra().put("067dcbc3081a9c2545846599213a0bf8", args.optString("ext_optional_info"));
        webSource.getExtra().put("b2c6d8ddfcf913e1460e5b9eb8531344", args.optString("ref_highlights_id"));

        AbstractCardData data = WebSourceHelper.getSTCardDataFromWebSource(webSource, false);
        if (data instanceof Article) {
            Article article = (Article) data;
            Map<String, String> leafInfo = FeedsTracker.transformLeafInfo(article.getBean());
            if (!CollectionUtil.isEmpty(leafInfo)) {
                webSource.getExtra().put("115F0284C62D7E5F463AC609361F28B8", GsonUtil.toJson(leafInfo));
            }
        }
        return null;
    }

    /**
     * PLAYING maps to the page's play state and every other VoiceState to stop; the page receives
     * a setH5Audio event with that state and the given ums_id.
     */
    private void dispatchH5AudioState(VoiceState state, String umsId) {
        try {
            H5AudioState h5AudioState = state == VoiceState.PLAYING ? H5AudioState.PLAY : H5AudioState.STOP;
            JSONObject result = new JSONObject();
            result.put("ums_id", umsId);
            result.put("state", h5AudioState.state);
            getWebViewAdapter().dispatchEvent("setH5Audio", result);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Serves setNativeAudio. Null args are reported and answered with null; other failures, such
     * as a missing state or ums_id, a bad article_item or invalid play arguments, are caught and
     * also answered with null.
     */
    private JSONObject handleSetNativeAudio(final JSONObject argJson) {
        if (argJson == null) {
            AssertUtil.fail(new IllegalArgumentException("args is empty!!!"));
            return null;
        }

        JSONObject result = null;
        try {
            String bizScene = argJson.optString("biz_scene");
            // The special_article scene plays the embedded article's own voice, and article_item
            // must be a JSON string. When the item has no voice nothing is posted and the answer
            // is null rather than true.
            if ("special_article".equals(bizScene)) {
                final ArticleItem articleItem = new ArticleItem();
                articleItem.parseFrom(new JSONObject(argJson.optString("article_item")));
                if (VoiceReaderHelper.hasVoice(articleItem)) {
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            // On the posted thread the voice data is parsed and a target file
                            // chosen; with no file nothing plays. Otherwise the playlist listener
                            // is registered under the player tag for this article id, and the
                            // article is played with extra audio type 2 in the "other" scene.
                            VoiceReaderData readerData = VoiceReaderHelper.parseArticle(new Article(articleItem));
                            VoiceReaderData.VoiceFileInfo info = VoiceLangTypeHelper.getInstance().getTargetVoiceFileInfo(readerData);
                            if (info != null) {
                                IVoiceReaderService service = Services.get(IVoiceReaderService.class);
                                service.registerStateListener(getPlayerTag(), articleItem.id, getPlaylistVoiceListener());
                                playVoiceArticle(articleItem, info.url, info.duration, info.umsId, "voice", readerData, 2, info.playRateEnable);
                            }
                        }
                    });
                    result = new JSONObject();
                    result.put("result", true);
                }
            } else {
                // getString throws for a missing state or ums_id, which ends the call with null.
                // duration goes through optInt, text and parseLong, so 125 stays 125 and a missing
                // value becomes 0.
                final String state = argJson.getString("state");
                final String umsId = argJson.getString("ums_id");
                String tempDuration;
                tempDuration = argJson.optInt("duration") + "";
                final long duration = StringUtil.parseLong(tempDuration, 0);
                final String url = argJson.optString("url");
                final String title = argJson.optString("audio_title");
                final String extendBizParams = argJson.optString("extend_biz_params");
                final boolean enableRateSpeed = argJson.optBoolean("play_rate_enable", true);

                // For the play state a URL, a non-zero duration and a title are all required; a
                // missing one throws and the answer is null before anything is posted.
                if (H5AudioState.PLAY.state.equals(state)) {//缺少播放参数
                    if (TextUtils.isEmpty(url) || duration == 0 || TextUtils.isEmpty(title)) {
                        throw new IllegalArgumentException("args is error!!!");
                    }
                }
                // The posted work moves the playlist listener from the current player id to umsId,
                // then calls playAudioItem with umsId as both item id and ums id, extra audio type
                // 3 and the "news_page" scene.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        IVoiceReaderService voiceService = Services.get(IVoiceReaderService.class);

                        voiceService.unregisterStateListener(voiceService.getPlayerId(), playlistVoiceListener);
                        voiceService.registerStateListener(umsId, getPlaylistVoiceListener());

                        playAudioItem(title, url, duration, umsId, umsId, "audio", null, 3, extendBizParams, enableRateSpeed);
                    }
                });
                result = new JSONObject();
                result.put("result", true);
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
        return result;
    }

    /**
     * Only the NativeScroll switch is handled: value 1 enables native scrolling on the adapter, 0
     * disables it, and any other value or switch name changes nothing. The answer is {"result":
     * true} in all those cases and for null args.
     */
    private JSONObject handleSetNativeSwitch(String apiName, String version, String biz, int opType, final JSONObject args) {

        JSONObject result = null;
        try {
            if (args != null) {
                String switchName = args.optString("switchName");
                final int switchValue = args.optInt("switchValue");
                if (StringUtil.equals(switchName, "NativeScroll")) {
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            if (switchValue == 1) {
                                webViewAdapter.setNativeEnablity(true);
                            } else if (switchValue == 0) {
                                webViewAdapter.setNativeEnablity(false);
                            }
                        }
                    });
                }
            }
            result = new JSONObject();
            result.put("result", true);
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
            return result;
        }
        return result;
    }

    /**
     * Reached from jsapiImpl only with non-null args; answers {"result": true} at once and leaves
     * the work to the posted applySyncArticleItem.
     */
    private JSONObject handleSyncArticleItem(String apiName, String version, String biz, int opType, final JSONObject args) {
        JSONObject tempResult = null;
        try {
            ThreadManager.post(2, new Runnable() {
                @Override
                public void run() {
                    applySyncArticleItem(apiName, version, biz, opType, args);
                }
            });
            tempResult = new JSONObject();
            tempResult.put("result", true);
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }
        return tempResult;
    }

    /**
     * Applies an article snapshot sent by the page: the item is parsed, the content height,
     * comment info and searchPageId are stored in the extra map, the page's article either
     * refreshes the current one or replaces it, the new Article borrows channel, reco and set
     * fields from the card data, and notifyWebSourceChanged ends the run. Any exception stops the
     * remaining steps and is only reported.
     */
    private void applySyncArticleItem(String apiName, String version, String biz, int opType, JSONObject args) {
        try {
            ArticleItem articleItem = new ArticleItem();
            articleItem.parseFrom(args);

            Article article = new Article(articleItem);

            if (args != null) {
                final double htmlContentHeight = args.optDouble("htmlContentHeight");
                webSource.getExtra().put("0DD3F9413A440DB8319B2F0439CF63D3", htmlContentHeight);
                // Unlike handleHtmlContentInfo, the adapter is notified directly on the thread
                // running this method.
                webViewAdapter.notifyHtmlContentHeight(htmlContentHeight);

                Object commentInfoObject = args.opt("comment_info");

                // comment_info may be an object or a string; toString gives its JSON text either
                // way, and a JSCommentInfo is stored only when parsing yields one, so an earlier
                // value is kept otherwise.
                String comment_info_str = commentInfoObject == null ? "" : commentInfoObject.toString();
                JSCommentInfo jsCommentInfo = com.calteno.open.foundation.utils.codec.GsonUtil.parse(comment_info_str, JSCommentInfo.class);

                if (jsCommentInfo != null) {
                    webSource.getExtra().put("267AB32C07D8536C012928534764CC44", jsCommentInfo);
                }

                String realRecoId = args.optString("searchPageId");
                webSource.getExtra().put("searchPageId", realRecoId);
            }

            // 走到这里的时候一定要以 bean 里面的 ID 进行判断
            AbstractCardData current = null;
            Object currentData = getCurrentArticle();
            if (currentData instanceof AbstractCardData) {
                current = (AbstractCardData) currentData;
            }

            boolean needReporter = true;
            // Same id: the current article is kept, only its pageInfo is refreshed, and no
            // statistics restart. Different id or no current article: the new Article becomes
            // current under key C60B0675CD123206F03C85D9CAC0F7D6 and its title becomes the page
            // title.
            if (current != null && StringUtil.equals(current.getId(), article.getId())) {
                needReporter = false;

                if (current instanceof Article) {
                    ArticleItem currentItem = (ArticleItem) current.getBean();
                    currentItem.pageInfo = articleItem.pageInfo;
                }
            } else {
                webSource.getExtra().put("C60B0675CD123206F03C85D9CAC0F7D6", article);
                webSource.setTitle(article.getTitle());
            }

            AbstractCardData cardData = null;
            Object object = webSource.getExtra().get("A9165258893D3E905956C6091D4A34F6");
            if (object instanceof AbstractCardData) {
                cardData = (AbstractCardData) object;
            }
            if (cardData != null) {
                article.setRecoid(cardData.getRecoid());
                article.setChannelId(cardData.getChannelId());
                article.setParentChannelId(cardData.getParentChannelId());
                article.setChannelType(cardData.getChannelType());
                article.setAggregatedId(cardData.getAggregatedId());
                article.setAggregatedType(cardData.getAggregatedType());
                article.setCommentCount(cardData instanceof Article ? ((Article) cardData).getCommentCount() : 0);

                // 设置是否展示评论框
                if (args == null || !args.has("cmtEnabled")) {
                    // When args lack cmtEnabled the card decides: its own flag if it is an
                    // Article, false otherwise.
                    article.setCommentEnable(cardData instanceof Article && ((Article) cardData).isCommentEnabled());
                }

                if (cardData instanceof Article) {
                    Article temp = (Article) cardData;
                    article.setSeriesId(temp.getSeriesId());
                }
                article.getBean().dataSource = cardData.getBean().dataSource;
            } else {
                // Without card data the reco id and channel are read from apiName as a URL; a
                // channel that is missing or unparsable stays -1 and is not written.
                String recoId = URLUtil.getParamFromUrl(apiName, "recoid");
                long channelId = StringUtil.parseLong(URLUtil.getParamFromUrl(apiName, "cid"), -1);

                article.setRecoid(recoId);
                if (-1 != channelId) {
                    article.setChannelId(channelId);
                }
            }
            // Only when the article changed is the old article's web session stopped, if there was
            // one, and a new one started, so a repeated sync of the same article does not split
            // the statistics.
            if (needReporter) {
                if (current != null) {
                    ClientEventStat.getInstance().getWebStatHelper().onWebStop(webSource.getUrl(), current);
                }
                ClientEventStat.getInstance().getWebStatHelper().onWebStart(getWebViewAdapter().getWebContainerId(), webSource.getUrl(), article, null);
            }

            // Runs after every successful sync, same article or not, and leads to command 1009
            // re-registering the per-article listeners.
            notifyWebSourceChanged();
        } catch (Exception e) {
            e.printStackTrace();
            AssertUtil.fail(e.toString());
        }
    }

    /**
     * Puts the JS args into the params under the integer key commandType (0 for the search-result
     * sync, 1 for the scroll request) and sends them as command 1033. The page gets {"result":
     * true} whether or not any processor consumed it, and the params are recycled in finally even
     * if building the result fails.
     */
    private JSONObject dispatchCommandWithObject(int commandType, JSONObject args) {
        EventParams e = EventParams.obtain().put(commandType, args);
        JSONObject result = new JSONObject();
        try {
            processCommand(1033, e, null);
            result.put("result", true);
        } catch (JSONException ex) {
            AssertUtil.fail(ex);
        } finally {
            e.recycle();
        }
        return result;
    }

    /**
     * Wires three things once, from the constructor: URL loads are forwarded to the layout
     * provider, the web view event handler joins the listener manager, and layout config changes
     * rebuild the extend biz view.
     */
    private void registerListeners() {
        getWebEventListenerManager().registerWebEventListener(new AbsWebEventListener() {
            @Override
            public void onUrlLoading(String url) {
                webViewLayout.onUrlLoading(url);
            }
        });
        getWebEventListenerManager().registerWebEventListener(getWebViewEventhandler());

        // 注册 webViewLayout 的联动监听
        webViewLayout.addSubListener(new IBizConfigChangedListener() {
            @Override
            public void onBizConfigChanged(BizParamConfig old, BizParamConfig newConfig) {
                // updateExtendBiz must run first so the new detailListView is already in the
                // command chain when command 1006 announces the change.
                updateExtendBiz(old, newConfig);
                notifyBizConfigChanged();
            }
        });
    }

    /**
     * Each part is created only if missing, so a second call keeps the existing adapter and
     * layout. The adapter is created for the page URL, or for null without a webSource, and
     * reports back to this controller.
     */
    private void initWebView() {
        if (webViewAdapter == null) {
            webViewAdapter = STWebViewFactory.getInstance().createWebView(activityContext.getActivity(), webSource == null ? null : webSource.getUrl());
            webViewAdapter.setObserver(this);
        }

        if (webViewLayout == null) {
            webViewLayout = new WebViewLayoutProvider(activityContext.getActivity(), this);
        }
    }

    /**
     * Posts command 1009 to the UI thread, so the listener re-registration it triggers runs there
     * whatever thread applySyncArticleItem ran on.
     */
    private void notifyWebSourceChanged() {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventParams eventParams = EventParams.obtain();
                eventParams.put(EventParamsKey.WebSource, webSource);
                processCommand(1009, eventParams, null);
                eventParams.recycle();
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread, unlike notifyWebSourceChanged.
     */
    private void notifyBizConfigChanged() {
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.WebSource, webSource);
        processCommand(1006, eventParams, null);
        eventParams.recycle();
    }

    /**
     * 播放文章音频
     */
    private void playVoiceArticle(@NonNull ArticleItem articleItem, String voiceUrl, long voiceDuration, String umsId, String umsType, VoiceReaderData voiceData, int extraAudioType, boolean playRateEnable) {
        // Article voice plays in the "other" biz scene with no extend params; the article item
        // supplies the title and item id.
        playAudio(articleItem, articleItem.title, voiceUrl, voiceDuration, articleItem.id, umsId, umsType, "other", voiceData, extraAudioType, "", playRateEnable);
    }

    /**
     * 播放音频条目
     */
    private void playAudioItem(String itemTitle, String voiceUrl, long voiceDuration, String itemId, String umsId, String umsType, VoiceReaderData voiceData, int extraAudioType, String extendBizParams, boolean playRateEnable) {
        // Page audio uses the "news_page" scene and carries the page's extend params;
        // playVoiceItem below is the same without them.
        playAudio(null, itemTitle, voiceUrl, voiceDuration, itemId, umsId, umsType, "news_page", voiceData, extraAudioType, extendBizParams, playRateEnable);
    }

    /**
     * 播放语音条目（不带扩展业务参数）
     */
    private void playVoiceItem(String itemTitle, String voiceUrl, long voiceDuration, String itemId, String umsId, String umsType, VoiceReaderData voiceData, int extraAudioType, boolean playRateEnable) {
        playAudio(null, itemTitle, voiceUrl, voiceDuration, itemId, umsId, umsType, "news_page", voiceData, extraAudioType, "", playRateEnable);
    }

    /**
     * 播放音频
     *
     * @param itemTitle     文章标题
     * @param voiceUrl      链接
     * @param voiceDuration 播放时长
     * @param itemId        文章 ID
     * @param umsId         umsId
     */
    private void playAudio(ArticleItem articleItem, String itemTitle, String voiceUrl, long voiceDuration, String itemId, String umsId, String umsType, String bizScene, VoiceReaderData voiceData, int extraAudioType, String extendBizParams, boolean playRateEnable) {
        // Builds a PlayItem and hands it to the voice reader service. Without a network it only
        // shows a toast and logs, and nothing is played or stored.
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_no_network), Toast.LENGTH_SHORT);
            AudioTracker.reportAudioFireEyeLogs("STWebController播放音频playAudio-无网络");
            return;
        }

        // The reference article is the current article, replaced by the card data under
        // A9165258893D3E905956C6091D4A34F6 when that is an Article; it may stay null. An empty
        // page title is filled from it.
        Article oldArticle = null;
        Object articleObj = getCurrentArticle();
        if (articleObj instanceof Article) {
            oldArticle = (Article) articleObj;
        }

        // 如果存在的话，使用存在的
        AbstractCardData webSourceObj = (AbstractCardData) webSource.getExtra().get("A9165258893D3E905956C6091D4A34F6");
        if (webSourceObj instanceof Article) {
            oldArticle = (Article) webSourceObj;
        }

        if (TextUtils.isEmpty(webSource.getTitle()) && oldArticle != null) {
            webSource.setTitle(oldArticle.getTitle());
        }

        Article article;
        // With no article item the reference article is used as is, possibly null. With one, a new
        // Article wraps it and takes the reference article's channel and parent channel, or -1 for
        // both when there is none.
        if (articleItem == null) {
            article = oldArticle;
            AudioTracker.reportAudioFireEyeLogsByFixBug("STWebController 调用playAudio，当前articleItem为空");
        } else {
            article = new Article(articleItem);//创建一个代理article
            article.setChannelId(oldArticle == null ? -1L : oldArticle.getChannelId());
            article.setParentChannelId(oldArticle == null ? -1L : oldArticle.getParentChannelId());
        }

        // The name falls back to the article title, then to an empty string; every item is played
        // as REPLAY with URL auth on.
        PlayItem playItem = new PlayItem();
        // 如果 itemTitle 为空，那么使用 article 的 title
        playItem.name = TextUtils.isEmpty(itemTitle) ? (article == null ? "" : article.getTitle()) : itemTitle;
        playItem.business = Business.ARTICLE;
        playItem.url = voiceUrl;
        playItem.duration = voiceDuration;
        playItem.playType = PlayType.REPLAY;
        playItem.itemId = itemId;
        playItem.urlAuth = true;
        playItem.articleUrl = article == null ? "" : article.getUrl();

        playItem.speedEnable = playRateEnable;

        SiteLogo sLogo = null;
        if (article != null && article.getBean() != null) {
            sLogo = article.getBean().site_logo;
            playItem.itemType = article.getItem_type();
        }
        // 语音播报音色配置
        if (null != voiceData) {
            // Only voice-reader plays pass voiceData; the item then lists the available voices and
            // starts on the target one.
            playItem.mLangTypeList = VoiceLangTypeHelper.getInstance().convertToLangType(voiceData);
            VoiceReaderData.VoiceFileInfo info = VoiceLangTypeHelper.getInstance().getTargetVoiceFileInfo(voiceData);
            playItem.mCurrentLangType = info.langType;
        }
        playItem.origin = sLogo != null ? sLogo.getSiteTitle() : "";

        playItem.umsId = umsId;

        // Extra audio types 2 (special article) and 3 (page audio) are marked in audioExtraInfo,
        // plus the extend params when non-empty; type 1 from command 1019 adds nothing. For type 3
        // with params, audioExtraInfo ends up holding h5_audio_type 3 and the params.
        if (extraAudioType == 3 || extraAudioType == 2) {
            if (playItem.audioExtraInfo == null) {
                playItem.audioExtraInfo = new HashMap<>();
            }
            playItem.audioExtraInfo.put("h5_audio_type", extraAudioType);
            if (!TextUtils.isEmpty(extendBizParams)) {
                playItem.audioExtraInfo.put(AudioConstant.KEY_PLAY_ITEM_EXTEND_BIZ_ARGS, extendBizParams);
            }
        }

        // The web source stored with the item is built from the article item when one is given,
        // otherwise it is this page's webSource.
        IVoiceReaderService service = Services.get(IVoiceReaderService.class);
        if (articleItem != null) {
            service.setData(itemId, "web_source", WebSource.build(articleItem.url, articleItem.title));
        } else {
            service.setData(itemId, "web_source", webSource);
        }

        // A statistics item is attached only when there is an article and either an article item
        // or a non-empty page URL. Its ums id is the item id, and the extra optional info and
        // highlight ids come from what postTransitionalData stored, when they are strings.
        if (article != null && (articleItem != null || !TextUtils.isEmpty(webSource.getUrl()))) {
            // 注入统计用的 stat_item
            STClientEventItem statItem = new STClientEventItem();
            statItem.setEventTime(System.currentTimeMillis());
            statItem.setRecoId(article.getRecoid());
            statItem.setChId(article.getChannelId());
            statItem.setParentChannelId(article.getParentChannelId());
            statItem.setArticleId(article.getId());
            statItem.setParentItemId(article.getAggregatedId());
            statItem.setParentItemType(article.getAggregatedType());
            statItem.setItemType(article.getItem_type());
            statItem.setUmsId(itemId);
            statItem.setArticleUrl(webSource.getUrl());
            statItem.setUmsType(umsType);

            Object extObj = webSource.getExtra().get("067dcbc3081a9c2545846599213a0bf8");
            if (extObj != null && extObj instanceof String) {
                statItem.setExtOptionalInfo((String) extObj);
            }

            Object highlightObj = webSource.getExtra().get("b2c6d8ddfcf913e1460e5b9eb8531344");
            if (highlightObj != null && highlightObj instanceof String) {
                statItem.setHighlightIds((String) highlightObj);
            }

            service.setData(itemId, "stat_item", statItem);
        }
        // The same item id keys the data stored above and the play call, so the service can pair
        // them.
        service.play(itemId, playItem, bizScene, false);
    }

    /**
     * 将叶子信息写入 ext_content_info 用于统计
     */
    private void putContentInfo(JSONObject jsonObject, AbstractCardData data) throws JSONException {
        // Only ArticleItem beans add anything. Item type 66 takes its leaf info from the first sub
        // item and gets none without sub items; other types use the item itself. ext_content_info
        // is written only for a non-empty map.
        if (data == null) {
            return;
        }
        if (data.getBean() instanceof ArticleItem) {
            ArticleItem item = (ArticleItem) data.getBean();
            Map<String, String> leafInfo;
            if (item.item_type == 66) {
                if (!CollectionUtil.isEmpty(item.sub_items)) {
                    leafInfo = FeedsTracker.transformLeafInfo(item.sub_items.get(0));
                } else {
                    leafInfo = null;
                }
            } else {
                leafInfo = FeedsTracker.transformLeafInfo(item);
            }

            if (!CollectionUtil.isEmpty(leafInfo)) {
                jsonObject.put("ext_content_info", GsonUtil.toJson(leafInfo));
            }
        }
    }

    /**
     * Collects each non-empty article id this controller has shown; the set drops duplicates, and
     * on destroy removeArticleCache evicts these ids before clearArticleIds empties the set.
     */
    private void rememberArticleId() {
        if (cachedArticleIds == null) {
            return;
        }
        if (!TextUtils.isEmpty(articleId)) {
            cachedArticleIds.add(articleId);
        }
    }

    /**
     * Registers only when the current article is an Article, starting from its bean's like count;
     * otherwise no like syncs reach the page.
     */
    private void registerArticleLike() {
        Object object = getCurrentArticle();
        if (object instanceof Article) {
            int defaultCount = ((Article) object).getBean().likeCount;
            IArticleService articleService = Services.get(IArticleService.class);
            articleService.getArticleLikeService().registerArticleLikeListener("from_landing_native", articleId, defaultCount, articleLikeListener);
        }
    }

    /**
     * The receiver is made once and registered with LocalBroadcastManager for the share action, so
     * only broadcasts sent within this process reach it; a matching intent is passed on as event
     * 4012.
     */
    private void registerShareReceiver() {
        if (shareReceiver == null) {
            shareReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && "com.xuexi.android.lightapp.share".equals(intent.getAction())) {
                        EventParams params = EventParams.obtain().put(EventParamsKey.Intent, intent);
                        handleEvent(4012, params, null);
                        params.recycle();
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter("com.xuexi.android.lightapp.share");
        LocalBroadcastManager.getInstance(activityContext.getActivity()).registerReceiver(shareReceiver, intentFilter);
    }

    /**
     * Uses the current articleId, so it must pair with an unregister under the same id.
     */
    private void registerCommentStatus() {
        Services.get(ICommentDataService.class).getArticleCommentStatusDataService().registerStatusObserver(articleId, commentStatusObserver);
    }

    private void registerSubscription() {
        Services.get(ISTWeMediaDataService.class).registerSubscriptionChangedListener(subscriptionListener);
    }

    /**
     * Does nothing while articleId is empty. A remote switch, false by default, clears the whole
     * article info cache; otherwise only the remembered ids are removed, one by one.
     */
    private void removeArticleCache() {
        if (!StringUtil.isEmpty(articleId)) {
            IArticleInfoService infoService = Services.get(IFeedDataService.class).getArticleInfoService();
            if (AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "should_clear_all_cache_new", Boolean.FALSE)) {
                infoService.removeCache();
            } else {
                if (!CollectionUtil.isEmpty(cachedArticleIds)) {
                    for (String articleId : cachedArticleIds) {
                        infoService.removeCache(articleId);
                    }
                }
            }
        }
    }

    /**
     * PLAYING records a "pause" click and every other state a "play" click.
     */
    private void trackVoiceState(VoiceState voiceState) {
        if (voiceState == VoiceState.PLAYING) {
            AudioTracker.trackVoiceClick("pause", Business.ARTICLE.name);
        } else {
            AudioTracker.trackVoiceClick("play", Business.ARTICLE.name);
        }
    }

    /**
     * Removes the listener under the current articleId, which must match the id used in
     * registerArticleLike.
     */
    private void unregisterArticleLike() {
        IArticleService articleService = Services.get(IArticleService.class);
        articleService.getArticleLikeService().unregisterArticleLikeListener("from_landing_native", articleId);
    }

    private void unregisterCommentStatus() {
        Services.get(ICommentDataService.class).getArticleCommentStatusDataService().unregisterStatusObserver(articleId, commentStatusObserver);
    }

    private void unregisterSubscription() {
        Services.get(ISTWeMediaDataService.class).unRegisterSubscriptionChangedListener(subscriptionListener);
    }

    /**
     * Unregisters only when a receiver was ever created.
     */
    private void unregisterShareReceiver() {
        if (shareReceiver != null) {
            LocalBroadcastManager.getInstance(activityContext.getActivity()).unregisterReceiver(shareReceiver);
        }
    }

    /**
     * Built at first use from the article id and this instance's hash code, so two controllers for
     * the same article get different tags; article "a1" with hash 12345 gives
     * special_article_a1_12345.
     */
    private String getPlayerTag() {
        if (playerTag == null) {
            playerTag = "special_article_" + articleId + "_" + hashCode();
        }
        return playerTag;
    }

    /**
     * Runs on each layout config change. The factory builds a view for the new config from the
     * comment info stored under 267AB32C07D8536C012928534764CC44; the result replaces the previous
     * view even when null, which drops it from the command chain.
     */
    private void updateExtendBiz(BizParamConfig old, BizParamConfig newConfig) {
        IDetailListView temp = ExtendWebBizFactory.getInstance().produceExtendWebBiz(activityContext.getActivity(), newConfig, this, CommentInfoHelper.adaptExtra(webSource.getExtra().get("267AB32C07D8536C012928534764CC44")));
        // 替换逻辑
        detailListView = temp;
        // A new view is attached to the adapter and given the current webSource straight away,
        // since it did not see earlier changes.
        if (detailListView != null) {
            webViewAdapter.setDetailListView(detailListView);
            detailListView.onWebSourceChange(webSource);
        }
    }

    /**
     * 同步语音播放状态
     */
    private void syncVoiceState() {
        // Reconciles the page with whatever the shared voice player holds: it reads the player's
        // current id and statistics item, marks the article special when its item type is 100, and
        // fills articleId only when still empty.
        IVoiceReaderService readerService = Services.get(IVoiceReaderService.class);
        String umsId = readerService.getPlayerId();
        Object statObj = readerService.getData(umsId, "stat_item");
        Object articleObj = getCurrentArticle();

        if (articleObj instanceof Article) {
            Article article = (Article) articleObj;
            specialArticle = article.getItem_type() == 100;
            if (TextUtils.isEmpty(articleId)) {
                articleId = article.getId();
            }
        }
        if (!TextUtils.isEmpty(articleId) && statObj instanceof STClientEventItem) {
            STClientEventItem statItem = (STClientEventItem) statObj;
            // A special article reports the player's state to the page for any item; other
            // articles only when the statistics item belongs to them, so playing article "a1"
            // while this page shows "a2" sends nothing.
            if (specialArticle || articleId.equals(statItem.getArticleId())) {
                VoiceState voiceState = readerService.isPlaying() ? VoiceState.PLAYING : VoiceState.PAUSED;
                dispatchH5AudioState(voiceState, umsId);

                // Special articles also join the playlist group under the player tag and ask for a
                // fresh state check.
                if (specialArticle) {
                    readerService.registerCurPlaylistStateListenerToGroup(getPlayerTag(), getPlaylistVoiceListener());
                    readerService.checkState(umsId);
                }
            }
        }
        // The playlist listener is registered for the current player id whenever there is one,
        // even when the player holds another article.
        if (!TextUtils.isEmpty(umsId)) {
            readerService.registerStateListener(umsId, getPlaylistVoiceListener());
        }
    }

    /**
     * Keeps the parsed voice data for command 1019 whenever the item has voice, but registers the
     * item listener only when a target file with a URL exists; checkState then pushes the current
     * state at once.
     */
    private void loadVoiceFromItem(ArticleItem articleItem) {
        if (articleItem == null) {
            return;
        }
        if (VoiceReaderHelper.hasVoice(articleItem)) {
            voiceReaderData = VoiceReaderHelper.parseArticle(new Article(articleItem));
            VoiceReaderData.VoiceFileInfo audioInfo =
                    VoiceLangTypeHelper.getInstance().getTargetVoiceFileInfo(voiceReaderData);
            if (audioInfo != null && !TextUtils.isEmpty(audioInfo.url)) {
                IVoiceReaderService readerService = Services.get(IVoiceReaderService.class);
                readerService.registerStateListener(articleItem.id, getItemVoiceListener());
                // 注册后立即同步一遍状态
                readerService.checkState(articleItem.id);
            }
        }
    }

    /**
     * Picks which item to read voice from and remembers the article id; when the voice reader is
     * disabled it returns before doing either.
     */
    private void refreshArticleVoice() {
        if (!VoiceReaderConfiguration.voiceReaderEnable()) {
            return;
        }
        AbstractCardData articleObj = (AbstractCardData) webSource.getExtra().get("A9165258893D3E905956C6091D4A34F6");
        Object currentData = getCurrentArticle();
        // When the card data and the current article share an id, the card's bean is used: a
        // remote switch, true by default, fetches fresh article info and falls back to that bean
        // on error, while off it loads the bean directly.
        if (articleObj instanceof Article && currentData instanceof Article && StringUtil.equals(articleObj.getId(), ((Article) currentData).getId())) {
            // 当前正在运行的正好是目标的 ID
            Article article = (Article) articleObj;
            articleId = article.getId();
            ArticleItem item = article.getBean();
            if (AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "need_fix_web_show_voice_by_service", Boolean.TRUE)) {
                requestArticleInfo(item);
            } else {
                loadVoiceFromItem(item);
            }
        } else if (currentData instanceof Article) {
            // A current article unrelated to the card data still sets articleId, but the request
            // has no fallback item, so a failed request loads no voice.
            articleId = ((Article) currentData).getId();
            requestArticleInfo(null);
        }
        rememberArticleId();
    }

    /**
     * Reached when the page reports the article offline; only an Article card with a series id
     * removes that series' record.
     */
    private void deleteDramaRecord() {
        Object object = webSource.getExtra().get("A9165258893D3E905956C6091D4A34F6");
        if (object instanceof Article) {
            Article article = (Article) object;

            if (!TextUtils.isEmpty(article.getSeriesId())) {
                Services.get(IFeedDataService.class).getDramaRecordService().deleteRecord(article.getSeriesId());
            }
        }
    }

    private void clearArticleIds() {
        if (cachedArticleIds != null) {
            cachedArticleIds.clear();
        }
    }

    public IExtendPluginEvent getExtendPluginEvent() {
        return extendPluginEvent;
    }

    public void setExtendPluginEvent(IExtendPluginEvent extendPluginEvent) {
        this.extendPluginEvent = extendPluginEvent;
    }

    public AbsExtraInfoController getExtraInfoController() {
        return extraInfoController;
    }

    public void setExtraInfoController(AbsExtraInfoController extraInfoController) {
        this.extraInfoController = extraInfoController;
    }

    /**
     * Lazily created, so loadWebSource, registerListeners and the URL-loading hook all share one
     * manager.
     */
    public WebEventListenerManager getWebEventListenerManager() {
        if (webEventListenerManager == null) {
            webEventListenerManager = new WebEventListenerManager();
        }
        return webEventListenerManager;
    }

    public void setParentObserver(IObserver parentObserver) {
        this.parentObserver = parentObserver;
    }

    /**
     * Created on first use with the adapter and webSource current at that moment, and not rebuilt
     * afterwards.
     */
    public STWebUiEventHandler getWebUiEventHandler() {
        if (webUiEventHandler == null) {
            webUiEventHandler = new STWebUiEventHandler(activityContext.getActivity(), this, this, getWebViewAdapter(), webSource);
        }
        return webUiEventHandler;
    }

    public IWebViewAdapter getWebViewAdapter() {
        return webViewAdapter;
    }

    public STWebViewEventHandler getWebViewEventhandler() {
        if (webViewEventHandler == null) {
            webViewEventHandler = new STWebViewEventHandler(this, this, webSource);
        }
        return webViewEventHandler;
    }

    public WebViewLayoutProvider getWebViewLayout() {
        return webViewLayout;
    }

    public Activity getActivity() {
        return activityContext.getActivity();
    }

    /**
     * Reached from event 4024. The page receives the current article as JSON with the video
     * source, play event and play mode as playVideoOptions; here the video source must already be
     * a JSONObject. Then, in full screen, the window behind is made visible.
     */
    private void handleAutoPlayNext(EventParams args) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("articleItem", GsonUtil.parseToJson(getCurrentArticle()));
            jsonObject.put("videoSourceItem", (JSONObject) args.get(EventParamsKey.VideoSource));
            jsonObject.put("playEvent", args.get(EventParamsKey.PlayEvent));
            jsonObject.put("playMode", args.get(EventParamsKey.PlayMode));

            getWebViewAdapter().dispatchEvent("playVideoOptions", jsonObject);

            boolean fullScreen = (boolean) args.get(EventParamsKey.PlayIsFullScreen);

            FrameLayout windowBehind = null;
            if (activityContext != null && activityContext.getWindowManager() != null) {
                windowBehind = activityContext.getWindowManager().getWindowBehind(activityContext.getWindowManager().getCurrentWindow());
            }
            if (fullScreen && windowBehind != null) {
                windowBehind.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * The article the page last synced, stored by applySyncArticleItem under key
     * C60B0675CD123206F03C85D9CAC0F7D6; null until then, so callers check its type or cast it.
     */
    private Object getCurrentArticle() {
        return webSource.getExtra().get("C60B0675CD123206F03C85D9CAC0F7D6");
    }

    /**
     * Skipped entirely for pages whose biz config id is feeds_circle. The request uses the
     * articleId field, so callers set it first; the given item is only a fallback, used when the
     * request fails or returns no item.
     */
    private void requestArticleInfo(final ArticleItem articleItem) {
        if ("feeds_circle".equals(BizConfigUrlHelper.getBizConfigId(webSource.getUrl()))) {
            return;
        }
        IArticleInfoService articleInfoService = Services.get(IFeedDataService.class).getArticleInfoService();
        articleInfoService.asyncGetRequestInfo(articleId, new IArticleInfoCallback<ArticleItemWrapper>() {
            @Override
            public void onError() {
                if (articleItem != null) {
                    loadVoiceFromItem(articleItem);
                }
            }

            @Override
            public void onCallback(ArticleItemWrapper resp) {
                if (resp != null && resp.getItem() != null) {
                    // 请求到文章请求接口，更新当前的音频
                    loadVoiceFromItem(resp.getItem());
                } else {
                    onError();
                }
            }
        });
    }

    /**
     * Drops a callback that repeats the last ums id and state: ("u1", PLAYING) twice forwards
     * once, and ("u1", PAUSED) after it forwards again. The first callback always passes because
     * the stored pair starts empty; a null umsId throws on equals.
     */
    private IVoiceInfoListener getPlaylistVoiceListener() {
        if (playlistVoiceListener == null) {
            //这里加上lastState去除重复刷新
            playlistVoiceListener = new IVoiceInfoListener() {
                private Pair<String, VoiceState> lastState = new Pair<String, VoiceState>(null, null);

                @Override
                public void onStateChanged(String umsId, VoiceState state) {
                    if (umsId.equals(lastState.first) && state == lastState.second) {
                        return;
                    }
                    lastState = new Pair<String, VoiceState>(umsId, state);

                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.VoiceState, state);
                    processCommand(1023, params, null);
                    params.recycle();
                }
            };
        }
        return playlistVoiceListener;
    }

    /**
     * Forwards every state change as command 1020 with no de-duplication; the tag is not used.
     */
    private IVoiceInfoListener getItemVoiceListener() {
        if (itemVoiceListener == null) {
            itemVoiceListener = new IVoiceInfoListener() {
                @Override
                public void onStateChanged(String tag, VoiceState state) {
                    EventParams params = EventParams.obtain();
                    params.put(EventParamsKey.VoiceState, state);
                    processCommand(1020, params, null);
                    params.recycle();
                }
            };
        }
        return itemVoiceListener;
    }

    /**
     * The switch only causes side effects and never marks an event consumed; every event then goes
     * to the web UI event handler and, if that does not consume it, to the parent observer, whose
     * answer is returned.
     */
    @Override
    public boolean handleEvent(int eventType, final EventParams args, EventParams data) {
        switch (eventType) {
            // Tracks the comment button click; the current article must be an Article for the
            // cast.
            case 4008:
                FeedsTracker.trackCardClickEvent((Article) getCurrentArticle(), "page_bottom_toolbar_mdl", "comment_btn");
                break;
            case 4009:
                processCommand(1012, null, null);
                break;
            // Both events reset the adapter before the handlers see them.
            case 4011:
            case 4016:
                webViewAdapter.reset();
                break;
            case 4013:
                processCommand(1011, null, null);
                break;
            case 4014:
                processCommand(1010, null, null);
                break;
            // Events 4017, 4021, 4022 and 4023 become commands 1017, 1019, 1024 and 1025 with the
            // same args, so the voice-play and comment-tracking cases in processCommand handle
            // them.
            case 4017:
                processCommand(1017, args, null);
                break;
            case 4021:
                processCommand(1019, args, null);
                break;
            case 4022:
                processCommand(1024, args, null);
                break;
            case 4023:
                processCommand(1025, args, null);
                break;
            case 4024:
                handleAutoPlayNext(args);
                break;
            // Toggles the like for the current article: the status is fetched, a liked article
            // (status 1) is sent type "0" and any other status type "1". Status 1 therefore gives
            // do_like false in handleArticleLike, with no callback.
            case 4026:
                STLikeUtil.getArticleLikeStatus(articleId, new STLikeUtil.ArticleLikeStatueCallback() {
                    @Override
                    public void onArticleLikeStatus(int likeStatus) {
                        boolean isLiked = (likeStatus == 1) ? true : false;
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.putOpt("item_id", articleId);
                            jsonObject.putOpt("type", String.valueOf(isLiked ? 0 : 1));
                            handleArticleLike(jsonObject, null);
                        } catch (Exception e) {
                            AssertUtil.fail(e);
                        }
                    }
                });
                break;
            case 4027:
                handlePlayAppointVideo(args);
                break;
            default:
                break;
        }

        boolean consumed = false;
        if (getWebUiEventHandler() != null) {
            consumed = getWebUiEventHandler().handleEvent(eventType, args, data);
        }
        // The parent sees an event only when the UI handler declined it.
        if (!consumed && parentObserver != null) {
            consumed = parentObserver.handleEvent(eventType, args, data);
        }
        return consumed;
    }

    /**
     * Synchronous JS API dispatch by name. Names not listed, and listed calls whose handler
     * declines, return null.
     */
    @Override
    public JSONObject jsapiImpl(String apiName, String version, String biz, String opType, int type, JSONObject args) {
        if (StringUtil.equals("syncArticleItem", apiName)) {
            if (args != null) {
                return handleSyncArticleItem(version, biz, opType, type, args);
            }
        } else if (StringUtil.equals("notifyHtmlContentInfo", apiName)) {
            return handleHtmlContentInfo(version, biz, opType, type, args);
        } else if (StringUtil.equals("setNativeSwitch", apiName)) {
            return handleSetNativeSwitch(version, biz, opType, type, args);
        } else if (StringUtil.equals("openLink", apiName)) {
            // openLink is handled natively only for URLs with a biz config id: native web params
            // are added and event 4003 opens it. Any other URL, or null args, falls through to the
            // final null.
            if (args != null) {
                JSONObject result = null;
                try {
                    String url = args.optString("url", null);
                    if (StringUtil.isNotEmpty(BizConfigUrlHelper.getBizConfigId(url))) {
                        EventParams eventParams = EventParams.obtain().put(EventParamsKey.Url, url);
                        STWebHelper.addWebParamsFromNative(webSource, eventParams);
                        handleEvent(4003, eventParams, null);
                        eventParams.recycle();
                        result = new JSONObject();
                        result.put("result", true);
                        return result;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AssertUtil.fail(e.toString());
                    return result;
                }
            }
        } else if (StringUtil.equals("notifyTitleBarHeight", apiName)) {
            return handleTitleBarHeight(args);
        } else if (StringUtil.equals("setTitle", apiName)) {
            return handleSetTitle(version, biz, opType, type, args);
        } else if (StringUtil.equals("setBack", apiName)) {
            return handleSetBack(version, biz, opType, type, args);
        } else if (StringUtil.equals("articleStateNotify", apiName)) {
            return handleArticleStateNotify(version, biz, opType, type, args);
        } else if (StringUtil.equals("setNativeAudio", apiName)) {
            return handleSetNativeAudio(args);
        } else if (StringUtil.equals("setH5Audio", apiName)) {
            // setH5Audio echoes the page's arguments unchanged.
            return args;
        } else if (StringUtil.equals("share", apiName)) {
            return handleShare();
        } else if (StringUtil.equals("paramGenerator", apiName)) {
            return generateParams();
        } else if (StringUtil.equals("getTransitionalData", apiName)) {
            return getTransitionalData();
        } else if (StringUtil.equals("postTransitionalData", apiName)) {
            return postTransitionalData(args);
        } else if (StringUtil.equals("playUgcVideo", apiName)) {
            // A type-67 card with an ArticleItem bean is played from its own serialized bean,
            // ignoring the page args; anything else plays from the args.
            AbstractCardData origin = (AbstractCardData) webSource.getExtra().get("A9165258893D3E905956C6091D4A34F6");
            if (origin != null && origin.getBean() instanceof ArticleItem && origin.getItem_type() == 67) {
                UgcPlayerActivity.play(activityContext.getActivity(), origin.getBean().serializeTo());
            } else {
                UgcPlayerActivity.play(activityContext.getActivity(), args);
            }
            return new JSONObject();
        } else if (StringUtil.equals("playCommonVideo", apiName)) {
            UgcPlayerActivity.playCommon(activityContext.getActivity(), args);
            return null;
        } else if (StringUtil.equals("back", apiName)) {
            return handleBack();
        } else if (StringUtil.equals("close", apiName)) {
            return handleClose();
        } else if (StringUtil.equals("syncNativeArticleSearchResult", apiName)) {
            // Both APIs go through command 1033; the integer key tells processors which one it is.
            return dispatchCommandWithObject(0, args);
        } else if (StringUtil.equals("nativeScrollByArticlePageOffsetHeight", apiName)) {
            return dispatchCommandWithObject(1, args);
        }
        return null;
    }

    /**
     * Serves the two asynchronous like APIs; any other name returns false without touching the
     * callback.
     */
    @Override
    public boolean jsapiImplAsync(String apiName, String version, String biz, String opType, int type, JSONObject args, UCFeedsInterface.ResultCallback callback) {
        boolean consumed = false;
        if (StringUtil.equals("getArticleLikeInfo", apiName)) {
            consumed = handleGetArticleLikeInfo(args, callback);
        } else if (StringUtil.equals("articleLike", apiName)) {
            consumed = handleArticleLike(args, callback);
        }
        return consumed;
    }

    /**
     * 加载 webSource
     */
    public void loadWebSource() {
        // Does nothing without a URL. NSR content for the URL is loaded into the extra map before
        // the page loads, the listener manager sees the URL before loadUrl, and the manager
        // becomes the web view client only after loadUrl.
        if (webSource != null && StringUtil.isNotEmpty(webSource.getUrl())) {
            WebNSRSource.loadNsrContentAndData(webSource.getUrl(), webSource.getExtra());
            // 先触发一次
            getWebEventListenerManager().onUrlLoading(webSource.getUrl());
            getWebViewAdapter().loadUrl(webSource.getUrl());
            getWebViewAdapter().getProcessor().setWebViewClient(getWebEventListenerManager());
        }
    }

    /**
     * Handles a command's own case, then offers it down the chain while unconsumed. isValid turns
     * false only for JS API commands that JSApiHelper rejects for this web view; those skip the
     * whole chain but still reach the UI handler.
     */
    @Override
    public boolean processCommand(int commandType, EventParams args, EventParams data) {
        boolean consumed = false;
        // 为 false 时不再交给后续的处理器
        boolean isValid = true;
        switch (commandType) {
            // Answers a URL query by writing the page URL into data; consumed only when data is
            // given.
            case 1000:
                if (data != null) {
                    data.put(EventParamsKey.Url, webSource.getUrl());
                    consumed = true;
                }
                break;
            // JSApiHelper first checks the args against the hash code of this adapter's web view;
            // only then is the call run with this controller as executor.
            case 1001:
                isValid = JSApiHelper.shouldHandleJsApi(getWebViewAdapter().getWebView().hashCode(), args);
                if (isValid) {
                    consumed = JSApiHelper.jsapiImpl(args, data, this);
                }
                break;
            // Create: the adapter is set up, the URL loaded and the share receiver registered, in
            // that order; left unconsumed for the chain.
            case 1002:
                getWebViewAdapter().handleCreate();
                loadWebSource();
                registerShareReceiver();
                break;
            // Resume: a special article first resyncs with the player and keeps the "other" scene,
            // anything else switches to "news_page". A web statistics session starts with the
            // page's card and parent card, and voice is refreshed only once articleId is known.
            case 1003:
                IVoiceReaderService readerService = Services.get(IVoiceReaderService.class);
                if (specialArticle) {
                    syncVoiceState();
                    readerService.changeBizScene("other");
                } else {
                    readerService.changeBizScene("news_page");
                }
                getWebViewAdapter().handleResume();
                AbstractCardData stateData = WebSourceHelper.getSTCardDataFromWebSource(webSource, !WebSourceHelper.isArticleTypeMatch(webSource, WebSourceConst.ArticleType.THIRD_PARTY));
                AbstractCardData recommendData = WebSourceHelper.getParentSTCardDataFromWebSource(webSource);
                ClientEventStat.getInstance().getWebStatHelper().onWebStart(getWebViewAdapter().getWebContainerId(), webSource.getUrl(), stateData, recommendData);
                if (StringUtil.isNotEmpty(articleId)) {
                    refreshArticleVoice();
                }
                break;
            // Pause: the voice service goes back to the "other" scene and the statistics session
            // stops before the adapter pauses.
            case 1004:
                readerService = Services.get(IVoiceReaderService.class);
                readerService.changeBizScene("other");
                stateData = WebSourceHelper.getSTCardDataFromWebSource(webSource, !WebSourceHelper.isArticleTypeMatch(webSource, WebSourceConst.ArticleType.THIRD_PARTY));
                ClientEventStat.getInstance().getWebStatHelper().onWebStop(getWebViewAdapter().getWebContainerId(), webSource.getUrl(), stateData);
                getWebViewAdapter().handlePause();
                break;
            // Destroy: statistics end first, then the receiver, layout and adapter are released,
            // the voice listeners are removed, the per-article registrations are dropped under the
            // current articleId, the shared web view is destroyed for this activity, and finally
            // the remembered ids are evicted from the cache and forgotten. Not consumed, so the
            // chain sees it too.
            case 1005:
                stateData = WebSourceHelper.getSTCardDataFromWebSource(webSource, !WebSourceHelper.isArticleTypeMatch(webSource, WebSourceConst.ArticleType.THIRD_PARTY));
                ClientEventStat.getInstance().getWebStatHelper().onWebDestroy(webSource.getUrl(), stateData);

                unregisterShareReceiver();

                if (webViewLayout != null) {
                    webViewLayout.destroy();
                }

                getWebViewAdapter().handleDestroy();
                IVoiceReaderService voiceService = Services.get(IVoiceReaderService.class);

                voiceService.unregisterStateListener(articleId, itemVoiceListener);
                voiceService.unregisterStateListener(voiceService.getPlayerId(), playlistVoiceListener);

                if (specialArticle) {
                    voiceService.unregisterStateListenerByGroup(getPlayerTag(), getPlaylistVoiceListener());
                }
                unregisterCommentStatus();
                unregisterArticleLike();
                unregisterSubscription();
                // The factory is asked to destroy by activity, after the adapter's own
                // handleDestroy above.
                STWebViewFactory.getInstance().destroyWebView(activityContext.getActivity());
                removeArticleCache();
                clearArticleIds();
                break;
            case 1008:
                isValid = JSApiHelper.shouldHandleJsApi(getWebViewAdapter().getWebView().hashCode(), args);
                if (isValid) {
                    consumed = JSApiHelper.jsapiImplAsync(args, this);
                }
                break;
            // Runs after each article sync. The comment-status observer is removed before
            // refreshArticleVoice can change articleId, otherwise it would stay registered under
            // the old id; then the voice state is synced and the comment, like and subscription
            // registrations are made under the new id.
            case 1009:
                unregisterCommentStatus();
                refreshArticleVoice();
                syncVoiceState();
                registerCommentStatus();
                registerArticleLike();
                registerSubscription();
                break;
            case 1016:
                if (parentObserver != null) {
                    parentObserver.handleEvent(4020, args, data);
                }
                break;
            // Plays the page's own voice with extra audio type 1 when voice data exists; the state
            // is read under the raw key 1021. The command counts as consumed even when nothing
            // plays.
            case 1019:
                trackVoiceState((VoiceState) args.get(1021));
                if (voiceReaderData != null) {
                    VoiceReaderData.VoiceFileInfo info = VoiceLangTypeHelper.getInstance().getTargetVoiceFileInfo(voiceReaderData);
                    if (info != null) {
                        playVoiceItem(webSource.getTitle(), info.url, info.duration, articleId, info.umsId, "voice", voiceReaderData, 1, info.playRateEnable);
                    }
                }
                consumed = true;
                break;
            // Pushes the state forwarded by the playlist listener to the page with the current
            // player id.
            case 1023:
                dispatchH5AudioState((VoiceState) args.get(EventParamsKey.VoiceState), Services.get(IVoiceReaderService.class).getPlayerId());
                consumed = true;
                break;
            // Comment toolbar clicks are tracked with the event type carried in args; consumed
            // only when args are given.
            case 1024:
            case 1025:
                if (args != null) {
                    String commentEventType = (String) args.get(EventParamsKey.COMMENT_EVENT_TYPE);
                    Article curArticle = (Article) getCurrentArticle();
                    FeedsTracker.trackCardClickEvent(curArticle, "page_bottom_toolbar_mdl", commentEventType);
                    consumed = true;
                }
                break;
            // Commands 1016 and 1032 reach the parent as events 4020 and 4028 but stay unconsumed,
            // so the chain below still sees them.
            case 1032:
                if (parentObserver != null) {
                    parentObserver.handleEvent(4028, args, data);
                }
                break;
            default:
                break;
        }
        // Each processor in turn gets the command only while none before it has consumed it.
        if (!consumed && isValid && webViewLayout != null) {
            consumed = webViewLayout.processCommand(commandType, args, data);
        }

        if (!consumed && isValid && extraInfoController != null) {
            consumed = extraInfoController.processCommand(commandType, args, data);
        }

        if (!consumed && isValid && detailListView != null) {
            consumed = detailListView.processCommand(commandType, args, data);
        }

        if (!consumed && isValid && extendPluginEvent != null) {
            consumed = extendPluginEvent.processCommand(commandType, args, data);
        }

        // The UI handler receives every command, consumed or rejected, and its return value does
        // not count toward the result.
        if (getWebUiEventHandler() != null) {
            getWebUiEventHandler().processCommand(commandType, args, data);
        }
        return consumed;
    }

}
