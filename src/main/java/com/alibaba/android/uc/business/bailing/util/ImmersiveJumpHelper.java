/*
 * Static entry points that open immersive windows through the navigation service: an episode page,
 * a landscape immersive window and a listen-video window, plus an event hook and a debug-only
 * toast. Each opener packs its arguments into a Bundle under "extras_bundle", builds a Navigation
 * for a window uri, and passes it to STSchemaHandler.openFeedsWindow inside "common_window". When
 * no article is given, the article-based openers fall back to the media control service's current
 * play item. Before the listen-video window opens, a seed card is stored in
 * ImmersiveDataTransferHelper under the player context code, and the bundle carries that code so
 * the new window can find it.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.bailing.STImmersiveEpisodeWindow;
import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.alibaba.android.uc.framework.core.navi.ISTNavigationService;
import com.alibaba.android.uc.framework.core.navi.Navigation;
import com.alibaba.android.uc.framework.core.navi.NavigationBridge;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.utils.ActivityUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.utils.FeedsUtils;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.interfaces.IVideoProvider;

public class ImmersiveJumpHelper {
    /**
     * True in any running mode other than release, not only one debug mode.
     */
    private static boolean isDebugMode() {
        return Doraemon.getRunningMode() != Doraemon.MODE_RELEASE;
    }

    /**
     * Sends the article to the listener as event 1314 only when every argument is present, the
     * scheme data contains "immersive_play", and the article is not a subject group by either its
     * style type or its aggregated style.
     */
    public static void checkAndRegisterImmersiveDataSync(String schemeData, Article article, IObserver listener) {
        if (StringUtil.isEmptyWithNull(schemeData) || article == null || listener == null) {
            return;
        }
        if (!schemeData.contains("immersive_play")) {
            return;
        }
        boolean isSubjectGroup = FeedsUtils.isSubjectGroup(article.getStyle_type()) || FeedsUtils.isSubjectGroup(article.getAggregatedStyle());
        if (!isSubjectGroup) {
            // The params object is obtained from a pool and recycled as soon as handleEvent
            // returns, so the listener gets it only for the length of that call.
            EventParams params = EventParams.obtain();
            // 将文章通过事件1314通知给监听者
            params.put(EventParamsKey.ArticleKey, article);
            listener.handleEvent(1314, params, null);
            params.recycle();
        }
    }

    /**
     * Returns without opening anything when no article can be resolved or its bean, extension or
     * partId is missing or empty. Any Throwable is caught, passed to AssertUtil.fail and logged,
     * so callers never see an exception.
     */
    public static void openEpisodePageWindow(Article article) {
        try {
            Article parseArticle = article;
            if (parseArticle == null) {
                IMediaControlService mediaControlService = Services.get(IMediaControlService.class);
                parseArticle = mediaControlService.getCurrentPlayItem();
            }
            if (parseArticle == null) {
                MediaTrackerHelper.reportLog("ImmersiveJumpHelper.openEpisodePageWindow article == null");
                return;
            }
            if (parseArticle.getBean() == null || parseArticle.getBean().extension == null
                    || TextUtils.isEmpty(parseArticle.getBean().extension.partId)) { return; }
            int subsetIndex = parseArticle.getBean().extension.subsetIndex;
            String articleId = parseArticle.getId();
            String partId = parseArticle.getBean().extension.partId;
            openEpisodePageWindow(partId, articleId, subsetIndex);
        } catch (Throwable e) {
            AssertUtil.fail(e);
            MediaTrackerHelper.reportLog("ImmersiveJumpHelper.openEpisodePageWindow fail:" + e.getMessage());
        }
    }

    public static void openLandImmersiveWindow(Context context, Bundle bundle, String uri) {
        // When the context is a Window2Activity already showing an STImmersiveEpisodeWindow, the
        // caller's uri is replaced with the episode landscape window. Otherwise the given uri is
        // used unchanged.
        uri = context instanceof Window2Activity && ((Window2Activity)context).getAbsWindow() instanceof STImmersiveEpisodeWindow? "window/episode_landscape_immersive_window":uri;
        Navigation navigation = Services.get(ISTNavigationService.class)
                .build(context)
                .withBundle("extras_bundle", bundle)
                .uri(uri);

        // The window fades in and out with the alpha animations, and the other two animation slots
        // get anim_none.
        STSchemaHandler.openFeedsWindow(context, "common_window", NavigationBridge.newBuilder()
                .setNavigation(navigation)
                .setAnimation(
                        R.anim.alpha_in,
                        R.anim.alpha_out,
                        R.anim.anim_none,
                        R.anim.anim_none
                ).build());
    }

    /**
     * When the app is in the foreground and the service, provider and callback all exist, the
     * current player form is reported as both the old and new form. The window then opens in every
     * case with a null article and -1, which resolves to the current play item and the last window
     * context code.
     */
    public static void openListenVideoWindow() {
        if (AppLifeCycleMonitor.isForeground()) {
            IMediaControlService service = Services.get(IMediaControlService.class);
            if (null != service) {
                // 重新通知当前播放器的形态
                IVideoProvider videoProvider = service.getCurrentVideoProvider();
                if (null != videoProvider) {
                    if (null != videoProvider.getPlayerCallBack()) {
                        PlayerStateData.BizExpandStatus bizExpandState = service.getCurrentPlayerForm();
                        videoProvider.getPlayerCallBack().notifyPlayerFormChange(bizExpandState, bizExpandState);
                    }
                }
            }
        }

        openListenVideoWindow(null, -1);
    }

    public static void openListenVideoWindow(Article article, int reusePlayerContextCode) {

        try {
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity == null) {
                MediaTrackerHelper.reportLog("ImmersiveJumpHelper.openListenVideoWindow topActivity == null");
                return;
            }

            Article parseArticle = article;
            if (parseArticle == null) {
                IMediaControlService mediaControlService = Services.get(IMediaControlService.class);
                parseArticle = mediaControlService.getCurrentPlayItem();
            }
            if (parseArticle == null) {
                MediaTrackerHelper.reportLog("ImmersiveJumpHelper.openListenVideoWindow article == null");
                return;
            }

            int playerContextCode = reusePlayerContextCode;
            // Codes below 1, such as the -1 from the no-argument overload, fall back to the last
            // window context code.
            if (playerContextCode < 1) {
                playerContextCode = MediaPlayListManager.getInstance().getLastWindowContextCode();
            }
            // The seed pair stores the last window bundle with the article under
            // playerContextCode. It is written before the window opens so the window can read it
            // by the code in its bundle.
            parseArticle.setPortraitRecommend(true);
            ImmersiveDataTransferHelper.putLandscapeSeedCardData(playerContextCode, new Pair<>(MediaPlayListManager.getInstance().getLastWindowBundle(), parseArticle));

            // Always asks the window to use the play list manager data. The episode flag comes
            // from the manager's record of whether the last window was the episode window.
            openListenVideoWindow(topActivity, parseArticle, playerContextCode, true, MediaPlayListManager.getInstance().isFromEpisodeWindow());

        } catch (Throwable e) {
            AssertUtil.fail(e);
            MediaTrackerHelper.reportLog("ImmersiveJumpHelper.openListenVideoWindow fail===" + e.getMessage());
        }

    }

    /**
     * Does nothing when there is no top activity. Otherwise the window receives the part id,
     * article id and subset index through extras_bundle.
     */
    public static void openEpisodePageWindow(String partId, String articleId, int subsetIndex) {
        Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) { return; }

        Bundle bundle = new Bundle();
        bundle.putInt("subsetIndex", subsetIndex);
        bundle.putString("articleId", articleId);
        bundle.putString("partId", partId);
        Navigation navigation = Services.get(ISTNavigationService.class)
                .build(topActivity)
                .withBundle("extras_bundle", bundle)
                .uri("window/episode_immersive_page_window");
        STSchemaHandler.openFeedsWindow(topActivity, "common_window", NavigationBridge.newBuilder().setNavigation(navigation).build());
    }

    /**
     * Shows a short toast only outside release mode and ignores empty text.
     */
    public static void testToast(String text) {
        if (StringUtil.isEmpty(text)) {
            return;
        }
        if (ImmersiveJumpHelper.isDebugMode()) {
            ToastManager.getInstance().showToast(text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The one context code is written under both the reuse-player key and the data-transfer key,
     * so both lookups in the opened window receive the same value.
     */
    public static void openListenVideoWindow(Context context, Article article, int reusePlayerContextCode,
                                             boolean enablePlayListManagerData, boolean fromEpisodeWindow) {
        Bundle bundle = new Bundle();
        // 复用播放器字段
        bundle.putInt("immersive_transfer_reuse_player_key", reusePlayerContextCode);
        // 数据传递字段
        bundle.putInt("immersive_transfer_data_key", reusePlayerContextCode);
        // 是否使用MediaPlayListManager的数据
        bundle.putBoolean("immersive_enable_play_list_manager_data", enablePlayListManagerData);
        //当前是否从单集窗口跳转
        bundle.putBoolean("immersive_open_listen_video_from_episode", fromEpisodeWindow);
        Navigation navigation = Services.get(ISTNavigationService.class)
                .build(context)
                .withBundle("extras_bundle", bundle)
                .uri("window/listen_video_window");
        // The article travels as the navigation's data object rather than inside the bundle.
        STSchemaHandler.openFeedsWindow(context, "common_window", NavigationBridge.newBuilder().setNavigation(navigation).setData(article).build(), 4194304);
    }
}
