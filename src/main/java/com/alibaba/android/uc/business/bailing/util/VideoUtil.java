/*
 * Static helpers for feed video playback and the immersive bottom-sheet layout. One group picks
 * which video and which quality to play from an Article's bean: plain videos, live-room record
 * videos and live stream lines, with remote switches and the user's chosen definition able to
 * change the pick. Another group turns window size, device width and the video's aspect ratio into
 * bottom-sheet heights and offsets, where -1 (MATCH_PARENT) means "let the system decide". Most
 * thresholds come from AguaEntry dictionaries or ImmersiveAguaSwitcher config, so the same input
 * can give different results when that config changes.
 */
package com.alibaba.android.uc.business.bailing.util;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.android.uc.base.stastistic.clientevent.STTvTrackerHelper;
import com.alibaba.android.uc.business.liveroom.helper.LiveRoomDataHelper;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.service.video.preload.VideoPreloadHelper;
import com.alibaba.android.uc.utils.AguaUtils;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.DemoteInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveScene;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.feeds.model.api.bean.dataitem.Video;
import com.calteno.open.feeds.model.api.bean.dataitem.VideoStorage;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;
import com.calteno.open.feeds.model.api.utils.ArticleVideoAttributeUtil;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoDemoteInfo;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.util.DefinitionUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

public class VideoUtil {
    /**
     * Returned by getVideoHeightInScreen for invalid articles; it has the same value as
     * MATCH_PARENT, so getBottomSheetDialogHeight treats it as not taller than the device.
     */
    public static final int INVALID_VIDEO_HEIGHT = -1;
    public static final float BOTTOM_SHEET_DIALOG_MIN_RATIO = 0.5f;
    public static final String IMMERSIVE_DIALOG_SCHEMA = "dtxuexi://appclient/page/immersive_wemedia";
    /**
     * A remote lowest-version value equal to this turns off the SDK-based capping in
     * getVrDefinitionVideo.
     */
    public static final int INVALID_VR_QUALITY_VERSION = -1;

    /**
     * 获取默认的直播场景，没有默认场景时取第一个
     */
    private static LiveScene pickDefaultLiveScene(List<LiveScene> scenes) {
        // The first scene is the fallback, so a list with no default-flagged scene still yields a
        // scene; only a null or empty list yields null.
        LiveScene defScene = CollectionUtil.isEmpty(scenes) ? null : scenes.get(0);
        if (!CollectionUtil.isEmpty(scenes)) {
            for (LiveScene target : scenes) {
                if (target.isDefault()) {
                    defScene = target;
                    break;
                }
            }
        }
        return defScene;
    }

    /**
     * 获取当前选中的视频
     *
     * 1. 非默认清晰度且开关开启，从用户选中清晰度的列表中取
     * 2. 如果没有，直接给默认清晰度
     *
     * @param video video
     */
    private static VideoStorage getSelectedDefinitionVideo(@NonNull Video video) {
        // The user's choice applies only when it is not the default definition and the preload
        // switch is on; a resolution that no quality has falls through to the default quality,
        // which may itself be null.
        if (!DefinitionUtil.isDefaultDefinition() && ImmersiveAguaSwitcher.enableSelectedDefinitionPreload()) {
            int selectedDefinition = DefinitionUtil.getSelectedDefinition();
            for (VideoStorage target : video.qualities) {
                if (target != null && target.getResolution() == selectedDefinition) {
                    return target;
                }
            }
        }
        return getDefaultDefinitionVideo(video);
    }

