/*
 * Keeps in-memory state for paid videos, grouped per logged-in uid in metaGroups: auth meta
 * settings, HLS keys, and per-item playback positions and lock flags. checkRequestYpsMeta switches
 * the current item, and when its source is preloaded and not timed out, it asks IYpsAuthService
 * for auth data. The callback turns that response into a MetaSettings (seconds become
 * milliseconds), merges HLS keys, and stores the settings through updateYpsMeta, which notifies
 * registered listeners. The static queries such as needPay, getFreeTime and isLock read whichever
 * group belongs to the current uid. Pay notifications and unpaid-to-paid transitions clear the
 * auth record and preload cache of every definition URL of the article.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.navi.STPageNavigation;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.yps.IYpsAuthService;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsAuthResultDTO;
import com.alibaba.android.uc.service.dataservice.yps.bean.YpsItemResultDTO;
import com.alibaba.android.uc.service.video.util.VideoSourceUtils;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.AuthData;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.util.VideoUtils;
import com.calteno.open.video.videocache.PreloadManager;
import com.calteno.open.video.videocache.utils.AuthTimeoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class PaidHelper {
    public static final String AUTH_KEY_DEFAULT = "ffffffffffffffff";
    public static final String ACTION_CLOSE_HALF_SCREEN = "H5GoodmallClosePaidVideoHalfWebPage";//关闭付费视频半屏页
    public static final String ACTION_ORDER_PAY_SUCCESS = "H5GoodmallOrderPaymentSuccess";//购买成功
    /**
     * Both ids are generated once when the class loads, so they stay the same for the whole
     * process.
     */
    public static final int PAY_FREE_WATCH_VIEW_ID = ViewUtils.generateViewId();//免费额度按钮id
    public static final int PAY_UNLOCK_WATCH_VIEW_ID = ViewUtils.generateViewId();//解锁按钮id
    /**
     * A pending pay page URL; checkGoToPay opens it at most once and then drops it.
     */
    private String postGotoPayProductUrl;
    /**
     * Id of the article whose meta was last requested; it stops repeated requests for the same
     * item until resetArticle clears it.
     */
    private String currentItemId;
    /**
     * Copy-on-write lets a listener unregister from inside onUpdate while putYpsMeta is iterating,
     * without a ConcurrentModificationException.
     */
    private final List<OnYpsMetaUpdateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by uid so each account's meta, keys and playback state stay apart; onLogout empties
     * it.
     */
    private final Map<Long, YpsMetaGroup> metaGroups = new ConcurrentHashMap<>();

    /**
     * Holder idiom: the JVM creates the instance lazily and only once, when getInstance first
     * touches this class.
     */
    private static class SingletonHolder {
        private static final PaidHelper instance = new PaidHelper();
    }

    private PaidHelper() {}

    /**
     * 检测待前往的支付页面
     * @param context
     */
    public void checkGoToPay(Context context) {
        info("PaidHelper", "checkGoToPay", "mPostGotoPayProductUrl = " + postGotoPayProductUrl);
        if (!TextUtils.isEmpty(postGotoPayProductUrl) && context != null) {
            STPageNavigation.navigate(postGotoPayProductUrl, context);
        }
        // Cleared even when the context was null or navigation did not run, so a stored URL can
        // never trigger a later, unrelated navigation.
        postGotoPayProductUrl = null;
    }
    /**
     * 获取ypsMeta数据
     *
     * @param article
     * @param videoProvider
     */
    public void checkRequestYpsMeta(Article article, final IVideoProvider videoProvider) {
        // All three provider parts are needed: the source for the preload check and the view for
        // the auth request scene.
        if (videoProvider == null || videoProvider.getVideoSource() == null || videoProvider.getVideoView() == null) {
            info("PaidHelper", "checkRequestYpsMeta", "videoProvider null");
            return;
        }
        if (article == null || article.getBean() == null) {
            info("PaidHelper", "checkRequestYpsMeta", "article or bean is null ");
            return;
        }

        // Skips a second request for the item already being handled; resetArticle must clear
        // currentItemId before the same item can be requested again.
        if (!TextUtils.isEmpty(currentItemId) && currentItemId.equals(article.getId())) {
            info("PaidHelper", "checkRequestYpsMeta", "same currentItemId");
            return;
        }

        try {
            final String itemId = article.getId();
            currentItemId = itemId;
            // currentItemId already holds itemId here, so migrateItemState looks up the new item's
            // own state; the playback map ends up holding at most that one entry.
            migrateItemState(itemId);
            String sourceUrl = videoProvider.getVideoSource().getSourceUrl();
            // Auth is requested only for a source that is preloaded and whose preload has not
            // timed out; for example, a cached file past its timeout gives false and the method
            // returns without a request.
            boolean isPreload = !PreloadManager.getInstance().isPreloadedTimeout(sourceUrl) && PreloadManager.getInstance().isPreloaded(sourceUrl);
            info("PaidHelper", "checkRequestYpsMeta", "isPreload = " + isPreload + " currentItemId = " + currentItemId + " sourceUrl = " + sourceUrl);
            if (!isPreload) {
                return;
            }

            // createAuthData returns null unless the article is paid; any exception raised in this
            // block is caught and logged below.
            final AuthData authData = PaidHelper.createAuthData(article, 0);
            Map<String, String> extraBizParams = new HashMap<>();
            // The auth request scene is read from the video view and sent to the service as the
            // authRequestScene business parameter.
            extraBizParams.put("authRequestScene", VideoUtils.getAndRemoveAuthInfoRequestScene(videoProvider.getVideoView()));
            requestAuthUrlV2(article, 101, authData, extraBizParams);
        }catch (Exception e) {
            error("PaidHelper", "checkRequestYpsMeta", "e = " + e);
        }
    }


    /**
     * 付费视频的m3u8地址尾部添加用户id和文章id
     *
     * @param url     原始地址
     * @param article 文章
     * @return 运行时地址
     */
    public static String getPaidVideoUrl(String url, Article article) {
        if (TextUtils.isEmpty(url) || article == null || article.getBean() == null || !isPaid(article)) {
            return url;
        }
        return url.replace(".m3u8", "-" + UserEngine.getInstance().getCurrentUid() + "-" + article.getId() + ".m3u8");
    }

    /**
     * 根据质量对象，去生成VideoDefinition集合
     *
     * @param videoStorages    质量对象
     * @param defaultMediaCode 默认质量
     * @param article          文章对象
     * @return VideoDefinition集合
     */
    public static List<VideoDefinition> transferFromQualities(List<VideoStorage> videoStorages, String defaultMediaCode, Article article) {
        // URLs are rewritten in place on the definitions returned by VideoSourceUtils, so callers
        // get runtime URLs that carry the uid and article id.
        List<VideoDefinition> videoDefinitions = VideoSourceUtils.transferFromQualities(videoStorages, defaultMediaCode);
        if (!videoDefinitions.isEmpty()) {
            for (VideoDefinition videoDefinition : videoDefinitions) {
                videoDefinition.setUrl(getPaidVideoUrl(videoDefinition.getUrl(), article));
            }
        }
        return videoDefinitions;
    }

    /**
     * 获取含有清晰度的VideoDefinition
     *
     * @param videoStorages 视频对象
     * @param article       文章对象
     * @return 视频信息
     */
    public static List<VideoDefinition> transferFromClearQualities(List<VideoStorage> videoStorages, Article article) {
        // Same rewriting as transferFromQualities, applied to the clear-quality definitions.
        List<VideoDefinition> videoDefinitions = VideoSourceUtils.transferFromClearQualities(videoStorages);
        if (!videoDefinitions.isEmpty()) {
            for (VideoDefinition videoDefinition : videoDefinitions) {
                videoDefinition.setUrl(getPaidVideoUrl(videoDefinition.getUrl(), article));
            }
        }
        return videoDefinitions;
    }

    /**
     * 清除授权
     *
     * @param url
     */
    public void clearVideoAuthUrl(String url) {
        info("PaidHelper", "clearVideoAuthUrl", "url = " + url);
        if (!TextUtils.isEmpty(url)) {
            // Both the auth timeout record and the preloaded file for this URL are removed, so the
            // next play of it cannot reuse either.
            AuthTimeoutManager.getInstance().clearAuthRecord(url);
            PreloadManager.getInstance().deleteFileCache(url);
        }
    }

    /**
     * 清除授权
     *
     * @param article
     */
    private void clearAllVideoAuthUrl(Article article) {
        try {
            // Only the first video of the article is handled, and its url is passed as the default
            // media code for the quality list.
            if (article != null && article.getBean() != null && !CollectionUtil.isEmpty(article.getBean().videos) && article.getBean().videos.get(0) != null) {
                info("PaidHelper", "clearAllVideoAuthUrl", "clear");
                List<VideoDefinition> videoDefinitions = VideoSourceUtils.transferFromQualities(article.getBean().videos.get(0).qualities, article.getBean().videos.get(0).url);
                if (videoDefinitions.isEmpty()) {
                    // Without quality definitions only the base URL is cleared. Each URL goes
                    // through getPaidVideoUrl, so the keys match the runtime URLs under which
                    // playback cached them.
                    clearVideoAuthUrl(getPaidVideoUrl(article.getBean().videos.get(0).url, article));
                } else {
                    for (VideoDefinition videoDefinition : videoDefinitions) {
                        clearVideoAuthUrl(getPaidVideoUrl(videoDefinition.getUrl(), article));
                    }
                }
            }
        }catch (Exception e) {
            error("PaidHelper", "clearAllVideoAuthUrl", "error" + e.getMessage());
        }
    }

    /**
     * 关闭当前页面之上的半屏H5页面
     *
     * @param context
     */
    public void doCloseHalfScreen(Context context) {
        Stack<Activity> lightAppStack = AppLifeCycleMonitor.getActivityStack();
        //关闭半屏H5页面
        if (lightAppStack != null && context instanceof Activity) {
            // The context has to be in the activity stack and not on top; otherwise there is
            // nothing above it to close.
            int currentIndex = lightAppStack.indexOf(context);
            if (currentIndex >= 0 && currentIndex != lightAppStack.size() - 1) {
                for (int i = currentIndex + 1; i < lightAppStack.size(); i++) {
                    Activity activity = lightAppStack.get(i);
                    // Finishing stops at the first activity above that is null, already finishing
                    // or destroyed, or of a class other than the half-screen web activity; only a
                    // contiguous run of them is closed.
                    if (activity == null || activity.isFinishing() || activity.isDestroyed()
                        || !"com.alibaba.lightapp.runtime.activity.halfscreen.CommonHsWebActivity".equals(activity.getClass().getCanonicalName())) {
                        break;
                    }
                    activity.finish();
                }
            }
        }
    }

    /**
     * 增加ypsMetaUpdate监听
     *
     * @param listener
     */
    public void registerYpsMetaUpdateListener(OnYpsMetaUpdateListener listener) {
        // Null and already registered listeners are ignored, so each listener gets one onUpdate
        // per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 清除监听
     *
     * @param listener
     */
    public void unregisterYpsMetaUpdateListener(OnYpsMetaUpdateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 清除该条播放数据
     *
     * @param itemId
     */
    public void removeYpsMeta(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        // Only the current uid's group is touched; the same item under another account keeps its
        // meta.
        getCurrentGroup().metaSettingsMap.remove(itemId);
    }

    /**
     * 保存Hls数据
     *
     * @return
     */
    @NonNull
    public Map<String, String> getHlsKeyMap() {
        // Returns the live map of the current uid's group; requestAuthUrlV2 merges the received
        // keys straight into it.
        return getCurrentGroup().hlsKeyMap;
    }

    /**
     * 更新ypsMeta信息
     *
     * @param itemId
     * @param ypsMetaSettings
     */
    public void putYpsMeta(String itemId, @NonNull MetaSettings ypsMetaSettings) {
        // Public updates notify listeners with isNotify true; updates from the auth callback pass
        // false.
        putYpsMeta(itemId, ypsMetaSettings, true);
    }

    /**
     * 是否已有ypsMeta信息
     *
     * @param itemId
     */
    public boolean hasYpsMeta(String itemId) {
        // itemId must be non-null, because ConcurrentHashMap rejects null keys on get.
        return getCurrentGroup().metaSettingsMap.get(itemId) != null;
    }

    /**
     * 保存是否加锁
     *
     * @param article
     * @param isLock
     */
    public static void saveIsLock(Article article, boolean isLock) {
        if (article == null || article.getBean() == null) {
            return;
        }
        // The state is created lazily and keyed by article id in the current uid's group.
        PlaybackState state = getPlaybackState(article);
        if (state == null) {
            state = new PlaybackState();
            state.itemId = article.getId();
            getCurrentGroup().playbackStateMap.put(article.getId(), state);
        }
        state.locked = isLock;
    }

    /**
     * 保存播放进度
     *
     * @param position
     */
    public static void saveSeekBarPosition(Article article, int position, boolean isPreview) {
        if (article == null || article.getBean() == null) {
            return;
        }
        debugLog("PaidHelper", "saveSeekBarPosition", "key = " + article.getId() + "_" + isPreview + " position = " + position);
        PlaybackState state = getPlaybackState(article);
        if (state == null) {
            state = new PlaybackState();
            state.itemId = article.getId();
            getCurrentGroup().playbackStateMap.put(article.getId(), state);
        }
        // Trial and full playback keep separate positions, so a trial position never overwrites
        // the full one.
        if (isPreview) {
            state.previewPosition = position;
        } else {
            state.seekPosition = position;
        }
    }

    /**
     * 获取进度
     *
     * @return 用户播放该视频的进度
     */
    public static int getSeekBarPosition(Article article, boolean isPreview) {
        if (article == null || article.getBean() == null) {
            return 0;
        }

        // Items with no saved state resume at 0.
        PlaybackState state = getPlaybackState(article);
        if (state == null) {
            return 0;
        }
        int position = isPreview ? state.previewPosition : state.seekPosition;
        debugLog("PaidHelper", "getSeekBarPosition", "key = " + article.getId() + "_" + isPreview + " position = " + position);
        return position;
    }


    /**
     * 获取是否加锁
     *
     * @return 是否加锁
     */
    public static boolean isLock(Article article) {
        if (article == null || article.getBean() == null) {
            return false;
        }
        // Unknown items count as unlocked.
        PlaybackState state = getPlaybackState(article);
        if (state == null) {
            return false;
        }
        return state.locked;
    }


    /**
     * 获取该条数据是否为付费内容
     */
    public static boolean isPaid(AbstractCardData cardData) {
        // Any card type other than Article is never paid.
        if (!(cardData instanceof Article)) {
            return false;
        }
        return isPaid((Article) cardData);
    }

    public static boolean isPaid(Article article) {
        return article != null && article.getBean() != null && article.getBean().paid;
    }


    /**
     * 获取该条数据的可观看时长
     */
    public static int getPlayLength(Article article) {
        MetaSettings ypsMetaSettings = getMetaSettings(article);
        // Milliseconds when the meta came from the auth callback: a playLength of 30 there is
        // stored as 30000; without meta the result is 0.
        return ypsMetaSettings != null ? ypsMetaSettings.playLength : 0;
    }

    /**
     * 获取该条数据的免费时长
     */
    public static int getFreeTime(Article article) {
        MetaSettings ypsMetaSettings = getMetaSettings(article);
        // The free time is reported only when a trial is allowed; otherwise it is 0 even if
        // freeTime is set.
        if (ypsMetaSettings != null && ypsMetaSettings.canTrySee) {
            return ypsMetaSettings.freeTime;
        }
        return 0;
    }

    /**
     * 获取是否有权限试看
     */
    public static boolean canTrySee(Article article) {
        MetaSettings ypsMetaSettings = getMetaSettings(article);
        return ypsMetaSettings != null ? ypsMetaSettings.canTrySee : false;
    }

    /**
     * 是否需要支付
     */
    public static boolean needPay(Article article) {
        if (isPaid(article)) {
            MetaSettings ypsMetaSettings = getMetaSettings(article);
            // Until meta arrives for a paid item, it is treated as not needing payment.
            return ypsMetaSettings != null ? !ypsMetaSettings.hasPaid : false;
        }
        return false;
    }

    /**
     * 若为当前文章，重置当前文章id
     */
    public void resetArticle(Article article) {
        if (article == null || TextUtils.isEmpty(article.getId())) {
            return;
        }
        // Clearing the id lets the next checkRequestYpsMeta for this article request meta again.
        if (article.getId().equals(currentItemId)) {
            currentItemId = null;
        }
    }

    /**
     * 处理支付成功后的通知，清除该条数据的ypsMeta和授权地址
     */
    public boolean handlePayNotify(String message, Article article) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        try {
            // A message that is not JSON throws, and the exception is caught below, which returns
            // false.
            JSONObject jsonObject = new JSONObject(message);
            String goodId = jsonObject.optString("goodsId");
            if (TextUtils.isEmpty(goodId)) {
                return false;
            }
            String articleGoodsId = PaidHelper.getGoodsId(article);
            // A substring test: goodsId "12" matches article goods id "12" and also "A12B".
            if (TextUtils.isEmpty(articleGoodsId) || !articleGoodsId.contains(goodId)) {
                return false;
            }
            if (article != null) {
                // Dropping the meta and the cached auth URLs forces playback to fetch fresh auth
                // after payment.
                PaidHelper.getInstance().removeYpsMeta(article.getId());
                PaidHelper.getInstance().clearAllVideoAuthUrl(article);
            }
            return true;
        } catch (Exception e) {
            error("PaidHelper", "handlePayNotify", "error" + e.getMessage());
        }
        return false;
    }

    public void onLogout() {
        // Drops the groups of every uid, not only the one logging out.
        metaGroups.clear();
    }

    /**
     * 更新所有ypsMeta请求信息，并判断是否需要清除授权地址
     *
     * @param article
     * @param itemId
     * @param ypsMetaSettings
     */
    private void updateYpsMeta(@NonNull Article article, @NonNull String itemId, @NonNull MetaSettings ypsMetaSettings) {
        MetaSettings settings = getCurrentGroup().metaSettingsMap.get(itemId);
        if (settings != null) {
            // On a change from unpaid to paid, only the cached auth URLs are cleared; the stored
            // settings are not replaced and listeners are not called. Every other case stores the
            // new settings and notifies.
            if (!settings.hasPaid && ypsMetaSettings.hasPaid) {
                clearAllVideoAuthUrl(article);
            } else {
                getInstance().putYpsMeta(itemId, ypsMetaSettings, false);
            }
        } else {
            getInstance().putYpsMeta(itemId, ypsMetaSettings, false);
        }
    }

    /**
     * 获取PlaybackState对象
     */
    private static PlaybackState getPlaybackState(Article article) {
        if (article == null || article.getBean() == null) {
            return null;
        }
        return getCurrentGroup().playbackStateMap.get(article.getId());
    }

    /**
     * 获取GoodsId
     */
    public static String getGoodsId(Article article) {
        // A goods id exists only for a paid article with a product.
        if (article != null && article.getBean() != null
                && article.getBean().paid && article.getBean().product != null) {
            return article.getBean().product.id;
        }
        return null;
    }

    /**
     * 获取GoodsUrl
     */
    public static String getGoodsUrl(Article article) {
        // The half-screen goods URL also requires the product's extension.
        if (article != null && article.getBean() != null
                && article.getBean().paid && article.getBean().product != null
                && article.getBean().product.extension != null) {
            return article.getBean().product.extension.goodHalfWebUrl;
        }
        return null;
    }

    /**
     * 获取MetaSettings对象
     */
    private static MetaSettings getMetaSettings(Article article) {
        if (article == null || article.getBean() == null) {
            return null;
        }
        return getCurrentGroup().metaSettingsMap.get(article.getId());
    }

    public void putYpsMeta(String itemId, @NonNull MetaSettings ypsMetaSettings, boolean isNotify) {
        if (TextUtils.isEmpty(itemId)) {
            return;
        }
        // Listeners are called synchronously, in registration order, after the map has been
        // updated.
        getCurrentGroup().metaSettingsMap.put(itemId, ypsMetaSettings);
        for (OnYpsMetaUpdateListener itemIds : listeners) {
            itemIds.onUpdate(itemId, isNotify);
        }
    }

    /**
     * 切换当前视频时，迁移状态数据
     */
    private void migrateItemState(String newItemId) {
        // The state stored under currentItemId survives under newItemId; every other entry is
        // removed.
        Map<String, PlaybackState> playbackStateMap = getCurrentGroup().playbackStateMap;
        PlaybackState state = playbackStateMap.get(currentItemId);
        playbackStateMap.clear();
        if (state != null) {
            playbackStateMap.put(newItemId, state);
        }
    }

    /**
     * freeTime and playLength are in milliseconds when built by the auth callback; authTimeout is
     * copied as the service's string.
     */
    public static class MetaSettings {
        public int freeTime;
        public int playLength;//可观看时长
        public boolean canTrySee;//是否有试看
        public boolean hasPaid;//是否付费
        public String authTimeout;
    }

    public static void debugLog(@NonNull String logger, @NonNull String tag, String msg) {
        if (!Foundation.isDebug()) {
            return;
        }
        // 仅拼接日志内容，不输出
        String message = tag + ":" + msg;
    }

    /**
     * Writes to the Android error log only in debug builds.
     */
    public static void logError(@NonNull String logger, @NonNull String tag, String msg) {
        if (!Foundation.isDebug()) {
            return;
        }
        Log.e(logger, tag + ":" + msg);
    }

    /**
     * Sends the message to the feeds trace with the calling method recorded as the invoker; error
     * below does the same at error level.
     */
    public static void info(@NonNull String logger, @NonNull String invoker, String msg) {
        STFeedsTraceUtils.info(logger, TOCTrackerMsgBean.builder().setInvokeInfo(invoker).setMsg(msg).build());
    }

    public static void error(@NonNull String logger, @NonNull String invoker, String msg) {
        STFeedsTraceUtils.error(logger, TOCTrackerMsgBean.builder().setInvokeInfo(invoker).setMsg(msg).build());
    }

    /**
     * 请求权益地址
     */
    public void requestAuthUrlV2(Article article, int scene, AuthData data, Map<String, String> params) {
        // The request covers a single item, and the callback looks up its result by that same
        // itemId.
        final String itemId = data.itemId;
        List<String> itemIdList = new ArrayList<>();
        itemIdList.add(itemId);
        IYpsAuthService ypsAuthService = Services.get(IYpsAuthService.class);
        ypsAuthService.requestYpsAuthV2(scene, itemIdList, data.channelId, data.bizScene, params, new IYpsAuthService.YpsAuthCallBack<YpsAuthResultDTO>() {


            @Override
            public void onReceiveAuthData(YpsAuthResultDTO ypsAuthResultDTO) {
                // The callback must run on the UI thread; the assertion checks this before any
                // shared state is touched.
                AssertUtil.mustInUiThread("YpsAuthService call not in main thread");
                if (ypsAuthResultDTO == null || !ypsAuthResultDTO.isSuccess() || CollectionUtil.isEmpty(ypsAuthResultDTO.authItemMap)) {
                    error("PaidHelper", "onReceiveAuthData", "auth failed or authItems is empty");
                    return;
                }
                YpsItemResultDTO itemResultDTO = ypsAuthResultDTO.authItemMap.get(itemId);
                // Meta is built only when the first video has both storage info and meta settings;
                // anything else leaves the stored meta unchanged.
                if (itemResultDTO != null && !CollectionUtil.isEmpty(itemResultDTO.videos) && itemResultDTO.videos.get(0) != null
                    && itemResultDTO.videos.get(0).videoStorageInfo != null && itemResultDTO.videos.get(0).videoMetaSettings != null) {
                    YpsItemResultDTO.VideoMetaSettings videoMetaSettings = itemResultDTO.videos.get(0).videoMetaSettings;
                    if (videoMetaSettings.keys != null) {
                        // Keys are merged into the group of the uid current when the response
                        // arrives.
                        PaidHelper.getInstance().getHlsKeyMap().putAll(videoMetaSettings.keys);
                    }
                    PaidHelper.MetaSettings metaSettings = new PaidHelper.MetaSettings();
                    // The service sends seconds: freeTime 15 becomes 15000 ms, and playLength is
                    // converted the same way.
                    metaSettings.freeTime = videoMetaSettings.freeTime * 1000;
                    metaSettings.playLength = videoMetaSettings.playLength * 1000;
                    // A trial is allowed only when tryType is 1, and hasPaid only when perm equals
                    // "paid".
                    metaSettings.canTrySee = videoMetaSettings.tryType == 1 ? true : false;
                    metaSettings.hasPaid = "paid".equals(videoMetaSettings.perm);
                    metaSettings.authTimeout = videoMetaSettings.authTimeout;
                    updateYpsMeta(article, itemId, metaSettings);
                }
            }
        });
    }

    /**
     * Scene sent with the auth data of the listen players. They share the default scene of the
     * other immersive paid players.
     */
    public static int getBizScene(Article article) {
        // Returns 0 for every article, the same biz scene checkRequestYpsMeta passes to
        // createAuthData.
        return 0;
    }

    /**
     * Whether a pay notify message (JSON with "goodsId") is about the goods of this article, using
     * the same containment test as handlePayNotify.
     */
    public static boolean isSameGoods(String message, Article article) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }
        try {
            // Unlike handlePayNotify, this only compares and changes no state; bad JSON returns
            // false.
            String goodId = new JSONObject(message).optString("goodsId");
            String articleGoodsId = getGoodsId(article);
            return !TextUtils.isEmpty(goodId) && !TextUtils.isEmpty(articleGoodsId) && articleGoodsId.contains(goodId);
        } catch (Exception e) {
            error("PaidHelper", "isSameGoods", "error" + e.getMessage());
            return false;
        }
    }

    public static String getPartId(Article article) {
        return ArticleHelper.getPartId(article);
    }

    /**
     * Returns null for any article that is not paid; the channel id is stored as a string.
     */
    public static AuthData createAuthData(Article article, int bizScene) {
        if (article != null && article.getBean() != null && article.getBean().paid) {
            AuthData authData = new AuthData();
            authData.itemId = article.getId();
            authData.channelId = String.valueOf(article.getChannelId());
            authData.bizScene = bizScene;
            return authData;
        }
        return null;
    }

    /**
     * Holds one uid's state: HLS keys, meta per item id and playback state per item id.
     */
    public static class YpsMetaGroup {
        private final Map<String, String> hlsKeyMap = new ConcurrentHashMap<>();
        private final Map<String, MetaSettings> metaSettingsMap = new ConcurrentHashMap<>();
        private final Map<String, PlaybackState> playbackStateMap = new ConcurrentHashMap<>();
    }

    @NonNull
    private static YpsMetaGroup getCurrentGroup() {
        // The group is created on first use for each uid, so switching accounts selects a
        // different, possibly empty group.
        long uid = UserEngine.getInstance().getCurrentUid();
        YpsMetaGroup group = getInstance().metaGroups.get(uid);
        if (group == null) {
            group = new YpsMetaGroup();
            getInstance().metaGroups.put(uid, group);
        }
        return group;
    }

    /**
     * Per-item playback data: the full and trial positions and the lock flag, each defaulting to 0
     * or false.
     */
    private static class PlaybackState {
        public String itemId;
        public int seekPosition = 0;
        public int previewPosition = 0;// 试看时播放进度
        public boolean locked = false;// 是否是锁状态
    }

    public static PaidHelper getInstance() {
        return PaidHelper.SingletonHolder.instance;
    }

    /**
     * The stored URL waits until checkGoToPay opens it.
     */
    public void setPostGotoPayProductUrl(String postGotoPayProductUrl) {
        this.postGotoPayProductUrl = postGotoPayProductUrl;
    }

    /**
     * isNotify is true for public putYpsMeta calls and false for updates that come from the auth
     * callback.
     */
    public static abstract interface OnYpsMetaUpdateListener {
        public abstract void onUpdate(String itemId, boolean isNotify);
    }

}
