/*
 * Builds and shows the share panel for a web page that displays a feed article, and handles the
 * actions the panel reports back. Article data comes from the WebSource extras: resolveArticle
 * prefers the article under the first extras key and fills in its content, favorite flag and
 * business identifier from the fallback article or the article info cache. share() collects the
 * title, URL, description, icon and visibility flags into a ShareEntity and passes it to ShareUtil
 * together with a callback from createShareCallback. That callback runs panel actions such as font
 * settings, the floating view, favorite and text search, and records statistics for share
 * channels. JS-triggered shares reach the same callback through onJsShareResultCallback, and
 * shareSource records where each share came from.
 */
package com.alibaba.android.uc.service.web.handler;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.tools.CareModeManager;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.share.OnShareCallback;
import com.alibaba.android.uc.base.share.ShareConfig;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareTargetHelper;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.business.complain.ComplaintManager;
import com.alibaba.android.uc.business.complain.model.ComplaintInfo;
import com.alibaba.android.uc.business.feeds.channel.util.STShareAndFavoriteHelper;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.framework.core.data.IDataObserver;
import com.alibaba.android.uc.service.articleInfo.ArticleItemWrapper;
import com.alibaba.android.uc.service.articleInfo.IArticleInfoService;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.floating.article.ArticleFloatingStatistics;
import com.alibaba.android.uc.service.floating.article.service.IArticleFloatingService;
import com.alibaba.android.uc.service.web.adapter.IWebViewAdapter;
import com.alibaba.android.uc.service.web.jsapi.JSApiHelper;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.view.FontSettingView;
import com.alibaba.android.uc.service.web.view.TextSearchView;
import com.alibaba.android.uc.utils.CommonFunSwitch;
import com.alibaba.android.uc.utils.UrlManualHandleParamConfig;
import com.alibaba.dingtalk.sharebase.IShareManager;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.BizIdentifier;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.event.IProcessor;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.rlog.RLog;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class STShareHandler {

    /**
     * Created lazily by initShareManager during share() and reused afterwards; while it is still
     * null, dismiss() does nothing.
     */
    private IShareManager shareManager = null;

    private Activity activity;

    private IWebViewAdapter webViewAdapter;

    private WebSource webSource;

    private IProcessor processor;

    /**
     * Written by share() and onJsShareResultCallback just before the callback reads it for
     * statistics; each call overwrites the previous position and result.
     */
    private ShareSource shareSource = new ShareSource();

    /**
     * Assigned only when the text search action is chosen; notifyNativeTextSearchResult forwards
     * JS search results to it and ignores them while it is null.
     */
    private TextSearchView textSearchView;

    /**
     * Stores the collaborators as given; later methods read them at call time rather than copying
     * anything here.
     */
    STShareHandler(Activity activity, IWebViewAdapter webViewAdapter, WebSource webSource, IProcessor processor) {
        this.activity = activity;
        this.webViewAdapter = webViewAdapter;
        this.webSource = webSource;
        this.processor = processor;
    }

    /**
     * 优先从extra中获取Article对象
     *
     * @return article对象
     */
    private Article resolveArticle() {
        // With no extra article, the fallback article is returned as it is, without any field
        // copying.
        Article article = getExtraArticle();
        if (article == null) {
            article = getFallbackArticle();
        } else {
            // Gives the copy steps below a bean to write into.
            if (article.getBean() == null) {
                article.setBean(new ArticleItem());
            }
            // Fallback bean fields take priority; only when there is no fallback bean is the info
            // cache queried by article id. The extra article is changed in place, so the object
            // held in the extras keeps the copied values.
            AbstractCardData data = getFallbackArticle();
            if (data == null || data.getBean() == null) {
                IFeedDataService feedDataService = Services.get(IFeedDataService.class);
                IArticleInfoService service = feedDataService.getArticleInfoService();
                // With no cache entry, the bean keeps whatever content, favEnable and
                // bizIdentifier it already had.
                if (service != null) {
                    ArticleItemWrapper wrapper = service.getCache(article.getId());
                    if (wrapper != null && wrapper.getItem() != null) {
                        article.getBean().content = wrapper.getItem().content;
                        article.getBean().favEnable = wrapper.getItem().favEnable;
                        article.getBean().bizIdentifier = wrapper.getItem().bizIdentifier;
                    }
                }
            } else {
                article.getBean().content = ((ArticleItem) data.getBean()).content;
                article.getBean().favEnable = ((ArticleItem) data.getBean()).favEnable;
                article.getBean().bizIdentifier = ((ArticleItem) data.getBean()).bizIdentifier;
            }
        }
        return article;
    }

    /**
     * 从extra中获取文章对象，并补充聚合信息
     *
     * @return article对象
     */
    private Article getExtraArticle() {
        Article article = null;
        if (webSource.getExtra() != null) {
            // Only an Article instance counts; a missing key or any other value type gives null.
            Object o = webSource.getExtra().get("C60B0675CD123206F03C85D9CAC0F7D6");
            if (o instanceof Article) {
                article = (Article) o;
            }

            if (article == null) {
                return null;
            }

            Object map = webSource.getExtra().get("BUNDLE_KEY_EXTRA_MAP");
            // Aggregation data is attached only when the switch is on and the stat map names this
            // same article id, so set data recorded for a different article is never applied. This
            // runs on every call and overwrites earlier values.
            if (CommonFunSwitch.getMoocFunctionEnable() && map instanceof Map) {
                Map<String, String> statMap = (Map) map;
                if (Objects.equals(statMap.get("BUNDLE_KEY_STAT_ARTICLE_ID"), article.getId())) {
                    article.setAggregatedId(statMap.get("BUNDLE_KEY_STAT_SET_ID"));
                    String type = statMap.get("BUNDLE_KEY_STAT_SET_TYPE");
                    // The type is parsed only when it is non-empty and all digits: "3" sets 3,
                    // while "" or "3a" leaves the aggregated type unchanged.
                    if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
                        article.setAggregatedType(Integer.parseInt(type));
                    }
                }
            }
        }
        return article;
    }

    /**
     * Reads the second extras key and returns the object only if it is an Article, with no
     * aggregation or cache enrichment.
     */
    private Article getFallbackArticle() {
        Article article = null;
        if (webSource.getExtra() != null) {
            Object o = webSource.getExtra().get("A9165258893D3E905956C6091D4A34F6");
            if (o instanceof Article) {
                article = (Article) o;
            }
        }
        return article;
    }

    private OnShareCallback createShareCallback() {
        return new OnShareCallback() {

            @Override
            public void onCallback(String shareUnitType, ShareEntity entity) {
                // The mapped target is used only as the share type passed to the statistics call
                // below.
                String type = ShareTargetHelper.getShareTarget(shareUnitType);
                Article article = resolveArticle();
                String url = article != null ? article.getUrl() : null;
                // Computed for every action, although only the statistics branch uses it.
                String originalUrl = getShareContentUrl();

                // Stays false for the panel's utility actions, so only real share channels reach
                // onWebShare.
                boolean needStat = false;
                switch (shareUnitType) {
                    // Font settings need an Activity; with none, nothing is opened.
                    case "share_unit_font_setting":
                        if (activity == null) {
                            break;
                        }
                        new FontSettingView(activity, webViewAdapter, processor, article);
                        break;
                    // Shows the floating view for the article URL, which is null when no article
                    // could be resolved.
                    case "dingding_float":
                        IArticleFloatingService service = Services.get(IArticleFloatingService.class);
                        service.showFloatingView(activity, url);
                        ArticleFloatingStatistics.statClick(ArticleFloatingStatistics.ArticleClickType.OPEN, url);
                        break;
                    case "dingding_float_cancel":
                        IArticleFloatingService articleFloatingService = Services.get(IArticleFloatingService.class);
                        // Hides the view, then passes command 1016 to the processor when one is
                        // present.
                        articleFloatingService.hideFloatingView(false);
                        if (processor != null) {
                            processor.processCommand(1016, null, null);
                        }
                        ArticleFloatingStatistics.statClick(ArticleFloatingStatistics.ArticleClickType.CLOSE, url);
                        break;
                    case "DINGDING_FAVORITE":
                        if (processor != null) {
                            // Passes command 1014 to the processor, then adds a favorite with no
                            // observer and with the add-favorite image shown.
                            processor.processCommand(1014, null, null);
                        }
                        favourite(false, null, true);
                        break;
                    case "share_unit_text_search":
                        // Defaults to an empty trace when no searchPageId extra is present;
                        // otherwise the extra's toString() is used.
                        String searchTraceReport = "";
                        if (activity == null) {
                            break;
                        }
                        if (webSource != null && webSource.getExtra() != null) {
                            Object searchPageId = webSource.getExtra().get("searchPageId");
                            if (null != searchPageId) {
                                searchTraceReport = searchPageId.toString();
                            }
                        }
                        // Kept in the field so that later JS search results can be routed to this
                        // view.
                        textSearchView = new TextSearchView(activity, webViewAdapter, processor, article, searchTraceReport);
                        break;
                    default:
                        // 仅分享渠道需要统计
                        needStat = true;
                        break;
                }
                // The ad-code trace is filled for every action but is sent only with the share
                // statistics.
                HashMap<String, String> extra = new HashMap<>();
                FeedsTracker.setLocalADCodeTrace(extra, article);
                if (needStat) {
                    ClientEventStat.getInstance().getWebStatHelper().onWebShare(entity.getModule(), url, originalUrl, article, type, shareSource.sharePos, shareSource.shareRes, entity.isCustomIcon(), entity.isCustomDesc(), false, extra);
                }
            }
        };
    }

    /**
     * Takes the description from the extra article's share info first, then from a synchronous
     * info request keyed by the given article's id; the result is null when both are empty.
     */
    private String getShareDesc(Article article) {
        String resourceId = article == null ? null : article.getId();
        String shareDesc = null;
        AbstractCardData data = getExtraArticle();
        if (data != null && data.getBean() != null && ((ArticleItem) data.getBean()).articleShareInfo != null) {
            shareDesc = ((ArticleItem) data.getBean()).articleShareInfo.mShareDesc;
        }
        if (TextUtils.isEmpty(shareDesc) && !TextUtils.isEmpty(resourceId)) {
            IArticleInfoService service = Services.get(IFeedDataService.class).getArticleInfoService();
            ArticleItem item = service.syncGetRequestInfo(resourceId) == null ? null : service.syncGetRequestInfo(resourceId).getItem();
            if (item != null && item.articleShareInfo != null) {
                shareDesc = item.articleShareInfo.mShareDesc;
            }
        }
        return shareDesc;
    }

    /**
     * Tries three sources in order: the extra article's share info, the info request result, and
     * then the given article's own share info. The last two run only when the article has a
     * non-empty id.
     */
    private String getShareIconUrl(Article article) {
        String resourceId = article == null ? null : article.getId();
        String shareIconUrl = null;
        AbstractCardData data = getExtraArticle();
        if (data != null && data.getBean() != null && ((ArticleItem) data.getBean()).articleShareInfo != null) {
            shareIconUrl = ((ArticleItem) data.getBean()).articleShareInfo.getShareUrl();
        }
        if (TextUtils.isEmpty(shareIconUrl) && !TextUtils.isEmpty(resourceId)) {
            IArticleInfoService service = Services.get(IFeedDataService.class).getArticleInfoService();
            ArticleItem item = service.syncGetRequestInfo(resourceId) == null ? null : service.syncGetRequestInfo(resourceId).getItem();
            if (item != null && item.articleShareInfo != null) {
                shareIconUrl = item.articleShareInfo.getShareUrl();
            }

            if (TextUtils.isEmpty(shareIconUrl) && article != null && article.getBean() != null && article.getBean().articleShareInfo != null) {
                shareIconUrl = article.getBean().articleShareInfo.getShareUrl();
            }
        }
        return shareIconUrl;
    }

    /**
     * Uses the helper's title first and falls back to the WebView's page title when that is empty.
     */
    private String getShareTitle(Article article) {
        String shareTitle = STShareAndFavoriteHelper.getShareTitle(article);
        if (TextUtils.isEmpty(shareTitle) && webViewAdapter != null && webViewAdapter.getWebView() != null) {
            shareTitle = webViewAdapter.getWebView().getTitle();
        }
        return shareTitle;
    }

    /**
     * Chooses the shared link in priority order: the share content URL from the info service, the
     * extra article's share URL, the fallback article's share URL, the WebView URL, the extra
     * article's URL, and finally the fallback article's URL.
     */
    private String getShareContentUrl() {
        Article feedArticle = getExtraArticle();
        Article fallArticle = getFallbackArticle();
        String url = "";
        // The remote switch defaults to true. The lookup needs at least one article and uses the
        // extra article's id, or the fallback's id when no extra article exists.
        if (AguaEntry.getInstance().getDictValue("feeds_channel_v2", "web_share_depends_get_article_info", Boolean.TRUE) && (feedArticle != null || fallArticle != null)) {
            ArticleItemWrapper wrapper = Services.get(IFeedDataService.class).getArticleInfoService().syncGetRequestInfo(feedArticle == null ? fallArticle.getId() : feedArticle.getId());
            if (wrapper != null && wrapper.getItem() != null && wrapper.getItem().articleShareInfo != null) {
                url = wrapper.getItem().articleShareInfo.getShareContentUrl();
            }
        }
        // A URL from the info service is returned at once, so the parameter rewriting below never
        // touches it.
        if (StringUtil.isNotEmpty(url)) {
            return url;
        } else if (feedArticle != null && StringUtil.isNotEmpty(feedArticle.getShareUrl())) {
            url = feedArticle.getShareUrl();
        } else if (fallArticle != null && StringUtil.isNotEmpty(fallArticle.getShareUrl())) {
            url = fallArticle.getShareUrl();
        } else if (webViewAdapter != null && webViewAdapter.getWebView() != null) {
            url = webViewAdapter.getWebView().getUrl();
        } else if (feedArticle != null && StringUtil.isNotEmpty(feedArticle.getUrl())) {
            url = feedArticle.getUrl();
        } else if (fallArticle != null && StringUtil.isNotEmpty(fallArticle.getUrl())) {
            url = fallArticle.getUrl();
        }

        // For a URL that the config marks as needing handling, a query of read_id=5&source=feed
        // loses both parameters and gets source=share added, so the link is tagged as shared.
        if (StringUtil.isNotEmpty(url) && UrlManualHandleParamConfig.needManualHandleParams(url)) {
            // 去掉 read_id 和原 source 参数，并标记来源为分享
            url = URLUtil.removeParamFromUrl(url, "read_id");
            url = URLUtil.removeParamFromUrl(url, "source");
            return URLUtil.addParamsToUrl(url, "source", "share");
        } else {
            return url;
        }
    }

    private String getSiteTitle() {
        // Returns an empty string when the fallback article, its bean or its site logo is missing.
        return (getFallbackArticle() == null || getFallbackArticle().getBean() == null || getFallbackArticle().getBean().site_logo == null) ? "" : getFallbackArticle().getBean().site_logo.getSiteTitle();
    }

    /**
     * Hides favorite when favEnable is false, or, with the mooc switch on, when bizIdentifier
     * marks the article as mooc; a null article or bean keeps favorite visible.
     */
    private boolean shouldHideFavorite(Article dingArticle) {
        if (dingArticle != null && dingArticle.getBean() != null) {
            boolean hide = !dingArticle.getBean().favEnable;
            if (!hide && CommonFunSwitch.getMoocFunctionEnable()) {
                BizIdentifier bizIdentifier = dingArticle.getBean().bizIdentifier;
                hide = bizIdentifier != null && bizIdentifier.mooc;
            }
            return hide;
        }
        return false;
    }

    /**
     * 初始化分享服务
     *
     * @param activity 上下文
     */
    private void initShareManager(Activity activity) {
        // Without an adapter no manager is created; once created, the same manager is kept even if
        // the WebView changes.
        if (webViewAdapter != null) {
            WebView webView = webViewAdapter.getWebView();
            if (shareManager == null) {
                shareManager = ShareUtil.getShareManager(activity, webView);
            }
        }
    }

    /**
     * 是否支持投诉
     *
     * @param article 资讯对象
     * @return boolean
     */
    private boolean isComplaintSupported(Article article) {
        // Checks the local article first and makes a synchronous info request only when that check
        // fails.
        if (article == null || article.getBean() == null) {
            return false;
        }

        String resourceId = article.getId();
        boolean support = ComplaintManager.isSupport(article);
        if (!support) {
            IArticleInfoService service = Services.get(IFeedDataService.class).getArticleInfoService();
            ArticleItem item = service.syncGetRequestInfo(resourceId) == null ? null : service.syncGetRequestInfo(resourceId).getItem();
            if (item != null) {
                support = ComplaintManager.isSupport(item);
            }
        }

        return support;
    }

    /**
     * 详情页分享开关
     */
    private boolean isShareEnabled(Article article) {
        // Uses the bean's shareEnable flag, and only when it is false asks the info service, whose
        // item flag then decides.
        if (article == null || article.getBean() == null) {
            return false;
        }
        boolean shareEnable = article.getBean().shareEnable;
        String resourceId = article.getId();
        if (!shareEnable) {
            IArticleInfoService service = Services.get(IFeedDataService.class).getArticleInfoService();
            ArticleItem item = service.syncGetRequestInfo(resourceId) == null ? null : service.syncGetRequestInfo(resourceId).getItem();
            if (item != null) {
                shareEnable = item.shareEnable;
            }
        }

        return shareEnable;
    }

    /**
     * 是否是浮层场景
     */
    private boolean isFloatingItem(Article article) {
        // Only three item_type values count as floating; any other value, or a missing bean, gives
        // false.
        if (article == null || article.getBean() == null) {
            return false;
        } else {
            int itemType = article.getBean().item_type;
            return itemType == 65 || itemType == 66 || itemType == 67;
        }
    }

    /**
     * Closes the panel of the manager created by an earlier share(), if any.
     */
    public void dismiss() {
        if (shareManager != null) {
            shareManager.dismiss();
        }
    }

    /**
     * cancel true removes the favorite and false adds it; the URL is the same link that sharing
     * would use, and the helper's result is returned as it is.
     */
    public boolean favourite(boolean cancel, IDataObserver observer, boolean showAddFavImg) {
        Article article = resolveArticle();
        String title = getSiteTitle();
        String url = getShareContentUrl();
        return STShareAndFavoriteHelper.doFavourite(cancel, article, title, url, observer, showAddFavImg);
    }

    public void notifyNativeTextSearchResult(@NonNull JSONObject params) {
        try {
            if (textSearchView == null) {
                return;
            }

            // A missing total gives 0; the offset is rounded, so 12.6 becomes 13, and a missing
            // offset gives 0.
            int totalCount = params.optInt("total");
            int offsetHeight = (int) Math.round(params.optDouble("firstHitWordOffsetHeight", 0));
            String keyword = params.optString("keyword");

            textSearchView.notifyNativeResult(totalCount, offsetHeight, keyword);
        } catch (Exception e) {
            // Parsing or view errors are logged and otherwise ignored.
            RLog.e("STShareHandler", "notifyNativeTextSearchResult", e.getMessage());
        }
    }

    public void onJsShareResultCallback(Intent intent) {
        if (intent != null && webViewAdapter != null && webViewAdapter.getWebView() != null) {
            String containerId = intent.getStringExtra("containerId");
            // Handles the broadcast only when its containerId belongs to this WebView, matched by
            // the WebView's hash code, so other pages' JS shares are ignored.
            if (JSApiHelper.shouldHandleJsApi(webViewAdapter.getWebView().hashCode(), containerId)) {
                //js分享回调
                String shareUnitType = intent.getStringExtra("shareUnitType");
                String shareLink = intent.getStringExtra("shareLink");
                shareSource.sharePos = ShareSource.POS_JS;
                // The result is 1 when the JS share produced no link and 0 otherwise, and it is
                // recorded with the JS position.
                shareSource.shareRes = StringUtil.isEmpty(shareLink) ? 1 : 0;
                Article article = resolveArticle();
                // The entity carries only a fixed module, a description and an icon, which is
                // enough for the callback's statistics path.
                createShareCallback().onCallback(shareUnitType, new ShareEntity.Builder().setModule("page_content_end_mdl").setDesc(getShareDesc(article)).setIconUrl(getShareIconUrl(article)).build());
            }
        }
    }

    /**
     * @param onlyShare 是否只分享；true: 只显示分享；false 显示全部
     */
    public void share(boolean onlyShare, String moduleId) {
        // Does nothing at all in the monkey test environment.
        if (STEnvironment.isMonkey()) {
            return;
        }

        // Must run before the checks below, which stop when no manager could be created.
        initShareManager(activity);

        if (shareManager == null || webViewAdapter == null || webViewAdapter.getWebView() == null) {
            return;
        }

        Article article = resolveArticle();
        String shareContentUrl = getShareContentUrl();
        String shareTitle = getShareTitle(article);
        String articleId = article == null ? null : article.getId();
        // A share needs both a title and a URL; without either, no panel is shown.
        if (StringUtil.isEmpty(shareTitle) || StringUtil.isEmpty(shareContentUrl)) {
            return;
        }

        // The full panel counts as the top position and share-only as the bottom; a panel share
        // always starts with result 0.
        shareSource.sharePos = !onlyShare ? ShareSource.POS_TOP : ShareSource.POS_BOTTOM;
        shareSource.shareRes = 0;

        // The complaint entry is offered only in the full panel and only for articles that support
        // complaints.
        ComplaintInfo complaintInfo = !onlyShare && article != null && isComplaintSupported(article) ? ComplaintInfo.newNormal().setItemId(article.getId()).setItemType(article.getItem_type()) : null;
        boolean isFloatingItem = isFloatingItem(article);
        // All share targets are hidden only in the full panel, for floating items whose share flag
        // is false both locally and in the info service.
        boolean hideAllShare = isFloatingItem && !onlyShare && !isShareEnabled(article);
        boolean hideFavorite = shouldHideFavorite(article);

        STFeedsTraceUtils.info("STShareHandler",
                TOCTrackerMsgBean.builder()
                        .setInvokeInfo("share")
                        .setMsg(" handle share: articleId = " + articleId +
                                " showComplain = " + (complaintInfo != null) +
                                " hideAllShare = " + hideAllShare +
                                " hideFavorite = " + hideFavorite)
                        .build());

        // Font setting and text search appear only in the full panel for item types 0 and 1; font
        // setting also requires the local care-mode switch to be off.
        final ShareEntity shareEntity = new ShareEntity.Builder()
                .setUrl(shareContentUrl)
                .setTitle(shareTitle)
                .setDesc(getShareDesc(article))
                .setIconUrl(getShareIconUrl(article))
                .setResourceId(articleId)
                .setModule(moduleId)
                .setHideFavorite(hideFavorite)
                .setHideFloat(isFloatingItem)
                .setComplaintInfo(complaintInfo)
                .setHideAllShare(hideAllShare)
                .setShowFontSetting(!onlyShare && !CareModeManager.getLocalSwitch() && article != null && (article.getItem_type() == 0 || article.getItem_type() == 1))
                .setShowTextSearch(!onlyShare && article != null && (article.getItem_type() == 0 || article.getItem_type() == 1))
                .build();
        ShareConfig.Builder shareConfigBuilder = new ShareConfig.Builder().setOnlyShare(onlyShare).setShareManager(shareManager);
        // The extras "source" string is forwarded only in the full panel and only when the
        // floating function is enabled.
        if (!onlyShare && Services.get(IArticleFloatingService.class).isFunctionEnable() && webSource != null && webSource.getExtra() != null) {
            Object source = webSource.getExtra().get("source");
            if (source instanceof String) {
                shareConfigBuilder.setSource((String) source);
            }
        }
        ShareUtil.showShareView(activity, shareEntity, shareConfigBuilder.build(), createShareCallback());
        FeedsTracker.trackCardClickEvent(article, moduleId, "share_evoke_btn");
        // After the panel is shown, a local broadcast asks any open text search to close.
        LocalBroadcastManager.getInstance(Foundation.getApplication()).sendBroadcast(new Intent("text_search_close_action"));
    }

    /**
     * sharePos takes one of the three constants below; shareRes is 0 or 1 as set by the share
     * entry points.
     */
    public static class ShareSource {
        public static final int POS_TOP = 0;
        public static final int POS_JS = 1;
        public static final int POS_BOTTOM = 2;
        public int sharePos;
        public int shareRes;
    }
}