    /**
     * VR 能够支持到的最高质量
     */
    private static int getVrQualityMaxSupport() {
        // The default cap is 3; it is compared against VideoStorage.getResolution(), not pixel
        // height.
        return AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "vr_quality_max_support", 3);
    }

    public static boolean canShowBottomDialog(Article article) {
        if (article == null) {
            return false;
        }
        WeMediaAuthor mediaAuthor = getAuthor(article);
        // Only the first author is checked, so a later author with a matching domain does not
        // enable the dialog.
        if (mediaAuthor != null && !TextUtils.isEmpty(mediaAuthor.urlDomain)) {
            return mediaAuthor.urlDomain.startsWith(IMMERSIVE_DIALOG_SCHEMA);
        }

        return false;
    }

    /**
     * VR 视频的清晰度策略
     *
     * @param video 视频
     * @return 返回默认视频分辨率大小
     */
    private static VideoStorage getVrDefinitionVideo(Video video) {
        int lowestVersion = getVrQualityLowestSupportVersion();
        // Example: with the default lowest version Q (29), a device on SDK 28 gets the best
        // quality with resolution at or below the cap, and SDK 29 or above gets the default
        // quality.
        if (lowestVersion != INVALID_VR_QUALITY_VERSION && Build.VERSION.SDK_INT < lowestVersion) {
            VideoStorage videoStorage = getSpecifyQualityVideo(video, getVrQualityMaxSupport());
            return videoStorage == null ? getDefaultDefinitionVideo(video) : videoStorage;
        }
        return getDefaultDefinitionVideo(video);
    }

    /**
     * VR 默认清晰度支持的最低版本
     *
     * @return int
     */
    private static int getVrQualityLowestSupportVersion() {
        return AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "vr_quality_lowest_support_version", Build.VERSION_CODES.Q);
    }

    public static VideoLine findDefaultVideoLine(Article article) {
        if (article == null || article.getBean() == null || article.getBean().liveRoom == null ||
                CollectionUtil.isEmpty(article.getBean().liveRoom.getLiveScenes())) {
            return null;
        }
        ArticleItem articleItem = article.getBean();
        List<VideoLine> videoLines = new ArrayList<>(4);
        // Scenes whose conversion returns null are dropped; the final choice among the remaining
        // lines is made by STTvTrackerHelper, which may return null for an empty list.
        for (LiveScene liveScene : articleItem.liveRoom.getLiveScenes()) {
            VideoLine videoLine = LiveRoomDataHelper.convertToVideoLine(liveScene, false);
            if (videoLine != null) {
                videoLines.add(videoLine);
            }
        }
        return STTvTrackerHelper.findDefaultVideoLine(videoLines);
    }

    /**
     * 寻找当前是否是直播回放，返回了直播回放的视频模型实体
     * 只对视频回放返回有效数据
     */
    @Nullable
    public static Video findLiveBackDefaultDefinition(Article article) {
        if (article == null || article.getBean() == null || article.getBean().liveRoom == null) {
            return null;
        }
        LiveRoom liveRoom = article.getBean().liveRoom;
        // Uses the default-flagged scene, while getVideoByArticle always takes the first scene, so
        // the two can return different record videos.
        LiveScene liveScene = pickDefaultLiveScene(liveRoom.getLiveScenes());
        if (liveScene != null && liveScene.getLiveRecord() != null &&
                !CollectionUtil.isEmpty(liveScene.getLiveRecord().recordVideos)) {
            return liveScene.getLiveRecord().recordVideos.get(0);
        }
        return null;
    }

    @Nullable
    public static Video findLiveBackDefaultDefinition(LiveRoom room) {
        // Same lookup as the Article overload, but starts directly from a LiveRoom.
        if (room != null) {
            LiveScene liveScene = pickDefaultLiveScene(room.getLiveScenes());
            if (liveScene != null && liveScene.getLiveRecord() != null &&
                    !CollectionUtil.isEmpty(liveScene.getLiveRecord().recordVideos)) {
                return liveScene.getLiveRecord().recordVideos.get(0);
            }
        }
        return null;
    }

    /**
     * 寻找直播视频的默认分辨率
     */
    public static VideoDefinition findLiveDefaultDefinition(Article article) {
        VideoLine videoLine = findDefaultVideoLine(article);
        if (videoLine == null) {
            return null;
        }
        // Null is returned when there is no line; otherwise the definition choice is delegated to
        // STTvTrackerHelper.
        return STTvTrackerHelper.findDefaultDefinition(videoLine.getLists());
    }

    public static WeMediaAuthor getAuthor(Article article) {
        if (article == null || article.getBean() == null) {
            return null;
        }
        List<WeMediaAuthor> wmAuthors = article.getBean().wmAuthors;
        if (CollectionUtil.isEmpty(wmAuthors)) {
            return null;
        }
        return wmAuthors.get(0);
    }

    /**
     * 新底部弹窗高度
     *
     * 如果能够计算那么下发具体数值
     * 如果不能，那么直接使用系统默认策略
     * 如果横屏，高度全屏
     */
    public static int getBottomSheetDialogHeight(Article article) {
        // 特殊处理横屏的时候，直接给全屏
        if (ScreenUtils.isLandscapeDisplay()) {
            // Checked before the video is inspected, so in landscape the result is always full
            // height whatever the article holds.
            return MATCH_PARENT;
        }
        // 宽高比过高应直接采用系统默认策略
        int contentHeight = getVideoHeightInScreen(article);
        // For an invalid article contentHeight is -1, which never exceeds the device height, so
        // such an article goes on to the portrait branch because isLandScapeVideo returns false.
        if (contentHeight > DisplayUtil.getDeviceHeight()) {
            return MATCH_PARENT;
        }
        // 如果是竖版视频
        if (!isLandScapeVideo(article)) {
            int maxContentHeight = getDefaultBottomSheetDialogHeight();
            // 如果能够计算的Dialog高度，满足最低计算策略，那么使用该高度
            if (maxContentHeight > getWindowContentHeight() * ImmersiveAguaSwitcher.getImmersiveConfig().getBottomSheetDialogRatio()) {
                return maxContentHeight;
            } else {
                // 否则直接采用系统策略
                return MATCH_PARENT;
            }
        }
        // Example for a landscape video: width 1080 gives contentHeight 607, window 2000 leaves
        // 1393, which is kept unless it falls below window times the configured ratio.
        if (contentHeight > 0) {
            int dialogHeight = getWindowContentHeight() - contentHeight;
            // 计算当前能拿到的高度是否小于窗口的最小比例，如果小于，那么采用默认值，直接返回-1
            if (dialogHeight < getWindowContentHeight() * ImmersiveAguaSwitcher.getImmersiveConfig().getBottomSheetDialogRatio()) {
                return MATCH_PARENT;
            }
            // 否则采用自定义值
            return dialogHeight;
        }
        return MATCH_PARENT;
    }

    /**
     * 获取底部弹窗距离顶部的高度
     */
    public static int getBottomSheetDialogTopHeight(float videoRatio, int dialogHeight) {
        // A negative ratio moves the top down: window 2000, dialog 1000 and ratio -0.2 give 2000 -
        // 1000 + 200 = 1200.
        if (videoRatio < 0) {
            // 比例为负时，按比例额外调整距离顶部的位置大小
            return (int) (getWindowContentHeight() - dialogHeight - (dialogHeight * videoRatio));
        }
        return getWindowContentHeight() - dialogHeight;
    }

    public static int getCurrentWindowHeight() {
        // The switch chooses between the platform's current window height and the visible-frame
        // height from getWindowContentHeight.
        if (ImmersiveAguaSwitcher.enableNewContainerSize()) {
            return DisplayUtil.getCurrentWindowHeight(Foundation.getApplication());
        }
        return getWindowContentHeight();
    }

    /**
     * 获取默认的底部弹窗高度
     *
     * 这个高度服务于沉浸态内容
     */
    public static int getDefaultBottomSheetDialogHeight() {
        // The area left below a 16:9 player as wide as the device. The width is divided by 16
        // before multiplying, so a width of 1080 gives 67 * 9 = 603, not 607.
        return getWindowContentHeight() - DisplayUtil.getDeviceWidth() / 16 * 9;
    }

    /**
     * 默认策略是返回默认清晰度的视频
     */
    public static VideoStorage getDefaultDefinitionVideo(Video video) {
        // The caller must pass a non-null video with a non-null qualities list. Null entries are
        // skipped, and null is returned when no entry is flagged default.
        for (VideoStorage videoSi : video.qualities) {
            if (videoSi != null) {
                if (videoSi.isDefault()) {
                    return videoSi;
                }
            }
        }

        return null;
    }

    public static List<VideoDemoteInfo> getDemoteInfoList(Article article) {
        List<VideoDemoteInfo> result = new ArrayList<>();
        // Each downgrade entry is copied field by field into the player-side VideoDemoteInfo,
        // keeping the list order.
        for (DemoteInfo liveDowngrade : ArticleVideoAttributeUtil.getLiveDowngrade(article)) {
            result.add(new VideoDemoteInfo(liveDowngrade.getAuthUrl(), liveDowngrade.getOriginUrl(),
                    liveDowngrade.getPlayRetryCount(),
                    liveDowngrade.getPlayTimeout(),
                    liveDowngrade.getTimestamp()));
        }
        return result;
    }

    public static int getFixBottomSheetDialogHeight() {
        int maxContentHeight = getDefaultBottomSheetDialogHeight();
        // Example: window 2000 and default height 900 (below the half-window mark of 1000) give
        // 1500, three quarters of the window.
        return maxContentHeight < getWindowContentHeight() * 0.5f ? (getWindowContentHeight() * 3) / 4 :
                maxContentHeight;
    }

    /**
     * Returns {count, itemSize}: how many items with gaps fit in size, and an item size widened to
     * share out the leftover space.
     */
    public static int[] getItemCountAndSize(int size, int itemSize, int space) {
        if (size <= 0) {
            return new int[] {0, itemSize};
        }
        // Adding one space up front lets n items and n-1 gaps fit exactly: size 100, item 20,
        // space 10 gives 110 / 30 = 3 items with 20 left over, so each item becomes 20 + 20 / 3 =
        // 26.
        size += space;
        int item = itemSize + space;
        int itemCount = size / item;
        // Also guards the division below, so a size smaller than one item never divides by zero.
        if (itemCount <= 0) {
            return new int[] {0, itemSize};
        }
        int offset = size % item;
        return new int[] {itemCount, itemSize + offset / itemCount};
    }

    /**
     * 音频专用的默认清晰度
     *
     * @param video 视频
     * @return 返回默认视频分辨率大小
     */
    public static VideoStorage getListenVideoDefaultDefinition(Video video) {
        if (video == null)
            return null;
        // Same scan as getDefaultDefinitionVideo, but it looks for the listen-default flag
        // instead.
        for (VideoStorage videoSi : video.qualities) {
            if (videoSi != null) {
                if (videoSi.isListenDefault()) {
                    return videoSi;
                }
            }
        }

        return null;
    }

    public static int getPreloadVideoCount() {
        // Default of 2 when the dictionary has no value.
        return AguaEntry.getInstance().getDictValue("lark_opt_config", "preload_video_count", 2);
    }

    public static int getScreenExtraLayoutSpaceCount() {
        // Default of 0 when the dictionary has no value.
        return AguaEntry.getInstance().getDictValue("lark_opt_config", "screen_extra_layout_space_count", 0);
    }

    public static VideoStorage getSpecifyQualityVideo(Video video, int maxResolution) {
        if (video == null) {
            return null;
        }
        if (CollectionUtil.isEmpty(video.qualities)) {
            return null;
        }

        // 进行分辨率排序
        Collections.sort(video.qualities, new Comparator<VideoStorage>() {
            @Override
            public int compare(VideoStorage videoStorage, VideoStorage other) {
                if (videoStorage == null || other == null) {
                    // Treating null as equal leaves null entries where the sort puts them; the
                    // loop below skips them.
                    return 0;
                }
                int compareRes = Integer.compare(other.getResolution(), videoStorage.getResolution());
                if (compareRes == 0) {
                    return Integer.compare(other.getType(), videoStorage.getType());
                }
                return compareRes;
            }
        });

        // After sorting, the first entry at or below the cap is the best allowed: resolutions [1,
        // 4, 2, 3] with a cap of 3 sort to [4, 3, 2, 1] and return 3.
        for (VideoStorage videoStorage : video.qualities) {
            if (videoStorage != null && videoStorage.getResolution() <= maxResolution) {
                return videoStorage;
            }
        }

        return null;
    }

    public static Video getVideoByArticle(ArticleItem articleItem) {
        if (articleItem == null) {
            return null;
        }
        Video video = null;
        // With a live status of 3, only the first scene's first record video is used, and
        // articleItem.videos is never consulted, even when the record is missing.
        if (articleItem.liveRoom != null && articleItem.liveRoom.getLiveStatus() == 3) {
            // 直播回放
            List<LiveScene> liveScenes = articleItem.liveRoom.getLiveScenes();
            LiveScene liveScene = CollectionUtil.isEmpty(liveScenes) ? null : liveScenes.get(0);
            if (liveScene != null && liveScene.getLiveRecord() != null &&
                    !CollectionUtil.isEmpty(liveScene.getLiveRecord().recordVideos)) {
                video = liveScene.getLiveRecord().recordVideos.get(0);
            }
            return video;
        }

        List<Video> videos = articleItem.videos;
        if (!CollectionUtil.isEmpty(videos)) {
            video = videos.get(0);
        }
        return video;
    }

    public static int getVideoControllerViewHeight() {
        // 1. 计算出控制容器上移的高度
        int distance = DisplayUtil.dip2px(ImmersiveAguaSwitcher.getImmersiveConfig().getVideoMoveUpDistance());
        if (ImmersiveAguaSwitcher.enableNewContainerSize()) {
            return DisplayUtil.getCurrentWindowHeight(Foundation.getApplication()) - distance;
        }
        // 2. 窗口高度减去上移距离
        return getWindowContentHeight() - distance;
    }

    public static VideoStorage getVideoDefinition(Video video) {
        if (video == null) {
            return null;
        }
        if (CollectionUtil.isEmpty(video.qualities)) {
            return null;
        }
        // A vrPlay value of 1 uses the SDK-gated quality cap; any other value uses the selected or
        // default definition.
        if (video.vrPlay == 1) {
            return getVrDefinitionVideo(video);
        }

        return getSelectedDefinitionVideo(video);
    }

    /**
     * 获取在容器内部
     *
     * 静音播放时候的高度
     */
    public static int getVideoHeightInScreen(Article article) {
        if (!isVideoValid(article)) {
            return INVALID_VIDEO_HEIGHT;
        }
        // A 16:9 height for the full device width; a width of 1080 gives 607 after truncation.
        return (int) (DisplayUtil.getDeviceWidth() / (16 / 9f));
    }

    public static float getVideoRatio(Article article) {
        if (!isVideoValid(article)) {
            return 0;
        }
        // The ratio reads only the first quality of the first video, which isVideoValid has
        // already checked for null.
        float videoHeight = article.getBean().videos.get(0).qualities.get(0).getHeight();
        // 获取当前视频的宽高比
        return videoHeight > 0 ? ((float) article.getBean().videos.get(0).qualities.get(0).getWidth() / videoHeight) : 0;
    }

    /**
     * 获取窗口高度
     */
    public static int getWindowContentHeight() {
        // With the switch off, the physical device height is used and no activity is queried.
        if (!ImmersiveAguaSwitcher.getImmersiveConfig().enableWindowContentHeight) {
            return DisplayUtil.getDeviceHeight();
        }
        // 也就是窗口高度
        Rect rect = new Rect();
        Activity activity;
        if (ImmersiveAguaSwitcher.getImmersiveConfig().openNewAppLifeMonitor) {
            Stack<Activity> activityStack = AppLifeCycleMonitor.getActivityStack();
            if (CollectionUtil.isEmpty(activityStack)) {
                return DisplayUtil.getDeviceHeight();
            }
            // The top of the monitored activity stack is taken as the current window; an empty
            // stack falls back to the device height.
            activity = activityStack.peek();
        } else {
            activity = AppLifeCycleMonitor.getTopActivity();
        }
        int max = DisplayUtil.getDeviceHeight();
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decor = window.getDecorView();
                if (decor != null) {
                    decor.getWindowVisibleDisplayFrame(rect);
                    // The longer side of the visible frame is used, so landscape windows still
                    // report their long edge, capped at the device height.
                    max = Math.max(rect.height(), rect.width());
                    max = Math.min(max, DisplayUtil.getDeviceHeight());
                }
            }
        }
        return max;
    }

    public static boolean isLandScapeVideo(Article article) {
        if (!isVideoValid(article)) {
            return false;
        }
        float videoRatio = getVideoRatio(article);
        if (videoRatio > 0) {
            // 长视频类
            return (videoRatio - ImmersiveAguaSwitcher.getImmersiveConfig().getEnterFullBtnVideoScale()) >= ImmersiveAguaSwitcher.getImmersiveConfig().getEnterFullBtnTolerance();
        } else {
            return false;
        }
    }

    public static boolean isLandscapeThumbnail(Thumbnail thumbnail) {
        // Zero sides return false, which also guards the division below.
        if (thumbnail == null || thumbnail.width == 0 || thumbnail.height == 0) {
            return false;
        }
        float ratio = thumbnail.width * 1.0f / thumbnail.height;
        if (ratio > 0) {
            // 长视频类
            return (ratio - ImmersiveAguaSwitcher.getImmersiveConfig().getEnterFullBtnVideoScale()) >= ImmersiveAguaSwitcher.getImmersiveConfig().getEnterFullBtnTolerance();
        } else {
            return false;
        }
    }

    public static boolean isLiveType(@NonNull AbstractCardData cardData) {
        if (cardData instanceof Article) {
            Article article = (Article) cardData;
            // Only Article beans whose item_type is 110 count; other card types always return
            // false.
            return article != null && article.getBean() != null && article.getBean().item_type == 110;
        }
        return false;
    }

    public static boolean isVideoHelperLandScapeVideo(Article article) {
        if (!isVideoValid(article)) {
            return false;
        }
        float videoRatio = getVideoRatio(article);
        if (videoRatio > 0) {
            // 长视频类
            return (videoRatio - ImmersiveAguaSwitcher.getImmersiveConfig().getVideoHelperVideoScale()) >= ImmersiveAguaSwitcher.getImmersiveConfig().getEnterFullBtnTolerance();
        } else {
            return false;
        }
    }

    public static boolean isVideoValid(Article article) {
        // True only when the first video and its first quality both exist; many methods here rely
        // on this before indexing get(0) directly.
        return !(article == null || article.getBean() == null ||
                CollectionUtil.isEmpty(article.getBean().videos) ||
                article.getBean().videos.get(0) == null ||
                CollectionUtil.isEmpty(article.getBean().videos.get(0).qualities) ||
                article.getBean().videos.get(0).qualities.get(0) == null);
    }

    public static boolean isVrLiveType(AbstractCardData cardData) {
        if (cardData instanceof Article) {
            VideoLine videoLine = findDefaultVideoLine((Article) cardData);
            // Decided from the default live line, so articles without live scenes always return
            // false.
            if (videoLine != null && videoLine.getStreamType() == 1) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVrType(@NonNull AbstractCardData cardData) {
        if (!(cardData instanceof Article)){
            return false;
        }

        // Only Article card data reaches this cast.
        Article article = (Article) cardData;
        // Only the first video's vrPlay flag is checked; a missing bean or an empty videos list
        // gives false.
        Video video = (article.getBean() != null && CollectionUtil.isNotEmpty(article.getBean().videos)) ?
                article.getBean().videos.get(0) : null;
        if (video == null || video.vrPlay != 1) {
            return false;
        }

        return true;
    }

    /**
     * 预加载视频回放
     */
    public static void preloadPlayBackVideo(Article article) {
        if (AguaUtils.getEnablePreloadPlayback() && article != null && article.getBean() != null && article.getBean().liveRoom != null) {
            // The live status is first mapped through LiveRoomStatusAdapter with the start time,
            // and preloading happens only when the mapped status is 3 and the remote switch is on.
            if (LiveRoomStatusAdapter.adapt(article.getBean().liveRoom.getLiveStatus(), article.getBean().liveRoom.getStartTime()) == 3) {
                Video playBackVideo = VideoUtil.findLiveBackDefaultDefinition(article);
                if (playBackVideo != null) {
                    // The record video chosen from the default scene is bound to the article for
                    // preloading, with 0 as the last argument.
                    VideoPreloadHelper.bind(article, playBackVideo, 0);
                }
            }
        }
    }

    /**
     * 当前是否开启旋转Action
     *
     * @return boolean
     */
    public static boolean screenRotateEnable() {
        boolean configEnable = PreferenceUtils.getBoolean(Foundation.getApplication(), "screenRotateConfig", true);
        // Both the remote entry switch and the local preference must be true; each defaults to
        // true when unset.
        return AguaEntry.getInstance().getDictValue("lark_opt_config", "is_gravity_change_orientation_entry_showable", true) &&
                configEnable;
    }

    /**
     * 视频是否禁用硬解
     */
    public static boolean videoIsDisableHardDecode(ArticleItem articleItem) {
        // The caller must pass a non-null item; only the first video's flag is read.
        if (!CollectionUtil.isEmpty(articleItem.videos) && articleItem.videos.get(0) != null) {
            return articleItem.videos.get(0).disableHarddecode;
        }
        return false;
    }

    /**
     * 视频是否禁用硬解
     */
    public static boolean videoIsDisableHardDecode(Article article) {
        // Returns false for articles that fail isVideoValid, even when their first video carries
        // the flag.
        if (VideoUtil.isVideoValid(article)){
            return article.getBean().videos.get(0).disableHarddecode;
        }
        return false;
    }

}
