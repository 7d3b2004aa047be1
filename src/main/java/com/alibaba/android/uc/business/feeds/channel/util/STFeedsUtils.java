/*
 * Static helpers for feed channels. They decide whether the soft keyboard is up and build window
 * push and pop animations. They also pick cover thumbnails for audio, video and live articles,
 * read refresh and load settings, check image ratios and server responses, and hold exposure
 * callbacks until a view is drawn on screen. Every public method except enableVoiceBar first asks
 * AndroidInstantRuntime whether its string key is supported; if it is, the arguments go to
 * $ipChange.ipc$dispatch and that result is returned in place of the body. Besides $ipChange, the
 * only mutable shared state is navigationBarInsetsCache, which the keyboard check reaches through
 * getNavigationBarHeight(View).
 */
package com.alibaba.android.uc.business.feeds.channel.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.statistics.port.IStatistics;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.alibaba.android.uc.base.navi.window2.WindowSwitchHelper;
import com.alibaba.android.uc.base.stastistic.ut.StatFeedsDataError;
import com.alibaba.android.uc.business.audio.tracker.AudioFireTrace;
import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.calendar.cache.RequestCalendarInfoManager;
import com.alibaba.android.uc.business.feeds.config.STFeedsConfigHelper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowAnimationWrapper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.floating.article.CircularRevealAnimator;
import com.alibaba.android.uc.service.floating.article.NewCircularRevealAnimator;
import com.alibaba.android.uc.utils.ViewUtils;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.carddata.ChannelResponse;
import com.calteno.open.feeds.model.api.bean.carddata.DisplayInfo;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.service.article.RequestCalendarParam;
import com.calteno.open.feeds.model.api.service.article.response.ChannelArticleResponse;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.NightModeUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers use the class name directly.
 */
public class STFeedsUtils {
    /**
     * Read at the start of each method. When AndroidInstantRuntime.support rejects a method's key
     * for it, the method runs its own body. Nothing in this class assigns it.
     */
    private static transient IpChange $ipChange;

    /**
     * Used as the log tag for both trace utilities, and as the biz type of the keyboard-check
     * error message.
     */
    private static final String TAG = "STFeedsUtils";

