/*
 * Opens feed content in web, audio-album and immersive windows. Each opener takes a split-screen
 * navigation path when the context is in multi-window state, and the normal navigation service
 * otherwise. The one-argument openInfoFlowWebWindow tries the multi-window page, then the shared
 * jump-model handler, then either a window-2 feeds page or the two-argument overload. That
 * overload builds a WebSource from a WebConfig, and a runnable rewrites its URL before a reused
 * controller opens it, possibly behind a third-party site dialog. For video cards, or URLs
 * carrying part_id with study_video_continue=1, the runnable waits for an asynchronously fetched
 * drama record that may add an sn parameter.
 */
package com.alibaba.android.uc.business;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.base.navi.schema.STSchemaJumpModelHandler;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.clientevent.CommonBizStatHelper;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationService;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.IFeedDataService;
import com.alibaba.android.uc.service.dataservice.drama.model.DramaRecord;
import com.alibaba.android.uc.service.web.ISiteWarningListener;
import com.alibaba.android.uc.service.web.IWebWindowCtrManager;
import com.alibaba.android.uc.service.web.STSiteWarningManager;
import com.alibaba.android.uc.service.web.STWebWindowController;
import com.alibaba.android.uc.service.web.model.WebSetting;
import com.alibaba.android.uc.service.web.model.WebSource;
import com.alibaba.android.uc.service.web.model.WebSourceConst;
import com.alibaba.android.uc.utils.HWMultiWindowUtils;
import com.alibaba.android.uc.utils.UrlManualHandleParamConfig;
import com.alibaba.android.uc.utils.VideoDefaultStyleInterceptor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * Describe: web util : web window 2.0/全屏, video window
 */
public class STWebHandler {
    /**
     * Shared by the static methods. When AndroidInstantRuntime.support reports a replacement for a
     * method id, that method hands its arguments to this object, returns its result and skips its
     * own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Mutable inputs for opening a web window, read field by field. openInfoFlowWebWindow may
     * rewrite url in place when it strips study_video_continue. If webSource is set, the
     * two-argument overload opens it directly and ignores url, title and the card fields.
     */
    public static class WebConfig {
        public Context context;
        public String url;
        public String source;
        public String title;
        /**
         * Copied into the new WebSource's settings. With BACK_TYPE_FINISH_ACTIVITY, dismissing the
         * third-party dialog without confirming also finishes the host activity.
         */
        public WebSetting.WebContainerBackType webContainerBackType;
        public WebSource webSource;
        public AbstractCardData cardData;
        public AbstractCardData parent;
        public String itemId;
        public boolean shouldShowAnimation;
        public boolean shouldIgnorBackAction;
        /**
         * Passed only to the jump-model handler in the one-argument entry; the two-argument path
         * never reads it.
         */
        public Bundle tmpBundle;
    }

