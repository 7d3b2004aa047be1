/*
 * Starts a one-time preload of the "continue learning" media floating window. fire checks the
 * quick-resume preference and redirect extras on the intent, resets both static flags, and posts
 * requestPreloadChannel. requestPreloadChannel picks a channel id from remote config according to
 * the environment and asks the media data service for that channel's cards. onChannelArticles
 * filters the cards, selects a target, preloads it if it is a video, and moves binding to the UI
 * thread. bindPreloadArticle stops if anything else is active; otherwise it sets up the playlist,
 * shows the floating window and asynchronously shows saved progress as a percentage.
 */
package com.alibaba.android.rimet.biz.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import cn.alrebex.android.R;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.uc.base.navi.window2.Window2Activity;
import com.alibaba.android.uc.business.bailing.BaseImmersiveWindow;
import com.alibaba.android.uc.business.bailing.channel.FeedsImmersiveListView;
import com.alibaba.android.uc.business.bailing.util.ArticleHelper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.audio.service.IAudioFloatingService;
import com.alibaba.android.uc.service.floating.media.service.IMediaFloatingService;
import com.alibaba.android.uc.service.media.MediaTrackerHelper;
import com.alibaba.android.uc.service.media.playlist.BindPageInfo;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.media.playlist.PreloadPlayListMode;
import com.alibaba.android.uc.service.media.plugins.MediaEpisodeExpendPlugin;
import com.alibaba.android.uc.service.media.plugins.SaveEpisodePlayProgressPlugin;
import com.alibaba.android.uc.service.media.service.IMediaControlService;
import com.alibaba.android.uc.service.media.service.IMediaDataService;
import com.alibaba.android.uc.service.video.preload.VideoPreloadHelper;
import com.alibaba.android.uc.service.video.progressmgr.IVideoProgressManager;
import com.alibaba.android.uc.utils.ActivityUtils;
import com.alibaba.android.user.utils.EnvUtil;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Extension;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;

import java.util.List;

/**
 * 预加载「继续学习」悬浮窗触发器。
 *
 * 负责：
 * - {@link #fire(Intent)}：入口，拉频道文章并触发预绑定。
 * - 文章选择: {@link #selectContinueArticle} -> 视频预加载 -> UI 线程 preBind。
 * - 进度回显: {@link #showSavedProgress} 拉取保存的进度并格式化后展示。
 */
public final class PreloadFloatingTrigger {

    /** 是否已注册媒体状态监听器（fire() 时重置）。 */
    private static boolean playListenersRegistered = false;

    /** 闪屏页是否已展示；为 false 时 fire() 被拦截。 */
    public static volatile boolean mHasShowSplashActivity = false;

    /**
     * All state and behaviour are static, so the class is never instantiated.
     */
    private PreloadFloatingTrigger() {
    }

    /**
     * 解析预加载所需的 PlayListMode，并调用 Services 层完成预绑定。
     * 条件不满足（如 currentPlayItem 已有值、当前栈顶为沉浸页等）时跳过。
     *
     * @param article 已选好的 Article
     */
    private static void bindPreloadArticle(Article article) {
        // All skip checks run before anything is bound, so a skipped call leaves the playlist
        // manager and listeners untouched.
        if (shouldSkipPreBind()) {
            return;
        }

        MediaPlayListManager manager = MediaPlayListManager.getInstance();
        // The page is bound before the play mode is resolved, so it stays bound even when an
        // unknown continueScene ends the method just below.
        manager.bindPage(new BindPageInfo("preload_floating", 2146369261, false, null));
        PreloadPlayListMode playMode = resolvePlayMode(article);
        if (playMode == null) {
            MediaTrackerHelper.reportLog("skip preload bind: unknown continueScene");
            return;
        }
        // 透传 continueScene 到 requestBinder
        if (article.getBean() != null && article.getBean().extension != null) {
            // A non-null mode means resolvePlayMode found both the bean and its extension, so the
            // scene forwarded here is 1 or 4.
            Services.get(IMediaDataService.class).setRequestBinderRequestScene(
                    "preload_floating", article.getBean().extension.continueScene);
        }

        // Mode and preload flag are set before preBindArticle, so the manager already holds them
        // when the article is pre-bound.
        manager.setPlayModelFromPreloadFloating(playMode);
        manager.setIsPreloadPlayList(true);

        // Listeners are registered before the pre-bind so they see the state changes it causes.
        registerMediaListeners();

        Services.get(IMediaControlService.class).preBindArticle(article);
        // The window is shown before showSavedProgress, whose callback later forces progress text
        // onto this same floating service.
        Services.get(IMediaFloatingService.class).show();
        showSavedProgress(article);

        MediaTrackerHelper.reportLog("preBind seed=" + article.getId() + " mode=" + playMode);
    }