    /**
     * 判断当前软键盘是否展示
     */
    public static boolean checkSoftKeyBoardShowing(Window activityWindow, Context context) {
        IpChange ipChange$ = $ipChange;
        // Forwarding hook: the arguments are boxed in declared order and the Boolean result is
        // unboxed.
        if (AndroidInstantRuntime.support(ipChange$, "81434")) {
            return ((Boolean) ipChange$.ipc$dispatch("81434", new Object[]{activityWindow, context})).booleanValue();
        }

        // 拿到上面的布局信息(除去NavigationBar的距离)
        Rect rect = new Rect();

        // A null window, context or decor view gives false without measuring. The context is only
        // checked here and is not otherwise used.
        if (null != activityWindow && null != context && null != activityWindow.getDecorView()) {
            // Any exception while measuring, including one from getNavigationBarHeight, is logged
            // through AudioFireTrace with its message, and the result becomes false.
            try {
                // 底部高度
                int bottom = activityWindow.getDecorView().getHeight();
                // 拿到够用的上面布局信息
                activityWindow.getDecorView().getWindowVisibleDisplayFrame(rect);
                // 减去可见区域底部得到剩余距离
                int disBottom = bottom - rect.bottom;
                boolean miuiKeyPad;
                // 最后再减去底部NavigationBar的距离,得到的就是键盘的高度
                disBottom -= getNavigationBarHeight(activityWindow.getDecorView());
                // Only a positive remainder counts as showing. For example, a
                // decor height of 2400, a visible bottom of 1500 and a bar of 126 give 774, so
                // true.
                miuiKeyPad = disBottom > 0;
                return miuiKeyPad;
            } catch (Exception ex) {
                AudioFireTrace.info(
                        TAG,
                        TOCTrackerMsgBean.builder().setBizType(TAG).setInvokeInfo(
                                "checkSoftKeyBoardShowing()").setMsg(
                                "判断当前软键盘是否展示出错，msg=" + ex.getMessage()).build()
                );
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Builds the closing animation for a window. On Lollipop and later it is a circular reveal
     * around (centerX, centerY) from startRadius to endRadius. On older systems it is a 150 ms
     * fade-out that slides the window down by its own height. The window2 path hands the window to
     * the animator with true. The older path registers the animator as a push global-layout
     * listener on stateWindow, so that window must not be null there.
     */
    public static WindowAnimationWrapper createPopAnimationCircularReveal(
            AbsWindow stateWindow, int centerX, int centerY, int startRadius, int endRadius) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81437")) {
            return (WindowAnimationWrapper) ipChange$.ipc$dispatch("81437", new Object[]{stateWindow, centerX, centerY, startRadius, endRadius});
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator;
            if (WindowSwitchHelper.isWindow2()) {
                animator = new NewCircularRevealAnimator(centerX, centerY, startRadius, endRadius, stateWindow, true);
            } else {
                CircularRevealAnimator revealAnimator = new CircularRevealAnimator(centerX, centerY, startRadius, endRadius);
                stateWindow.addPushOnGlobalLayoutListener(revealAnimator);
                animator = revealAnimator;
            }
            return new WindowAnimationWrapper(animator);
        } else {

            // Passing true makes the set share its interpolator with both child animations.
            AnimationSet animationSet = new AnimationSet(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            // Y goes from 0 to 1 times the view's own height, so the window drops out of sight
            // while it fades.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f
            );
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            // The duration set on the group applies to both the alpha and the translate child.
            animationSet.setDuration(150);
            animationSet.setInterpolator(new AccelerateInterpolator());

            return new WindowAnimationWrapper(animationSet);
        }
    }

    /**
     * Mirror of the pop animation for opening a window. The window2 animator gets false where pop
     * passes true. On older systems the window fades in from 0 to 1 and rises from one height
     * below into place.
     */
    public static WindowAnimationWrapper createPushAnimationCircularReveal(
            AbsWindow nowWindow, int centerX, int centerY, int startRadius, int endRadius) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81444")) {
            return (WindowAnimationWrapper) ipChange$.ipc$dispatch("81444", new Object[]{nowWindow, centerX, centerY, startRadius, endRadius});
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Animator animator;
            if (WindowSwitchHelper.isWindow2()) {
                animator = new NewCircularRevealAnimator(centerX, centerY, startRadius, endRadius, nowWindow, false);
            } else {
                CircularRevealAnimator revealAnimator = new CircularRevealAnimator(centerX, centerY, startRadius, endRadius);
                nowWindow.addPushOnGlobalLayoutListener(revealAnimator);
                animator = revealAnimator;
            }
            return new WindowAnimationWrapper(animator);
        } else {

            AnimationSet animationSet = new AnimationSet(true);

            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            // Y goes from 1 times the view's height back to 0, the reverse of the pop slide.
            TranslateAnimation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f,
                    Animation.RELATIVE_TO_SELF, 0f
            );
            animationSet.addAnimation(alphaAnimation);
            animationSet.addAnimation(translateAnimation);
            animationSet.setDuration(150);
            animationSet.setInterpolator(new AccelerateInterpolator());