    /**
     * for 漫剧
     * 漫剧记录是异步获取的，拿到后给 webSource 的 url 补上 sn 再执行 runnable
     */
    private static void applyDramaSnAndRun(final WebConfig webConfig, String cardId, final WebSource webSource, final Runnable runnable) {
        if (AndroidInstantRuntime.support($ipChange, "48309")) {
            $ipChange.ipc$dispatch("48309", new Object[]{webConfig, cardId, webSource, runnable});
            return;
        }
        // The runnable is not run here but inside the callback, so the window opens only once the
        // drama record service answers.
        IFeedDataService dataService = Services.get(IFeedDataService.class);
        DataCallback<DramaRecord> callback = new DataCallback<DramaRecord>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataCallback(DramaRecord data) {
                if (AndroidInstantRuntime.support($ipChange, "48239")) {
                    $ipChange.ipc$dispatch("48239", new Object[]{this, data});
                    return;
                }
                // Starts from webConfig.url rather than webSource.getUrl(). On the part_id path
                // that URL has already lost study_video_continue. A null record or empty setSn
                // leaves the URL unchanged, but the runnable still runs, so the window opens
                // either way.
                String url = webConfig.url;
                if (data != null && StringUtil.isNotEmpty(data.setSn)) {
                    url = URLUtil.addParamFromUrlForce(url, "sn", data.setSn);
                }
                webSource.setUrl(url);
                runnable.run();
            }
        };
        dataService.getDramaRecordService().getDramaRecord(cardId, callback);
    }

    /**
     * Returns true only when a dialog was shown; opening the window is then left to the dialog's
     * positive button. False tells the caller to open the window itself. URLs the manager reports
     * as third party are tagged in the WebSource extras even when no dialog follows.
     */
    private static boolean showThirdPartySiteWarning(
            final STWebWindowController webWindowController,
            final WebConfig webConfig,
            final WebSource webSource,
            final ISiteWarningListener siteWarningListener) {
        if (AndroidInstantRuntime.support($ipChange, "48315")) {
            return (boolean) $ipChange.ipc$dispatch("48315", new Object[]{webWindowController, webConfig, webSource, siteWarningListener});
        }
        // A new manager is created per call, and both listeners below share it through its
        // canFinish flag.
        final STSiteWarningManager siteWarningManager = new STSiteWarningManager();
        if (siteWarningManager.isThirdParty(webConfig.url)) {
            webSource.getExtra().put("5AC7B1609CB2607AC8C4601C19040AC6", WebSourceConst.ArticleType.THIRD_PARTY);
            if (siteWarningManager.isShowExternalDialog(webConfig.url)) {
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AndroidInstantRuntime.support($ipChange, "48254")) {
                            $ipChange.ipc$dispatch("48254", new Object[]{this, dialog, which});
                            return;
                        }
                        // -1 is DialogInterface.BUTTON_POSITIVE. canFinish is cleared before
                        // opening so that the dismiss that follows neither finishes the activity
                        // nor, on window 2, reports the dismissal to the listener.
                        if (which == -1) {
                            siteWarningManager.setCanFinish(false);
                            webWindowController.openWebWindow(webSource, webConfig.shouldShowAnimation, webConfig.context);
                        }
                    }
                };

                DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (AndroidInstantRuntime.support($ipChange, "48277")) {
                            $ipChange.ipc$dispatch("48277", new Object[]{this, dialog});
                            return;
                        }
                        // The listener is told on dismiss unless the user confirmed while window 2
                        // is active; outside window 2 it is told after every dismissal.
                        if (siteWarningManager.isCanFinish || !WindowSwitchHelper.isWindow2()) {
                            if (siteWarningListener != null) {
                                siteWarningListener.onSiteWarningDismiss();
                            }
                        }
                        // The cast runs on every dismiss, so webConfig.context must be an Activity
                        // whenever this dialog is shown.
                        Activity activity = (Activity) webConfig.context;
                        // canFinish is still set only when the positive button was not pressed, so
                        // a cancel closes the host activity while a confirmed open keeps it.
                        if (webConfig.webContainerBackType == WebSetting.WebContainerBackType.BACK_TYPE_FINISH_ACTIVITY
                                && siteWarningManager.isCanFinish) {
                            activity.finish();
                        }
                    }
                };
                siteWarningManager.showNormalDialog(webConfig.context,
                        onClickListener,
                        onDismissListener);
                return true;
            }
        }
        return false;
    }

    /**
     * The part_id value replaces the card id as the drama record key on the study-video-continue
     * path.
     */
    private static String getPartId(String url) {
        return (String) (AndroidInstantRuntime.support($ipChange, "48326") ? $ipChange.ipc$dispatch("48326", new Object[]{url}) : URLUtil.getQueryParameter(url, "part_id"));
    }

    private static boolean hasPartId(String url) {
        if (AndroidInstantRuntime.support($ipChange, "48333")) {
            return (boolean) $ipChange.ipc$dispatch("48333", new Object[]{url});
        }
        return URLUtil.hasParam(url, "part_id");
    }

    private static boolean isVideoItemCard(AbstractCardData cardData, AbstractCardData parent) {
        // Item types 202, 203 and 204 count as video items; a null card does not.
        return (boolean) (AndroidInstantRuntime.support($ipChange, "48337") ? $ipChange.ipc$dispatch("48337", new Object[]{cardData, parent}) : cardData != null && (202 == cardData.getItem_type()
                || 203 == cardData.getItem_type()
                || 204 == cardData.getItem_type()));
    }

    private static boolean isStudyVideoContinue(String url) {
        // Only the exact value "1" counts; any other value or a missing parameter gives false.
        return (boolean) (AndroidInstantRuntime.support($ipChange, "48345") ? $ipChange.ipc$dispatch("48345", new Object[]{url}) : "1".equals(URLUtil.getQueryParameter(url, "study_video_continue")));
    }

    public static void onPushSchemaWindow() {
        if (AndroidInstantRuntime.support($ipChange, "48351")) {
            $ipChange.ipc$dispatch("48351", new Object[0]);
            return;
        }
        // Sends command 1015 to each controller the manager returns, skipping null entries; an
        // empty list sends nothing.
        List<STWebWindowController> allWebWindowController = Services.get(IWebWindowCtrManager.class).getAllWebWindowController();
        if (!CollectionUtil.isEmpty(allWebWindowController)) {
            for (STWebWindowController ctr : allWebWindowController) {
                if (ctr != null) {
                    ctr.processCommand(1015, null, null);
                }
            }
        }
    }

    public static void openAudioAlbumWindow(Context context, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "48356")) {
            $ipChange.ipc$dispatch("48356", new Object[]{context, bundle});
            return;
        }
        // In split-screen state the album opens through the multi-window page name and schema URI,
        // and the navigation service is skipped.
        if (HWMultiWindowUtils.inMultiWindowStatus(context)) {
            HWMultiWindowUtils.navigate(context, bundle, "audio_album", "dtxuexi://appclient/page/audio_album");
            return;
        }
        // The caller's bundle is attached under "extra_bundle", while the immersive window uses
        // "extras_bundle", so the key differs per window.
        Services.get(ISTNavigationService.class)
                .build(context)
                .uri("window/audio_album_window")
                .withBundle("extra_bundle", bundle)
                .push();
    }


    public static void openImmersiveWindow(Context context, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "48362")) {
            $ipChange.ipc$dispatch("48362", new Object[]{context, bundle});
            return;
        }
        if (HWMultiWindowUtils.inMultiWindowStatus(context)) {
            HWMultiWindowUtils.navigate(context, bundle, "bailing_immersive", "dtxuexi://appclient/page/bailing_immersive");
            return;
        }
        // bundle must be non-null here. open_landscape_window picks the landscape route and
        // defaults to the portrait one.
        boolean landscape = bundle.getBoolean("open_landscape_window", false);
        Services.get(ISTNavigationService.class)
                .build(context)
                .uri(landscape ? "window/landscape_immersive_window" : "window/immersive_window")
                .withBundle("extras_bundle", bundle)
                .push();
    }

    public static void openInfoFlowWebWindow(final WebConfig webConfig) {
        if (AndroidInstantRuntime.support($ipChange, "48366")) {
            $ipChange.ipc$dispatch("48366", new Object[]{webConfig});
            return;
        }
        // A null config or empty URL makes the call a no-op.
        if (webConfig != null && !TextUtils.isEmpty(webConfig.url)) {
            if (HWMultiWindowUtils.inMultiWindowStatus(webConfig.context)) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", webConfig.source);
                    bundle.putString("schema_window_name", "study_feeds");
                    String naviStr = "dtxuexi://appclient/page/study_feeds";
                    // The URL is encoded so its own query string stays inside the url parameter.
                    // UTF-8 is a standard charset, so the catch only logs.
                    naviStr = URLUtil.addParamsToUrl(naviStr, "url", URLEncoder.encode(webConfig.url, "utf-8"));
                    naviStr = URLUtil.addParamsToUrl(naviStr, "should_show_animation", "1");
                    naviStr = URLUtil.addParamsToUrl(naviStr, "source", webConfig.source);
                    STPageNavigation.navigate(naviStr, webConfig.context, bundle);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The return also follows the catch, so multi-window state never falls through to
                // the normal path.
                return;
            }
            // 外链url统一处理
            if (STSchemaJumpModelHandler.processJumpModel(webConfig.context, webConfig.url, null, webConfig.tmpBundle)) {
                // If the shared handler consumed the URL, nothing else opens. This call passes
                // tmpBundle and no source, while the two-argument overload passes source and no
                // bundle.
                return;
            }
            if (WindowSwitchHelper.isWindow2()) {
                //行为拦截分发
                String refactorUrl = VideoDefaultStyleInterceptor.intercept(webConfig.url);
                // A non-empty URL from the interceptor is navigated as a page route. Otherwise the
                // whole WebConfig goes to the feeds window through a NavigationBridge.
                if (!TextUtils.isEmpty(refactorUrl)) {
                    STPageNavigation.navigate(refactorUrl, webConfig.context);
                } else {
                    NavigationBridge navigationBridge = NavigationBridge.newBuilder()
                            .setData(webConfig)
                            .build();
                    STSchemaHandler.openFeedsWindow(webConfig.context, "study_feeds", navigationBridge);
                }
            } else {
                // Outside window 2 this runs with no site-warning listener and calls
                // processJumpModel a second time, now with the source.
                openInfoFlowWebWindow(webConfig, null);
            }
        }
    }

    public static void openInfoFlowWebWindow(final WebConfig webConfig, final ISiteWarningListener siteWarningListener) {
        if (AndroidInstantRuntime.support($ipChange, "48395")) {
            $ipChange.ipc$dispatch("48395", new Object[]{webConfig, siteWarningListener});
            return;
        }
        // A prebuilt WebSource skips jump handling, URL rewriting and the site warning, and always
        // opens with animation.
        if (webConfig != null && webConfig.webSource != null) {
            // The controller is reused for the activity context resolved from webConfig.context.
            // The assert reports a null controller, but execution continues to the null check.
            final STWebWindowController webWindowController = Services.get(IWebWindowCtrManager.class).reuseWebWindowController(STAppContext.instance().getActivityContextSafe(webConfig.context));
            AssertUtil.mustNotNull(webWindowController);
            if (webWindowController != null) {
                webWindowController.openWebWindow(webConfig.webSource, true, webConfig.context);
            }
            return;
        }

        if (webConfig != null && !TextUtils.isEmpty(webConfig.url)) {
            // 外链url统一处理
            if (STSchemaJumpModelHandler.processJumpModel(webConfig.context, webConfig.url, webConfig.source)) {
                return;
            }

            // A missing card gives an empty id, which is used both for the read id and for the
            // drama lookup of video items.
            final String cardId = webConfig.cardData != null ? webConfig.cardData.getId() : "";
            // Generated once, before any asynchronous step, so the read_id added in the runnable
            // belongs to this open.
            final String readId = ClientEventStat.getInstance().generateReadId(cardId);

            final WebSource webSource = WebSource.build(webConfig.url, webConfig.title);
            webSource.getWebSetting().setWebContainerBackType(webConfig.webContainerBackType);
            webSource.getWebSetting().setEnableSwipeGesture(true);
            webSource.getExtra().put("A9165258893D3E905956C6091D4A34F6", webConfig.cardData);
            webSource.getExtra().put("8463DCE760BB82BEEE29FA38832C95A6", webConfig.parent);
            webSource.getExtra().put("C15AB4D60CF16D706D370072DF33316A", webConfig.shouldIgnorBackAction);
            // Both comment parameters are copied into extras from the original URL, because the
            // runnable strips them from the URL it opens.
            webSource.getExtra().put("auto_open_comment", URLUtil.getQueryParameter(webConfig.url, "auto_open_comment"));
            webSource.getExtra().put("comment_jump_transfer_info", URLUtil.getQueryParameter(webConfig.url, "comment_jump_transfer_info"));
            if (webConfig.cardData instanceof Article) {
                Article article = (Article) webConfig.cardData;
                // Only Article cards set the comment-image flag; for other cards that extra is
                // absent.
                webSource.getExtra().put("B4041A8A1820682CF8A52698CE48B976", article.isCommentImgEnabled());
            }
            webSource.getExtra().put("source", webConfig.source);
            boolean isVideoItem = isVideoItemCard(webConfig.cardData, webConfig.parent);

            ///adjust open comment
            final Runnable webSourceRunnable = new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "48228")) {
                        $ipChange.ipc$dispatch("48228", new Object[]{this});
                        return;
                    }
                    // Reads the WebSource URL, which by now may carry the sn added by the drama
                    // callback.
                    String url = URLUtil.removeParamFromUrl(webSource.getUrl(), "auto_open_comment");
                    url = URLUtil.removeParamFromUrl(url, "comment_jump_transfer_info");
                    // Only URLs that need manual handling get tracking parameters. read_id is
                    // removed before it is added, so a stale value gives way to this open's id,
                    // while pid and ptype are added only when absent and caller values stay.
                    if (UrlManualHandleParamConfig.needManualHandleParams(url)) {
                        url = URLUtil.removeParamFromUrl(url, "read_id");
                        url = URLUtil.addParamsToUrl(url, "read_id", readId);
                        if (!TextUtils.isEmpty(webConfig.source)) {
                            // 将网络的来源给到webSource，作为此次阅读的来源
                            url = URLUtil.replaceParamFromUrl(url, "source", webConfig.source);
                        }
                        if (!URLUtil.hasParam(url, "pid")) {
                            url = URLUtil.addParamsToUrl(url, "pid", CommonBizStatHelper.parseParentItemId(webConfig.cardData, webConfig.parent, url));
                        }
                        if (!URLUtil.hasParam(url, "ptype")) {
                            url = URLUtil.addParamsToUrl(url, "ptype", String.valueOf(CommonBizStatHelper.parseParentItemType(webConfig.cardData, webConfig.parent, url)));
                        }
                    }
                    webSource.setUrl(url);
                    final STWebWindowController webWindowController = Services.get(IWebWindowCtrManager.class).reuseWebWindowController(STAppContext.instance().getActivityContextSafe(webConfig.context));
                    AssertUtil.mustNotNull(webWindowController);
                    // The window opens here only when no third-party dialog has taken over the
                    // opening.
                    if (webWindowController != null && !showThirdPartySiteWarning(webWindowController, webConfig, webSource, siteWarningListener)) {
                        webWindowController.openWebWindow(webSource, webConfig.shouldShowAnimation, webConfig.context);
                    }
                }
            };

            if (isVideoItem) {
                // Video item cards look up the drama record by card id before the window opens.
                applyDramaSnAndRun(webConfig, cardId, webSource, webSourceRunnable);
            } else {
                // 取出并且移除 ，url中的stdy_video_continue，后续动作不需要此参数
                if (hasPartId(webConfig.url) && isStudyVideoContinue(webConfig.url)) {
                    // webConfig.url is rewritten before the lookup because the callback rebuilds
                    // the URL from webConfig.url. Example: "...?part_id=7&study_video_continue=1"
                    // becomes "...?part_id=7", and 7 is the lookup key.
                    webConfig.url = URLUtil.removeParamFromUrl(webConfig.url, "study_video_continue");
                    applyDramaSnAndRun(webConfig, getPartId(webConfig.url), webSource, webSourceRunnable);
                } else {
                    // Any other URL opens synchronously with the WebSource URL as built.
                    webSourceRunnable.run();
                }
            }
        }
    }
}