    /**
     * 预加载入口：开关开启且未被拦截时，在后台线程拉取预加载频道。
     */
    public static void fire(Intent intent) {
        // The preference is read on every call and counts as enabled when it has never been set.
        if (!isQuickResumeEnabled()) {
            MediaTrackerHelper.reportLog("skip preload fire: quick_resume switch off");
            return;
        }

        // Interception is checked before the resets, so an intercepted call leaves both flags as
        // they were.
        if (shouldInterceptFire(intent)) {
            return;
        }
        // 重置状态
        playListenersRegistered = false;
        // After this reset, a later fire with a non-null intent is intercepted until the flag is
        // set true again.
        mHasShowSplashActivity = false;
        // The channel request runs through ThreadManager, so fire returns without waiting for it.
        ThreadManager.post(0, () -> requestPreloadChannel());
    }

    /**
     * 注册剧集展开与播放进度保存两个媒体状态监听插件；每次 fire() 后只注册一次。
     */
    private static void registerMediaListeners() {
        if (playListenersRegistered) {
            return;
        }
        // Because fire resets this flag, each fire cycle registers one new pair of plugin
        // instances at most.
        playListenersRegistered = true;
        MediaEpisodeExpendPlugin episodePlugin = new MediaEpisodeExpendPlugin();
        Services.get(IMediaControlService.class).registerMediaStateChangeListener(episodePlugin);

        SaveEpisodePlayProgressPlugin progressPlugin = new SaveEpisodePlayProgressPlugin();
        Services.get(IMediaControlService.class).registerMediaStateChangeListener(progressPlugin);
    }

    /**
     * 拉取上次播放进度并格式化展示。
     * 格式优先取 Agua 配置，缺省时使用本地字符串资源。
     */
    private static void showSavedProgress(Article article) {
        if (article == null) {
            return;
        }
        final String articleId = article.getId();
        if (TextUtils.isEmpty(articleId)) {
            return;
        }
        long duration = ArticleHelper.getPlayLength(article);
        // Articles without a positive play length get no progress text, which also keeps the later
        // division by duration away from zero.
        if (duration <= 0) {
            return;
        }
        // The result arrives in a callback, and onProgressLoaded receives the duration captured
        // here together with it.
        Services.get(IVideoProgressManager.class).getProgress(
                articleId,
                (cardId, progress) -> onProgressLoaded(duration, cardId, progress)
        );
    }

    /**
     * 栈顶是否为非 FeedsImmersiveListView 的沉浸式窗口。
     */
    private static boolean isImmersiveWindowOnTop() {
        Activity topActivity = ActivityUtils.getTopActivity();
        // Only a Window2Activity exposes an AbsWindow, so any other top activity counts as not
        // immersive.
        if (!(topActivity instanceof Window2Activity)) {
            return false;
        }

        AbsWindow absWindow = ((Window2Activity) topActivity).getAbsWindow();

        // A FeedsImmersiveListView on top does not block the pre-bind, even though other
        // BaseImmersiveWindow types do.
        return (absWindow instanceof BaseImmersiveWindow) && !(absWindow instanceof FeedsImmersiveListView);
    }

    /**
     * 快速续播开关：{@code pref_key_audio_video_quick_resume}，默认开启。
     */
    private static boolean isQuickResumeEnabled() {
        return PreferenceUtils.getUserBoolean("pref_key_audio_video_quick_resume", true);
    }