            return new WindowAnimationWrapper(animationSet);
        }
    }

    /**
     * 是否显示动画
     */
    public static boolean doAnimation(long diff) {
        IpChange ipChange$ = $ipChange;
        // True only when diff is strictly greater than 50: 50 gives false and 51 gives true. The
        // unit of diff is up to the caller.
        return AndroidInstantRuntime.support(ipChange$, "81445") ? ((Boolean) ipChange$.ipc$dispatch("81445", new Object[]{Long.valueOf(diff)})).booleanValue() : diff > 50;
    }

    /**
     * 筛选默认订阅的频道
     */
    public static List<ChannelItem> filterSubscribeChannelItems(List<ChannelItem> channelItems) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81450")) {
            return (List) ipChange$.ipc$dispatch("81450", new Object[]{channelItems});
        }
        // A new list is always returned, even for null input. It keeps input order and leaves the
        // input untouched. A null element would throw when is_default is called on it.
        List<ChannelItem> arrayList = new ArrayList<>();
        if (channelItems != null) {
            for (ChannelItem channelItem : channelItems) {
                if (channelItem.is_default()) {
                    arrayList.add(channelItem);
                }
            }
        }
        return arrayList;
    }

    /**
     * 修复信息流卡片文字闪烁
     */
    public static void fixFeedCardTextBlink(@NonNull TextView textView) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81452")) {
            ipChange$.ipc$dispatch("81452", new Object[]{textView});
            return;
        }

        // The hardware layer is applied only above API 30 (Build.VERSION_CODES.R) and only when
        // the config switch is on. Otherwise the layer type is left as it was.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (STFeedsConfigHelper.instance().needFixFeedCardTextBlink()) {
                textView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }

    static public Map<String, Object> generateExtendMap(long drawableId, String backgroundId) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81453")) {
            return (Map) ipChange$.ipc$dispatch("81453", new Object[]{drawableId, backgroundId});
        }
        HashMap hashMap = new HashMap();
        // A drawableId of -1 is stored as a null channelId; any other value is stored as its
        // decimal string, so 1024 becomes "1024". backgroundId goes under itemId as given, null
        // included.
        hashMap.put("channelId", drawableId == -1 ? null : String.valueOf(drawableId));
        hashMap.put("itemId", backgroundId);
        return hashMap;
    }

    /**
     * 设置透明度的动画
     */
    public static ObjectAnimator getAlphaAniForImageDrawable(Drawable drawable) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81454")) {
            return (ObjectAnimator) ipChange$.ipc$dispatch("81454", new Object[]{drawable});
        }

        if (drawable == null) {
            return null;
        }

        // Animates the drawable's int alpha from fully transparent 0 to opaque 255 over 500 ms.
        // The animator is returned unstarted, so the caller must start it.
        ObjectAnimator anim = ObjectAnimator.ofInt(drawable, "alpha", new int[]{0, 255});
        anim.setDuration(500);
        return anim;
    }

    /**
     * 获取音频封面
     */
    public static Thumbnail getAudioCover(Article article) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81456")) {
            return (Thumbnail) ipChange$.ipc$dispatch("81456", new Object[]{article});
        }

        // A null article or bean gives null. Otherwise the ArticleItem overload below chooses
        // between the audio cover and the thumbnail.
        if (article == null || null == article.getBean()) {
            return null;
        }

        return getAudioCover(article.getBean());
    }

    public static int getChannelRefreshInterval() {
        IpChange ipChange$ = $ipChange;
        // The config value is cast to int and not scaled, unlike
        // getMediaChannelRefreshIntervalMillis, so its unit is whatever the config uses.
        return AndroidInstantRuntime.support(ipChange$, "81458") ? ((Integer) ipChange$.ipc$dispatch("81458", new Object[0])).intValue() : (int) STFeedsConfigHelper.instance().getRefreshInterval();
    }

    /**
     * 获取feed attr
     *
     * @param absCardData 数据
     */
    public static String getFeedAttr(AbstractCardData absCardData) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81460")) {
            return (String) ipChange$.ipc$dispatch("81460", new Object[]{absCardData});
        }

        // Only an Article card with both a bean and an extension yields feedAttrStr, which may
        // itself be null. Every other case, null input included, yields an empty string.
        if (absCardData instanceof Article
                && ((Article) absCardData).getBean() != null
                && ((Article) absCardData).getBean().extension != null) {
            return ((Article) absCardData).getBean().extension.feedAttrStr;
        } else {
            return "";
        }
    }

    public static int getFeedsLimit() {
        IpChange ipChange$ = $ipChange;
        return AndroidInstantRuntime.support(ipChange$, "81461") ? ((Integer) ipChange$.ipc$dispatch("81461", new Object[0])).intValue() : STFeedsConfigHelper.instance().getFeedsLimit();
    }

    /**
     * 直播回放取直播封面为列表封面
     */
    public static Thumbnail getLiveVideoCover(Article article) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81463")) {
            return (Thumbnail) ipChange$.ipc$dispatch("81463", new Object[]{article});
        }
        // Returns the bean's first thumbnail when the list is non-empty and that entry is
        // non-null. Later entries are never tried, so a null first entry gives null.
        if (article == null || article.getBean() == null) {
            return null;
        } else if (!CollectionUtil.isEmpty(article.getBean().thumbnails)
                && null != article.getBean().thumbnails.get(0)) {
            // 直播回放取直播封面为列表封面
            return article.getBean().thumbnails.get(0);
        }
        return null;
    }

    /**
     * 频道加载状态
     *
     * @param channelId 频道 ID
     */
    public static int getLoadStatus(long channelId) {
        IpChange ipChange$ = $ipChange;
        // Reads the key channel_refresh_status_ followed by the id from user-scoped preferences;
        // for channel 100 the key is channel_refresh_status_100. A missing key gives 0.
        return AndroidInstantRuntime.support(ipChange$, "81465") ? ((Integer) ipChange$.ipc$dispatch("81465", new Object[]{Long.valueOf(channelId)})).intValue() : STSharedPreferences.getUserSP().getInt("channel_refresh_status_" + channelId, 0);
    }

    public static int getMediaChannelRefreshIntervalMillis() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81467")) {
            return ((Integer) ipChange$.ipc$dispatch("81467", new Object[0])).intValue();
        }
        // The config value is cast to int and then multiplied by 1000 in int arithmetic, so 30
        // becomes 30000.
        return ((int) STFeedsConfigHelper.instance().getMediaChannelRefreshInterval()) * 1000;
    }

    /**
     * 底部导航栏高度，按 Context 缓存首次取到的底部稳定 inset
     */
    @SuppressLint("InternalInsetResource")
    public static int getNavigationBarHeight(View decorView) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81469")) {
            return ((Integer) ipChange$.ipc$dispatch("81469", new Object[]{decorView})).intValue();
        }

        // x holds the hash code of the decor view's context and y the cached inset. A view whose
        // context has a different hash code replaces the cache with a new point whose y is 0.
        if (navigationBarInsetsCache.x != decorView.getContext().hashCode()) {
            navigationBarInsetsCache = new Point(decorView.getContext().hashCode(), 0);
        }

        // From API 23, once insets are attached, the first positive stable bottom inset seen for
        // this context is kept and returned on later calls, even if the live value changes. A zero
        // is returned but leaves y at 0, so the next call reads the live value again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                decorView.getRootWindowInsets() != null) {
            int bottom = decorView.getRootWindowInsets().getStableInsetBottom();
            if (navigationBarInsetsCache.y <= 0) {
                navigationBarInsetsCache.y = bottom;
            }
            return navigationBarInsetsCache.y;
        }

        // Before API 23, or before insets are attached, the method falls back to the platform
        // navigation_bar_height dimension in pixels, or 0 when that dimension is not found. This
        // path neither reads nor writes the cache.
        int result = 0;
        int resourceId = Foundation.getApplication().getResources().getIdentifier(
                "navigation_bar_height", "dimen", "android"
        );
        if (resourceId > 0) {
            return Foundation.getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getNavigationBarHeight() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81471")) {
            return ((Integer) ipChange$.ipc$dispatch("81471", new Object[0])).intValue();
        }

        // Same resource lookup as the fallback above, with no view and no cache. It reports the
        // platform dimension without checking whether a bar is actually on screen.
        int result = 0;
        int resourceId = Foundation.getApplication().getResources().getIdentifier(
                "navigation_bar_height", "dimen", "android"
        );
        if (resourceId > 0) {
            return Foundation.getApplication().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 获取组织 ID。若有多个组织，进行逗号分隔
     */
    public static String getOrgIds() {

        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81473")) {
            return (String) ipChange$.ipc$dispatch("81473", new Object[0]);
        }

        // Joins the current user's org ids with commas and no trailing comma, so [11, 22, 33]
        // gives "11,22,33". A missing profile or an empty list gives an empty string.
        StringBuilder orgBuilder = new StringBuilder();
        UserProfileObject userObj = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (null != userObj) {
            List orgIdList = userObj.orgIdList;
            if (!CollectionUtil.isEmpty(orgIdList)) {
                for (int i = 0; i < orgIdList.size(); i++) {
                    if (i == orgIdList.size() - 1) {
                        orgBuilder.append(orgIdList.get(i));
                    } else {
                        orgBuilder.append(orgIdList.get(i) + ",");
                    }
                }
            }
        }
        new StringBuilder().append("getOrgIds orgIds = ").append(orgBuilder.toString());
        return orgBuilder.toString();
    }

    public static int getThreeImageItemHeight(int itemWidth) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81475")) {
            return ((Integer) ipChange$.ipc$dispatch("81475", new Object[]{Integer.valueOf(itemWidth)})).intValue();
        }
        // Width times a fixed factor, truncated toward zero; a width of 300 gives 196.
        return (int) (itemWidth * 0.65486723f);
    }

    public static int getThreeImageItemWidth(Context context) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81476")) {
            return ((Integer) ipChange$.ipc$dispatch("81476", new Object[]{context})).intValue();
        }
        // Takes the window's shorter side, so the result is unchanged when rotation just swaps
        // width and height. It then removes two item paddings and two inter-image spaces and
        // divides by three. A 1080 short side with padding 36 and space 6 gives (1080 - 84) / 3 =
        // 332.
        return (int) (Math.min(SystemInfo.INSTANCE.getCurrentWindowHeight(context), SystemInfo.INSTANCE.getCurrentWindowWidth(context)) - (2.0f * (ResHelper.getDimen(R.dimen.infoflow_item_padding) + ResHelper.getDimen(R.dimen.infoflow_multi_image_item_space)))) / 3;
    }

    /**
     * 文章取列表封面
     */
    public static Thumbnail getVideoCover(Article article) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81477")) {
            return (Thumbnail) ipChange$.ipc$dispatch("81477", new Object[]{article});
        }
        // A null article or bean gives null. Otherwise the ArticleItem overload prefers the first
        // video's cover over the first thumbnail.
        if (article == null || article.getBean() == null) {
            return null;
        } else {
            // 文章取列表封面
            return getVideoCover(article.getBean());
        }
    }

    /**
     * 取视频第一帧的封面
     */
    public static Thumbnail getVideoFirstFrame(Article article) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81479")) {
            return (Thumbnail) ipChange$.ipc$dispatch("81479", new Object[]{article});
        }
        // Only the video chosen by VideoUtil.findLiveBackDefaultDefinition is used, and its
        // videoCover may be null. Thumbnails are never consulted, so no video means null.
        if (article == null || article.getBean() == null) {
            return null;
        } else {
            Video video = VideoUtil.findLiveBackDefaultDefinition(article);
            if (video != null) {
                return video.videoCover;
            }
            return null;
        }
    }

    /**
     * 深色模式下关闭 ItemView 的系统强制深色
     */
    public static void ignoreItemViewForceDark(@NonNull View itemView) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81481")) {
            ipChange$.ipc$dispatch("81481", new Object[]{itemView});
            return;
        }

        // When closeSysDarkAdapt is true, the method returns before touching the view.
        if (STFeedsConfigHelper.instance().closeSysDarkAdapt()) {
            // 开关关闭时不处理
            return;
        }

        // Force dark is turned off only from API 29 and only when NightModeUtil reports state 1.
        // Nothing here turns it back on, so a reused view keeps false after leaving that state.
        if (null != itemView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 当前不是深色模式无需处理
            if (NightModeUtil.getNightModelState(itemView.getContext()) != 1) {
                return;
            }

            itemView.setForceDarkAllowed(false);
        }
    }

    public static boolean isChannelOffline(long channelId) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81483")) {
            return ((Boolean) ipChange$.ipc$dispatch("81483", new Object[]{Long.valueOf(channelId)})).booleanValue();
        }

        // The string comparison amounts to the stored int being 11 or 14. With no stored status,
        // the default 0 gives false.
        String status = String.valueOf(getLoadStatus(channelId));
        return TextUtils.equals(status, String.valueOf(11)) || TextUtils.equals(status, String.valueOf(14));
    }

    public static boolean isPictureListFromArticle(int biz) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81485")) {
            return ((Boolean) ipChange$.ipc$dispatch("81485", new Object[]{Integer.valueOf(biz)})).booleanValue();
        }
        // True only for biz 2.
        return biz == 2;
    }

    /**
     * 图片宽高比与期望比例的差值是否在容差内
     */
    public static boolean isSafeImageSizeRatio(float width, float height, float requestRatio) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81487")) {
            return ((Boolean) ipChange$.ipc$dispatch("81487", new Object[]{Float.valueOf(width), Float.valueOf(height), Float.valueOf(requestRatio)})).booleanValue();
        }
        // A non-positive width or height gives false, which also keeps the division below from
        // using a zero width.
        if (width <= 0 || height <= 0) {
            return false;
        }
        // The tolerance comes from key safe_image_size in the feeds_channel_v2 dictionary,
        // defaulting to 0.01. A negative value falls back to 0.01, but 0 is kept, and since the
        // comparison below is strict, every ratio then fails.
        double tolerance = AguaEntry.getInstance().getDictValue("feeds_channel_v2", "safe_image_size", Double.valueOf(0.01d)).doubleValue();
        if (tolerance < 0) {
            tolerance = 0.01;
        }
        // The ratio is height over width. Width 1080 and height 720 give 0.6667: that passes a
        // request of 0.67 at tolerance 0.01 (difference 0.0033) but fails 0.68 (difference
        // 0.0133).
        if (Math.abs((height / width) - requestRatio) < tolerance) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTabLazyLoad() {
        IpChange ipChange$ = $ipChange;
        return AndroidInstantRuntime.support(ipChange$, "81488") ? ((Boolean) ipChange$.ipc$dispatch("81488", new Object[0])).booleanValue() : STFeedsConfigHelper.instance().isTabLazyLoad();
    }

    /**
     * 背景图片只在非深色模式展示
     */
    public static boolean shouldShowSubRefreshBgImage(@Nullable DisplayInfo channelDisplayInfo, Context context) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81489")) {
            return ((Boolean) ipChange$.ipc$dispatch("81489", new Object[]{channelDisplayInfo, context})).booleanValue();
        } else if (channelDisplayInfo == null || !channelDisplayInfo.showBackgroundImage) {
            return false;
        } else {
            if (1 == NightModeUtil.getNightModelState(context)) {
                return false;
            }
            return true;
        }
    }

    /**
     * 校验返回数据的地域和日历参数是否与本地一致
     */
    public static boolean validateChannelArticleResponse(@NonNull ChannelArticleResponse response) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81491")) {
            return ((Boolean) ipChange$.ipc$dispatch("81491", new Object[]{response})).booleanValue();
        }

        // With a non-empty adcode, only the adcode is checked, against the one the local channel
        // service stores for channelResponse's id; calendar params are ignored on that path.
        ChannelResponse channelResponse = response.getChannelResponse();
        if (!TextUtils.isEmpty(response.getAdcode())) {
            // 地域有数据，走地域优先
            ISTLocalChannelService localChannelService = Services.get(ISTLocalChannelService.class);

            String old = localChannelService.queryLocalItem(channelResponse.getChanneId()).adCode;
            boolean result = TextUtils.equals(response.getAdcode(), old);

            // 记录不一致
            if (!result) {
                StatFeedsDataError errorTracker = new StatFeedsDataError();
                errorTracker.errorType = "adcode";
                InterfaceFactory.getInstance().getInterface(IStatistics.class).statTechEvent(errorTracker);

                STFeedsTraceUtils.error(
                        TAG, TOCTrackerMsgBean.builder().addInvokeArgs("old", old)

                                .addInvokeArgs("new", response.getAdcode())

                                .setMsg("adCode invalid").build()
                );
            }

            return result;
        } else {
            // 日历逻辑
            RequestCalendarParam newCalendarParam = response.getCalendarInfo();
            RequestCalendarParam oldCalendarParam = RequestCalendarInfoManager.instance().get(
                    response.getChId());

            if (newCalendarParam == null && oldCalendarParam != null || newCalendarParam != null && oldCalendarParam == null) {
                // 只有一方有日历参数
                return false;
            } else if (newCalendarParam != null && oldCalendarParam != null && !newCalendarParam.equals(oldCalendarParam)) {
                // 日历参数不一致
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * When real exposure is enabled, the callback waits for parent's next pre-draw and fires only
     * if parent is then inside the screen region. When it is disabled, the callback fires at once.
     * If the observer is already dead, nothing fires at all.
     */
    public static void wrapViewExposure(@NonNull View parent, @NonNull IViewExposureWrapper wrapper) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81493")) {
            ipChange$.ipc$dispatch("81493", new Object[]{parent, wrapper});
            return;
        }

        if (STFeedsConfigHelper.instance().enableRecyclerItemRealExpose()) {
            // The observer is captured so the listener later removes itself from the same instance
            // it was added to.
            final ViewTreeObserver observer = parent.getViewTreeObserver();
            if (!observer.isAlive()) {
                // ViewTreeObserver 已失效，不处理
                return;
            }
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // The anonymous listener's own hook field, checked against key 81432 before
                // onPreDraw runs.
                private static transient IpChange $ipChange;

                @Override
                public boolean onPreDraw() {
                    IpChange listenerIpChange = $ipChange;
                    if (AndroidInstantRuntime.support(listenerIpChange, "81432")) {
                        return ((Boolean) listenerIpChange.ipc$dispatch("81432", new Object[]{this})).booleanValue();
                    }

                    // The listener removes itself on its first pre-draw, so each wrap call reports
                    // at most once. The isAlive check avoids the IllegalStateException that a dead
                    // observer throws on removal.
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }

                    if (ViewUtils.viewVisibleInScreenRegion(parent)) {
                        // 在屏幕范围内才进行曝光
                        wrapper.onRealShown(parent);
                    }

                    // Returning true lets the current drawing pass proceed.
                    return true;
                }
            });
        } else {
            wrapper.onRealShown(parent);
        }
    }

    /**
     * x is a context hash code and y a bottom inset in pixels, starting at (0, 0). It is shared by
     * every caller of getNavigationBarHeight(View), with no locking.
     */
    private static Point navigationBarInsetsCache = new Point();

    /**
     * Looks only at index 0 of each list. The first audio's cover wins if its url is non-empty;
     * otherwise the first thumbnail is used if non-null; otherwise the result is null.
     */
    public static Thumbnail getAudioCover(ArticleItem articleItem) {

        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81457")) {
            return (Thumbnail) ipChange$.ipc$dispatch("81457", new Object[]{articleItem});
        }

        if (articleItem == null) {
            return null;
        }

        if (!CollectionUtil.isEmpty(articleItem.audios) && articleItem.audios.get(0) != null) {
            // 第一个音频资源的封面图
            Thumbnail audioCover = articleItem.audios.get(0).audioCover;
            // A cover with an empty url is skipped rather than returned, so a blank audio cover
            // falls through to the thumbnail.
            if (audioCover != null && !TextUtils.isEmpty(audioCover.url)) {
                return audioCover;
            }
        }

        // 如果没取到音频封面图，则取文章封面图
        if (!CollectionUtil.isEmpty(articleItem.thumbnails) && articleItem.thumbnails.get(
                0) != null) {
            return articleItem.thumbnails.get(0);
        }

        return null;
    }

    /**
     * Same order as the audio overload, using the first video's cover: a cover with a non-empty
     * url wins, then the first non-null thumbnail, then null.
     */
    public static Thumbnail getVideoCover(ArticleItem articleItem) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "81478")) {
            return (Thumbnail) ipChange$.ipc$dispatch("81478", new Object[]{articleItem});
        }
        if (articleItem == null) {
            return null;
        }
        if (!CollectionUtil.isEmpty(articleItem.videos) && articleItem.videos.get(0) != null) {
            Thumbnail videoCover = articleItem.videos.get(0).videoCover;
            if (videoCover != null && !TextUtils.isEmpty(videoCover.url)) {
                return videoCover;
            }
        }

        if (!CollectionUtil.isEmpty(articleItem.thumbnails) && articleItem.thumbnails.get(
                0) != null) {
            return articleItem.thumbnails.get(0);
        }
        return null;
    }

    /**
     * Callback for wrapViewExposure. It receives the same parent view that was passed there, at
     * most once per wrap call.
     */
    public interface IViewExposureWrapper {
        void onRealShown(View view);
    }

    /**
     * Whether cards of this style show the listen buttons: only while listening to news is on,
     * and not for styles listed in "voice_bar_disabled_styles" (comma separated) of the
     * "feeds_article_audio_config" dict.
     */
    public static boolean enableVoiceBar(int styleType) {
        // Unlike the other methods, this one has no forwarding hook and always runs its own body.
        if (!com.alibaba.android.uc.service.voice.helper.VoiceAguaHelper.isVoiceEntranceEnable()) {
            return false;
        }
        // A null or empty dict value means no style is disabled. Entries are trimmed before an
        // exact string match, so "3, 7" disables styles 3 and 7 but not 37.
        String disabled = AguaEntry.getInstance().getDictValue("feeds_article_audio_config",
                "voice_bar_disabled_styles", "");
        if (disabled == null || disabled.isEmpty()) {
            return true;
        }
        String style = String.valueOf(styleType);
        for (String item : disabled.split(",")) {
            if (style.equals(item.trim())) {
                return false;
            }
        }
        return true;
    }
}