    /**
     * 在媒体浮窗上强制展示播放进度文案。
     */
    private static void showDurationProgress(String text) {
        Services.get(IMediaFloatingService.class).forceShowVideoDurationProgress(text);
    }

    /**
     * 保存进度拉取后的回调：进度不超过 10000 时忽略，否则换算成百分比并在 UI 线程展示。
     */
    private static void onProgressLoaded(long duration, String cardId, int savedSec) {
        // A saved value of 10000 or less produces no text at all.
        if (savedSec <= 10000) {
            return;
        }

        int currentProgress = 0;
        // For example, saved 30000 with duration 60000 gives 3000000 / 60000 = 50. A tiny ratio
        // such as 20000 of 10000000 gives 0, and max raises it to 1. When saved is at least
        // duration, the value stays 0.
        if (savedSec < duration) {
            currentProgress = (int) Math.max(1,
                    Math.min(100, (long) savedSec * 100 / duration));
        }

        String template = AguaEntry.getInstance().getDictValue(
                "preload_floating_config",
                "force_show_video_duration_progress", null);

        // A config template is formatted with the percentage as its only argument; without one,
        // the string resource is used.
        String formatedText = !TextUtils.isEmpty(template)
                ? String.format(template, currentProgress)
                : ResHelper.getString(R.string.st_record_media_progress, currentProgress);

        if (!TextUtils.isEmpty(formatedText)) {
            final String fRemainText = formatedText;
            // Display is posted to the UI thread, whatever thread delivered the progress callback.
            ThreadManager.runOnUiThread(() -> showDurationProgress(fRemainText));
        }
    }

    /**
     * 在 UI 线程执行预绑定。
     */
    private static void bindArticleOnUiThread(Article article) {
        // Reached only through runOnUiThread in onChannelArticles.
        bindPreloadArticle(article);
    }

    /**
     * 频道文章回调：列表为空或仅有一条无效媒体卡片时跳过；
     * 选出目标文章后预加载视频，再切到 UI 线程预绑定。
     *
     * @param articles 频道文章列表
     */
    private static void onChannelArticles(long seedId, List<AbstractCardData> articles) {
        // A null list counts as empty.
        int dataCount = articles == null ? 0 : articles.size();
        if (dataCount <= 0) {
            return;
        }
        // 单卡时仅当为有效媒体数据才放行
        if (dataCount == 1) {
            // Only a list of exactly one card must be a valid media Article. Longer lists go
            // straight to selection.
            AbstractCardData single = articles.get(0);
            if (!(single instanceof Article) || !ArticleHelper.isValidMediaData((Article) single)) {
                return;
            }
        }

        // Target is still null when the list holds no Article at all, for example two non-article
        // cards.
        Article target = selectContinueArticle(articles);
        if (target == null) {
            return;
        }

        // Preloading starts on the callback thread, before the UI-thread bind is posted.
        preloadVideo(target);
        ThreadManager.runOnUiThread(() -> bindArticleOnUiThread(target));
    }

    /**
     * 从文章列表中选择用于「继续学习」的目标：
     * 优先返回 extension.continueSelected 的文章，否则返回第一篇文章。
     *
     * @param articles 文章列表
     * @return 选中的文章，列表中没有文章时返回 null
     */
    private static Article selectContinueArticle(List<AbstractCardData> articles) {
        Article firstArticle = null;
        // The first flagged article wins. For [non-article, A, B flagged] the result is B; with no
        // flag set anywhere it is A.
        for (AbstractCardData data : articles) {
            if (!(data instanceof Article)) {
                continue;
            }
            Article article = (Article) data;

            ArticleItem item = article.getBean();
            if (item != null && item.extension != null && item.extension.continueSelected) {
                return article;
            }

            if (firstArticle == null) {
                firstArticle = article;
            }
        }
        return firstArticle;
    }

    /**
     * 视频类型文章提前交给 VideoPreloadHelper 预加载。
     */
    private static void preloadVideo(Article article) {
        // Non-video articles are bound later but not preloaded here.
        if (article != null && ArticleHelper.isVideoType(article)) {
            VideoPreloadHelper.bind(article, 2);
        }
    }

    /**
     * 后台线程入口：按环境读取 Agua 配置的预加载频道 id，
     * 再通过 {@link IMediaDataService} 拉取频道文章；
     * 选片和 preBind 在 {@link #onChannelArticles} 中处理。
     */
    private static void requestPreloadChannel() {
        // Both ids are read on every request, and the literal defaults apply when the config lacks
        // the key.
        Long bftChannelId = AguaEntry.getInstance().getDictValue(
                "preload_floating_config",
                "continue_channel_id_daily",
                3026L);
        Long prodChannelId = AguaEntry.getInstance().getDictValue(
                "preload_floating_config",
                "continue_channel_id_prod",
                1294L);
        // 线上环境取 prod 配置，其余取 daily 配置
        long preloadChannelId = EnvUtil.isOnline() ? prodChannelId : bftChannelId;
        // A non-positive configured id disables the request.
        if (preloadChannelId <= 0) {
            return;
        }

        // The callback passes the cards to onChannelArticles, where selection and binding
        // continue.
        Services.get(IMediaDataService.class).requestPreloadChannelArticles(
                preloadChannelId,
                (seedId, articles) -> onChannelArticles(seedId, articles)
        );
    }

    /**
     * 根据卡片 extension 的 continueScene 解析对应的 PreloadPlayListMode：
     * 1 映射为 WatchPlayMode，4 映射为 ListenPlayMode。
     *
     * @param article 已选定的预加载 seed
     * @return WatchPlayMode / ListenPlayMode；无 extension 或未识别的 scene 返回 null
     */
    private static PreloadPlayListMode resolvePlayMode(Article article) {
        if (article == null || article.getBean() == null) {
            return null;
        }
        Extension ext = article.getBean().extension;
        if (ext == null) {
            return null;
        }
        // Any other scene, for example 2, yields null, which makes bindPreloadArticle stop after
        // the page bind.
        switch (ext.continueScene) {
            case 1:
                return PreloadPlayListMode.WatchPlayMode;
            case 4:
                return PreloadPlayListMode.ListenPlayMode;
            default:
                return null;
        }
    }

    /**
     * 预绑定校验：以下任一条件命中时跳过：
     * <br> - currentPlayItem 已有值
     * <br> - 当前栈顶为非 FeedsImmersiveListView 的沉浸式窗口
     * <br> - 媒体浮窗或音频浮窗已展示
     *
     * @return true 表示跳过预绑定
     */
    private static boolean shouldSkipPreBind() {
        // The checks run in this order; the first match logs only its own reason and returns.
        if (Services.get(IMediaControlService.class).getCurrentPlayItem() != null) {
            MediaTrackerHelper.reportLog("skip preload bind: currentPlayItem already set");
            return true;
        }
        if (isImmersiveWindowOnTop()) {
            MediaTrackerHelper.reportLog("skip preload bind: immersive window is on top");
            return true;
        }
        if (Services.get(IMediaFloatingService.class).isShowing()) {
            MediaTrackerHelper.reportLog("skip preload bind: media floating already showing");
            return true;
        }
        if (Services.get(IAudioFloatingService.class).isShowing()) {
            MediaTrackerHelper.reportLog("skip preload bind: audio floating already showing");
            return true;
        }
        return false;
    }

    /**
     * fire() 前置拦截：带有跳转页面或闪屏跳转链接，或闪屏页尚未展示时放弃预加载。
     */
    private static boolean shouldInterceptFire(Intent intent) {
        // A null intent is never intercepted, even while the splash flag is false.
        if (intent == null) {
            return false;
        }
        // to_page is read with getStringExtra, while the splash jump url is read through
        // IntentUtils.
        if (!TextUtils.isEmpty(intent.getStringExtra("to_page"))) {
            MediaTrackerHelper.reportLog("intercept preload fire: TO_PAGE redirect");
            return true;
        }
        if (!TextUtils.isEmpty(IntentUtils.getString(intent, "splash_screen_jump_url"))) {
            MediaTrackerHelper.reportLog("intercept preload fire: SPLASH_SCREEN_JUMP_URL redirect");
            return true;
        }
        // Without redirect extras, fire proceeds only when the splash flag is true.
        return !mHasShowSplashActivity;
    }
}
