/*
 * Static helpers that sit between the shared audio player and the audio data attached to feed
 * articles. Player-facing methods all go through getCurPlayer, which looks up the audio service
 * and its player instance. Callers then read state, speed, position and playlist items from the
 * player or its inner playlist manager. Data-facing methods read only the first entry of an
 * article's audios list, so a list whose first element is null counts as having no audio. A fixed
 * set of names decides where the floating audio view may appear, and dictionary values from
 * AguaEntry tune the progress-reset threshold and the seek progress check.
 */
package com.alibaba.android.uc.service.audio.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import cn.alrebex.android.flutter.activity.FlutterActivity;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.navi.schema.STSchemaHandler;
import com.alibaba.android.uc.business.audio.constant.AudioConstant;
import com.alibaba.android.uc.business.audio.tracker.MusicEventTracker;
import com.alibaba.android.uc.business.feeds.channel.widget.audio.singleaudio.util.SingleAudioHelper;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindowManager;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigBean;
import com.alibaba.android.uc.service.audio.detail.share.AudioConfigHelper;
import com.alibaba.android.uc.service.audio.tracker.AudioTracker;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calteno.open.audio.config.AudioConfig;
import com.calteno.open.audio.interfaces.IAudioPlayer;
import com.calteno.open.audio.interfaces.ISTAudioPlayer;
import com.calteno.open.audio.model.PlayItem;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AudioItem;
import com.calteno.open.feeds.model.api.bean.dataitem.AudioShowInfo;
import com.calteno.open.feeds.model.api.bean.dataitem.Thumbnail;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AudioHelper {

    /**
     * Hook checked at the top of every method. When AndroidInstantRuntime.support returns true for
     * the method's key, the call goes through ipc$dispatch with the arguments boxed in an Object
     * array, and the result is cast or unboxed. The local body below it is then skipped.
     */
    private static transient IpChange $ipChange;
    // 不展示音频浮窗的界面黑名单
    private final static Set<String> blackListActivities = new HashSet<String>() {
        {
            // The set mixes three kinds of keys, each matched by a different lookup: activity
            // local class names in isBlackListActivity, window names from the window manager in
            // canShowActivity, and a Flutter route URL compared with FlutterActivity.getUrl in
            // isBlackListFlutterActivity. All matching is exact string equality against this one
            // HashSet, which is filled by an anonymous subclass initializer.
            add("com.alibaba.android.uc.service.audio.detail.mvp.AudioPlayerWindow");
            add("com.alibaba.android.uc.business.browser.view.STPhotoBrowserWindow");
            add("com.alibaba.android.uc.business.bailing.STImmersiveWindow");
            add("com.alibaba.android.uc.service.video.mediaplayer.VideoFullScreenWindow");
            add("com.alibaba.android.uc.business.liveroom.portrait.PortraitLiveRoomWindow");
            add("com.alibaba.android.uc.business.bailing.STLandscapeImmersiveWindow");
            add("com.alibaba.android.uc.business.bailing.STLandscapeImmersiveEpisodeWindow");
            add("com.alibaba.android.uc.business.bailing.STImmersiveEpisodeWindow");
            add("com.alibaba.android.uc.business.bailing.STImmersiveListenVideoWindow");
            add("com.alibaba.android.uc.business.bailing.STImmersiveLiveWindow");
            add("com.alibaba.android.rimet.adapter.splashscreen.SplashScreenActivity");
            add("com.alibaba.lightapp.runtime.activity.halfscreen.CommonHsWebActivity");
            add("com.taobao.ma.ui.ScanCombineActivity");
            add("com.alibaba.android.rimet.biz.im.activities.PicViewActivity");
            add("com.alibaba.android.uc.business.multiscreen.MultiscreenActivity");
            add("com.alibaba.android.livestream.ui.activity.AnchorActivity");
            add("com.alibaba.android.livestream.ui.activity.WatchActivity");
            add("com.alibaba.android.teleconf.activities.TeleVideoConfStartActivity");
            add("com.alibaba.android.teleconf.activities.TeleVideoConfCodeStartActivity");
            add("com.alibaba.android.teleconf.refactor.TeleVideoConfActivity");
            add("com.alibaba.android.teleconf.voiprefactor.TeleVoipActivity");
            add("com.alibaba.android.teleconf.conf.video.TeleVideoConfActivityV3");
            add("com.alibaba.android.teleconf.conf.voip.TeleVoipActivityV3");
            add("com.alibaba.android.dingtalkim.activities.VideoPlayerActivityV2");
            add("com.alibaba.android.rimet.biz.im.activities.AlbumActivity");
            add("com.alibaba.android.rimet.biz.im.activities.AlbumPreviewActivity");
            add("com.alibaba.android.uc.business.ugc.UgcPreviewActivity");
            // Flutter route of the full-size single audio player. checkAudioDetailPage compares
            // against the same constant, so the floating view is kept off the page that already
            // shows the full player.
            add(AudioConstant.KEY_FLUTTER_SINGLE_AUDIO_PATH);
        }
    };

    /**
     * 这里检查是否是黑名单界面
     */
    private static boolean isBlackListActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94470")) {
            return ((Boolean) ipChange.ipc$dispatch("94470", new Object[]{activity})).booleanValue();
        } else if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            // A null, finishing or destroyed activity is reported as not blacklisted, so
            // canShowActivity goes on to its Flutter and window checks instead of hiding the view.
            return false;
        } else {

            return blackListActivities.contains(activity.getLocalClassName());
        }
    }

    /**
     * Only FlutterActivity instances are checked, and their current route URL is looked up in the
     * set rather than their class name. A null activity fails the instanceof test, so it yields
     * false just like a non-Flutter or finishing one.
     */
    private static boolean isBlackListFlutterActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94471")) {
            return ((Boolean) ipChange.ipc$dispatch("94471", new Object[]{activity})).booleanValue();
        } else if (!(activity instanceof FlutterActivity)) {
            return false;
        } else {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return false;
            } else {
                return blackListActivities.contains(((FlutterActivity) activity).getUrl());
            }
        }
    }

    /**
     * 判断音频浮窗能否在该Activity上展示
     */
    public static boolean canShowActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94465")) {
            return ((Boolean) ipChange.ipc$dispatch("94465", new Object[]{activity})).booleanValue();
        } else if (activity == null) {
            // A null activity gives nothing to check, so showing the view is allowed by default;
            // no log is written in this case.
            return true;
        } else {
            AudioTracker.reportAudioFireEyeLogs("audio floating view  can show in activity name = " + activity.getLocalClassName());
            // 命中黑名单的界面不展示
            if (isBlackListActivity(activity)) {
                // A class-name hit hides the view at once; the later Flutter and window checks are
                // only reached when this one misses.
                return false;
            } else if (isBlackListFlutterActivity(activity) || isBlackListFlutterActivity(AppLifeCycleMonitor.getTopActivity()) || isBlackListFlutterActivity(AppLifeCycleMonitor.getStartedActivity())) {
                // The route is checked on the given activity and also on the lifecycle monitor's
                // top and started activities. A blacklisted Flutter page is therefore caught even
                // when it is not the activity passed in. For example, if the top activity is a
                // FlutterActivity on the single-audio path, the method returns false.
                AudioTracker.reportAudioFireEyeLogs("命中checkBlackListFlutterActivity黑名单");
                AudioTracker.reportAudioFireEyeLogs("AppLifeCycleMonitor.getTopActivity()=" + ((AppLifeCycleMonitor.getTopActivity() == null) ? "null class name" : AppLifeCycleMonitor.getTopActivity().getLocalClassName()));

                return false;
            } else {

                // Windows hosted inside the activity are matched by name, so a blacklisted window
                // blocks the view even when its activity is allowed. A missing manager or current
                // window leaves nothing to block and returns true.
                AbsWindowManager absWindowManager = STAppContext.getWindowManager(activity);
                if (absWindowManager != null && absWindowManager.getCurrentWindow() != null) {
                    return !blackListActivities.contains(absWindowManager.getCurrentWindow().getName());
                } else {
                    return true;
                }
            }
        }
    }

    public static void checkAudio() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94466")) {
            ipChange.ipc$dispatch("94466", new Object[0]);
        } else {
            // Returns quietly when the audio service or its player is absent, without the logging
            // and assertion that getCurPlayer performs.
            ISTAudioService ISTAudioService = Services.get(ISTAudioService.class);
            if (ISTAudioService == null) {
                return;
            }

            IAudioPlayer audioPlayer = ISTAudioService.getPlayerInstance();
            if (audioPlayer == null) {
                return;
            }

            int playState = audioPlayer.getState();
        }
    }

    /**
     * 判断当前的Activity是否是音频大播放器
     */
    public static boolean checkAudioDetailPage(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94467")) {
            return ((Boolean) ipChange.ipc$dispatch("94467", new Object[]{activity})).booleanValue();
        } else if (!(activity instanceof FlutterActivity)) {
            AudioTracker.reportAudioFireEyeLogs("checkAudioDetailPage，当前activity不是flutterActivity，请检查");
            return false;
        } else if (activity.isDestroyed() || activity.isFinishing()) {
            AudioTracker.reportAudioFireEyeLogs("checkAudioDetailPage，当前activity已经销毁，请检查");
            return false;
        } else {
            // Only a live FlutterActivity whose route equals the single-audio path counts as the
            // full player. Each of the three outcomes writes its own log line before returning.
            String url = ((FlutterActivity) activity).getUrl();
            boolean isEquals = StringUtil.equals(url, AudioConstant.KEY_FLUTTER_SINGLE_AUDIO_PATH);
            AudioTracker.reportAudioFireEyeLogs("checkAudioDetailPage，当前activity是否是flutter音频大播放器，isEquals=" + isEquals);
            return isEquals;
        }
    }

    public static boolean checkAudioPlayerNeedReplay() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94468")) {
            return ((Boolean) ipChange.ipc$dispatch("94468", new Object[0])).booleanValue();
        }
        if (getCurPlayer() == null) {
            AudioTracker.reportAudioFireEyeLogsByFixBug("调用checkAudioPlayerNeedReplay，当前播放器为空");
            return false;
        } else {
            AudioTracker.reportAudioFireEyeLogsByFixBug("调用checkAudioPlayerNeedReplay，当前播放器状态是" + getCurPlayer().getState());
            // Player state codes 0, 8 and -1 ask for a replay; any other code gives false, as does
            // a missing player. getCurPlayer is called again for every read, so each comparison
            // resolves the player from the service anew.
            if (getCurPlayer().getState() == 0 || getCurPlayer().getState() == 8 || getCurPlayer().getState() == -1) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 检查音频数据是否可用
     */
    public static boolean checkAudioValid(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94469")) {
            return ((Boolean) ipChange.ipc$dispatch("94469", new Object[]{article})).booleanValue();
        }

        AudioItem audioItem = getAudioItem(article);
        // Playable only when the first audio entry exists, has a positive playLength and has at
        // least one storage info. For example, playLength 0 with storage present is still invalid,
        // and playLength 30 with an empty storage list is invalid too.
        return (audioItem != null && audioItem.playLength > 0 && !CollectionUtil.isEmpty(audioItem.audioStorageInfoList));
    }

    /**
     * 判断ID是否在播放器中匹配
     */
    public static boolean checkTheItemIdIdMatchInPlayer(String sTClientEventItemId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94472")) {
            return ((Boolean) ipChange.ipc$dispatch("94472", new Object[]{sTClientEventItemId})).booleanValue();
        } else {
            PlayItem playItem = getCurPlayItemFromPlayer();
            // A null or empty id on either side never matches, so two empty ids return false
            // rather than true. A missing player or playlist manager also gives false, because
            // getCurPlayItemFromPlayer then returns null.
            if (playItem == null || StringUtil.isEmptyWithNull(playItem.itemId) || StringUtil.isEmptyWithNull(sTClientEventItemId)) {
                return false;
            } else {
                return StringUtil.equals(playItem.itemId, sTClientEventItemId);
            }

        }
    }

    /**
     * 获取音频封面URL
     */
    public static String getAudioCoverUrl(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94473")) {
            return (String) ipChange.ipc$dispatch("94473", new Object[]{article});
        } else {
            AudioItem audioItem = getAudioItem(article);
            if (audioItem == null) {
                // A missing audio entry, a missing cover and an empty cover url all collapse to an
                // empty string. The method never returns null, so callers can pass the result on
                // without a null check.
                return "";
            } else {
                Thumbnail thumbnail = audioItem.audioCover;
                if (thumbnail == null || StringUtil.isEmptyWithNull(thumbnail.url)) {
                    return "";
                } else {
                    return thumbnail.url;
                }
            }
        }
    }

    /**
     * 获取音频的时长
     */
    public static long getAudioDuration(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94474")) {
            return ((Long) ipChange.ipc$dispatch("94474", new Object[]{article})).longValue();
        } else {
            AudioItem audioItem = getAudioItem(article);
            if (audioItem == null) {
                return 0L;
            }
            // playLength is multiplied by 1000 to give the duration in milliseconds, so playLength
            // 125 returns 125000. No audio entry returns 0L.
            return audioItem.playLength * 1000;
        }

    }

    /**
     * 获取Audio Item信息
     */
    public static AudioItem getAudioItem(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94475")) {
            return (AudioItem) ipChange.ipc$dispatch("94475", new Object[]{article});
        }

        // Only the first element of the bean's audios list is ever used. A null article, a null
        // bean, an empty list or a null first element all give null, which every caller in this
        // class treats as no audio.
        if (article == null || article.getBean() == null || CollectionUtil.isEmpty(article.getBean().audios) || article.getBean().audios.get(0) == null) {
            return null;
        }

        return article.getBean().audios.get(0);
    }

    /**
     * 获取音频展示列表
     */
    public static List<AudioShowInfo> getAudioShowInfoList(ArticleItem items) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94476")) {
            return (List<AudioShowInfo>) ipChange.ipc$dispatch("94476", new Object[]{items});
        }
        // Every missing level returns Collections.emptyList(), which is immutable, so callers must
        // not add to the result. The non-empty case returns the entry's own list object.
        if (items == null) {
            return Collections.emptyList();
        }
        if (CollectionUtil.isEmpty(items.audios)) {
            return Collections.emptyList();
        }
        if (items.audios.get(0) == null) {
            return Collections.emptyList();
        }
        if (CollectionUtil.isEmpty(items.audios.get(0).audioShowInfoList)) {
            return Collections.emptyList();
        }

        return items.audios.get(0).audioShowInfoList;
    }

    /**
     * 是否支持音频倍速播放
     */
    public static boolean getAudioSpeedEnable(ArticleItem items) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94477")) {
            return ((Boolean) ipChange.ipc$dispatch("94477", new Object[]{items})).booleanValue();
        } else if (items == null) {
            // A null item, an empty audios list or a null first entry all report speed control as
            // off. Otherwise the first entry's playRateEnable flag is returned unchanged.
            return false;
        } else if (CollectionUtil.isEmpty(items.audios) || items.audios.get(0) == null) {
            return false;
        } else {
            return items.audios.get(0).playRateEnable;
        }
    }

    /**
     * 返回当前音频播放速度
     */
    public static float getAudioSpeedValue() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94478")) {
            return ((Float) ipChange.ipc$dispatch("94478", new Object[0])).floatValue();
        } else if (getCurPlayer() == null) {
            // Normal speed 1.0f is returned when no player exists, so callers always get a usable
            // rate.
            return 1.0f;
        } else {
            return getCurPlayer().getAudioSpeed();
        }
    }

    /**
     * 获取音频的UMSID
     */
    public static String getAudioUmsId(Article article) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94479")) {
            return (String) ipChange.ipc$dispatch("94479", new Object[]{article});
        }
        AudioItem audioItem = getAudioItem(article);
        if (audioItem == null) {
            // An empty string, not null, stands for "no audio entry". Otherwise the first entry's
            // id field is returned.
            return "";
        } else {
            return audioItem.id;
        }
    }

    /**
     * 获取音频播放预配置信息
     */
    public static AudioConfig getCurAudioConfig() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94480")) {
            return (AudioConfig) ipChange.ipc$dispatch("94480", new Object[0]);
        }
        if (getCurPlayer() == null || getCurPlayer().getPlayerInnerPlaylistManager() == null) {
            // The log records which of the two lookups was missing before returning null. The
            // condition re-evaluates getCurPlayer for each part.
            AudioTracker.reportAudioFireEyeLogsByFixBug("当前播放器状态: " + ((getCurPlayer() == null) ? "为空" : "非空") + "，播放器的播放列表管理器状态: " + ((getCurPlayer() == null || getCurPlayer().getPlayerInnerPlaylistManager() == null) ? "为空" : "非空"));
            return null;
        }
        // The config is owned by the playlist manager and may itself be null. In that case it is
        // logged and returned as null, the same result as a missing player.
        AudioConfig audioConfig = getCurPlayer().getPlayerInnerPlaylistManager().getAudioConfig();

        AudioTracker.reportAudioFireEyeLogsByFixBug("分析当前AudioConfig的值，audioConfig配置值是:" + ((audioConfig == null) ? "audioConfig为空" : audioConfig.toString()));
        return audioConfig;
    }

    /**
     * 获取播放器播放列表中的当前PlayItem
     */
    public static PlayItem getCurPlayItemFromPlayer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94481")) {
            return (PlayItem) ipChange.ipc$dispatch("94481", new Object[0]);
        } else if (getCurPlayer() == null || getCurPlayer().getPlayerInnerPlaylistManager() == null) {
            // null when there is no player or playlist manager. checkTheItemIdIdMatchInPlayer
            // treats that null as "no match".
            return null;
        } else {
            return getCurPlayer().getPlayerInnerPlaylistManager().getCurrentItem();
        }
    }

    /**
     * 获取当前的播放器
     */
    @Nullable
    public static ISTAudioPlayer getCurPlayer() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94482")) {
            return (ISTAudioPlayer) ipChange.ipc$dispatch("94482", new Object[0]);
        }
        // A missing service or player is logged, passed to AssertUtil.fail and then answered with
        // null. This is why the method is @Nullable and why the helpers here check its result
        // before use.
        ISTAudioService audioService = Services.get(ISTAudioService.class);
        if (audioService == null) {
            AudioTracker.reportAudioFireEyeLogsByFixBug("AudioHelper 调用 getCurPlayer，audioService==null");
            AssertUtil.fail("audioService is must not null");
            return null;
        }
        if (audioService.getPlayerInstance() == null) {
            AudioTracker.reportAudioFireEyeLogsByFixBug("AudioHelper 调用 getCurPlayer，getPlayerInstance==null");
            AssertUtil.fail("player is must not null");
            return null;
        }

        // getPlayerInstance is called again here rather than reusing the value tested above.
        return audioService.getPlayerInstance();
    }

    /**
     * 获取当前播放器的位置
     */
    public static long getCurrentPlayerPosition(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94483")) {
            return ((Long) ipChange.ipc$dispatch("94483", new Object[]{playItem})).longValue();
        }


        // Starts at -1 so that a missing player falls through to the play item's saved position
        // below.
        long curServicePosition = -1;
        if (getCurPlayer() != null) {
            curServicePosition = getCurPlayer().getCurrentPosition();
        }

        // A zero or negative player position is replaced by the item's stored currentPosition, or
        // by 0 when there is no item.
        if (curServicePosition <= 0) {
            curServicePosition = null != playItem ? playItem.currentPosition : 0;
        }

        // No item means duration 0. A positive position then reaches the position >= duration
        // branch and returns 0.
        long duration = null != playItem ? playItem.duration : 0;
        if ((curServicePosition <= 0) || (duration < 0)) {
            // 位置或时长无效时直接返回
            return curServicePosition;
        }


        // A position at or past the end restarts from 0; for example, position 60000 with duration
        // 60000 returns 0.
        if (curServicePosition >= duration) {
            //播放到了结尾，进度需要从0开始
            AudioTracker.reportAudioFireEyeLogs("getCurrentPlayerPosition(PlayItem playItem) currentPosition >= playItem.duration");
            return 0;
        }
        // Being near the end also restarts from 0. With the default threshold of 1000 ms, position
        // 59500 of 60000 leaves 500 < 1000 and returns 0, while 58000 leaves 2000 and is kept.
        // validProgress applies the same rule to explicit values.
        long fixSaveAudioProgressResetThresholdMills = getSaveProgressResetThresholdMills();
        if (duration - curServicePosition < fixSaveAudioProgressResetThresholdMills) {
            AudioTracker.reportAudioFireEyeLogs("getCurrentPlayerPosition(PlayItem playItem) playItem.duration - currentPosition < " + 1000);
            return 0;
        }

        return curServicePosition;
    }

    /**
     * Returns the playlist manager's last item, or null when no player or playlist manager is
     * present.
     */
    public static PlayItem getLastPlayItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94484")) {
            return (PlayItem) ipChange.ipc$dispatch("94484", new Object[0]);
        } else {
            if (getCurPlayer() == null || getCurPlayer().getPlayerInnerPlaylistManager() == null) {
                return null;
            } else {
                return getCurPlayer().getPlayerInnerPlaylistManager().getLastItem();
            }

        }
    }

    /**
     * 获取参数的 Bridge Subbundle
     */
    public static Parcelable getParcelWithBridge(Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94485")) {
            return (Parcelable) ipChange.ipc$dispatch("94485", new Object[]{bundle});
        }

        // No audio-specific handling here; the bundle is passed through as given.
        return STSchemaHandler.getParcelWithBridge(bundle);
    }

    /**
     * 获取播放列表信息
     */
    public static List<PlayItem> getPlayItemList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94486")) {
            return (List<PlayItem>) ipChange.ipc$dispatch("94486", new Object[0]);
        } else {
            if (getCurPlayer() == null || getCurPlayer().getPlayerInnerPlaylistManager() == null) {
                // Returns null, not an empty list, when no player or manager exists, so callers
                // must check for null before iterating.
                return null;
            } else {
                return getCurPlayer().getPlayerInnerPlaylistManager().getPlaylistItems();
            }

        }
    }

    /**
     * 获取上一条音频
     */
    public static PlayItem getPreviousPlayItem() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94487")) {
            return (PlayItem) ipChange.ipc$dispatch("94487", new Object[0]);
        } else {
            if (getCurPlayer() == null || getCurPlayer().getPlayerInnerPlaylistManager() == null) {
                return null;
            } else {
                // The previous item is resolved by the playlist manager; this helper only guards
                // against a missing player or manager.
                return getCurPlayer().getPlayerInnerPlaylistManager().getPrevious();
            }

        }
    }

    /**
     * 获取保存进度重置阈值毫秒数
     *
     * @return 毫秒数
     */
    public static long getSaveProgressResetThresholdMills() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94488")) {
            return ((Long) ipChange.ipc$dispatch("94488", new Object[0])).longValue();
        }

        // Read from the audio_config dictionary under
        // fix_save_audio_progress_reset_threshold_mills, with 1000 as the default.
        long fixSaveAudioProgressResetThresholdMills = AguaEntry.getInstance().getDictValue("audio_config", "fix_save_audio_progress_reset_threshold_mills", 1000L);
        if (fixSaveAudioProgressResetThresholdMills <= 0) {
            // Zero or negative values are replaced by 1000, so the result is always positive. For
            // example, a configured -5 yields 1000 and 3000 yields 3000.
            fixSaveAudioProgressResetThresholdMills = 1000;
        }
        return fixSaveAudioProgressResetThresholdMills;
    }

    /**
     * 是否支持精准seek
     */
    public static boolean isAccurate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94489")) {
            return ((Boolean) ipChange.ipc$dispatch("94489", new Object[0])).booleanValue();
        } else {
            // A new AudioConfigHelper is created and its config read on every call. A null config
            // means accurate seek is off.
            AudioConfigBean audioConfigBean = new AudioConfigHelper().getConfig();
            return (audioConfigBean != null && audioConfigBean.isAccurateSeekEnable());
        }

    }

    /**
     * 判断是否是H5文章场景
     */
    public static boolean isH5ArticleScene(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94490")) {
            return ((Boolean) ipChange.ipc$dispatch("94490", new Object[]{playItem})).booleanValue();
        } else if (playItem == null || playItem.audioExtraInfo == null || !playItem.audioExtraInfo.containsKey("h5_audio_type")) {
            return false;
        } else {
            // The value stored under h5_audio_type is cast to Integer, and only code 3 marks this
            // scene. isSpecialVoiceScene reads the same key for code 2, so one item cannot satisfy
            // both.
            return (((Integer) playItem.audioExtraInfo.get("h5_audio_type")).intValue() == 3);
        }
    }

    public static boolean isSeekProgressCheckEnable() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94491")) {
            return ((Boolean) ipChange.ipc$dispatch("94491", new Object[0])).booleanValue();
        }

        // Defaults to true when the dictionary has no value, so validProgress clamps progress
        // unless the dictionary turns the check off.
        return AguaEntry.getInstance().getDictValue("audio_config", "seek_progress_check_enable", Boolean.TRUE);
    }

    public static boolean isSpecialVoiceScene(PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94492")) {
            return ((Boolean) ipChange.ipc$dispatch("94492", new Object[]{playItem})).booleanValue();
        } else if (playItem == null || playItem.audioExtraInfo == null || !playItem.audioExtraInfo.containsKey("h5_audio_type")) {
            // A null item, a null extra-info map or a missing key gives false, the same guard as
            // isH5ArticleScene.
            return false;
        } else {
            return (((Integer) playItem.audioExtraInfo.get("h5_audio_type")).intValue() == 2);
        }
    }

    public static void updateFloatingWindowFlag(PlayItem playItem, boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94493")) {
            ipChange.ipc$dispatch("94493", new Object[]{playItem, Boolean.valueOf(z)});
        } else if (playItem == null) {
        } else {
            // The extra-info map is created on demand so the flag can be stored on items that had
            // none. A null item is ignored without any log.
            if (playItem.audioExtraInfo == null) {
                playItem.audioExtraInfo = new HashMap<>();
            }
            // Stored as a Boolean under is_from_floating_window, overwriting any earlier value
            // under that key.
            playItem.audioExtraInfo.put("is_from_floating_window", Boolean.valueOf(z));
        }
    }

    public static void updateLyricData(JsonObject jsonObject, ArticleItem articleItems, PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94494")) {
            ipChange.ipc$dispatch("94494", new Object[]{jsonObject, articleItems, playItem});
        } else if (jsonObject != null && playItem != null && articleItems != null && jsonObject.getAsJsonArray("audios") != null && jsonObject.getAsJsonArray("audios").get(0) != null && jsonObject.getAsJsonArray("audios").get(0).getAsJsonObject() != null && jsonObject.getAsJsonArray("audios").get(0).getAsJsonObject().getAsJsonArray("lyricList") != null) {
            // Runs only when the JSON, item and article are non-null and the first audios entry is
            // an object carrying a lyricList. Otherwise neither the play item nor the JSON
            // changes.
            JsonObject obj = jsonObject.getAsJsonArray("audios").get(0).getAsJsonObject();
            JsonArray array = jsonObject.getAsJsonArray("audios").get(0).getAsJsonObject().getAsJsonArray("lyricList");
            // An empty lyricList sets lyricData to an empty string. A non-empty one takes the url
            // of the first entry whose url is non-empty.
            if (array.size() == 0) {
                AudioTracker.reportAudioFireEyeLogs("lyricList 数据为空,确实没有歌词数据");
                playItem.lyricData = "";
            } else {
                setLyricDataFromArray(array, playItem);
            }
            // The same array is also added under the lyrics key of the first audio object, so
            // lyricList and lyrics refer to one JsonArray instance.
            obj.add("lyrics", array);
        }
    }

    public static void updateMusicTrackerIfNeeded(PlayItem playItem, ISTAudioPlayer iSTAudioPlayer) {
        MusicEventTracker musicEventTracker;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94496")) {
            ipChange.ipc$dispatch("94496", new Object[]{playItem, iSTAudioPlayer});
        } else if (playItem == null || iSTAudioPlayer == null) {
            AudioTracker.reportAudioFireEyeLogs("updateMusicTrackerIfNeeded，当前PlayItem和播放器为空，请检查");
        } else {
            // The Article is looked up from the play item through AudioFlutterHelper. Without it
            // nothing is changed, and only a log with the item id is written.
            Article article = AudioFlutterHelper.getArticleByCurPlayItem(playItem);
            if (article == null) {
                AudioTracker.reportAudioFireEyeLogs("updateMusicTrackerIfNeeded 获取Article信息失败,itemId=" + playItem.itemId);
                return;
            }
            // An existing MusicEventTracker wrapper on the player is reused. Any other wrapper, or
            // none, is replaced by a new tracker set on the player, so later calls find and update
            // that same instance.
            if (iSTAudioPlayer.getAudioInfoWrapper() instanceof MusicEventTracker) {
                musicEventTracker = (MusicEventTracker) iSTAudioPlayer.getAudioInfoWrapper();
            } else {
                musicEventTracker = new MusicEventTracker();
                iSTAudioPlayer.setAudioInfoWrapper(musicEventTracker);
            }
            // The biz data comes from the article through SingleAudioHelper.getSTClientEventItem
            // and is set on every call, including when the tracker was reused.
            musicEventTracker.setBizData(SingleAudioHelper.getSTClientEventItem(article));
        }
    }

    public static void updatePlayRateEnableToFlutter(JsonObject jsonObject, ArticleItem articleItems) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94498")) {
            ipChange.ipc$dispatch("94498", new Object[]{jsonObject, articleItems});
        } else if (jsonObject != null && articleItems != null && jsonObject.getAsJsonArray("audios") != null && jsonObject.getAsJsonArray("audios").get(0) != null && jsonObject.getAsJsonArray("audios").get(0).getAsJsonObject() != null && jsonObject.getAsJsonArray("audios").get(0).getAsJsonObject().getAsJsonArray("lyricList") != null) {
            // Copies the camelCase playRateEnable value to a play_rate_enable key on the first
            // audio object and leaves the original key in place. When playRateEnable is absent,
            // Gson's add stores a JsonNull. The guard also requires lyricList to be present.
            JsonObject obj = jsonObject.getAsJsonArray("audios").get(0).getAsJsonObject();
            obj.add("play_rate_enable", obj.get("playRateEnable"));
        }
    }

    public static long validProgress(long progress, long duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94499")) {
            return ((Long) ipChange.ipc$dispatch("94499", new Object[]{Long.valueOf(progress), Long.valueOf(duration)})).longValue();
        } else if (!isSeekProgressCheckEnable()) {
            // With the check turned off, progress is passed through unchanged, even past the end.
            return progress;
        } else {
            long fixSaveAudioProgressResetThresholdMills = getSaveProgressResetThresholdMills();
            // Same end-of-track rule as getCurrentPlayerPosition. With a threshold of 1000,
            // progress 9500 of duration 10000 leaves 500 and returns 0, while progress 8000 leaves
            // 2000 and is kept. A duration of 0 turns any progress of 0 or more into 0.
            return (progress >= duration || duration - progress < fixSaveAudioProgressResetThresholdMills) ? 0 : progress;
        }
    }

    /**
     * Overload for callers that already hold the Article, so the lookup by play item is skipped. A
     * null article is handled like a null item or player: it is only logged.
     */
    public static void updateMusicTrackerIfNeeded(PlayItem playItem, Article article, ISTAudioPlayer iSTAudioPlayer) {
        MusicEventTracker musicEventTracker;
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94497")) {
            ipChange.ipc$dispatch("94497", new Object[]{playItem, article, iSTAudioPlayer});
        } else if (playItem == null || iSTAudioPlayer == null || article == null) {
            AudioTracker.reportAudioFireEyeLogs("updateMusicTrackerIfNeeded，当前PlayItem/播放器/article为空，请检查");
        } else {
            // Same reuse-or-install rule as the other overload, so both share one tracker on the
            // player.
            if (iSTAudioPlayer.getAudioInfoWrapper() instanceof MusicEventTracker) {
                musicEventTracker = (MusicEventTracker) iSTAudioPlayer.getAudioInfoWrapper();
            } else {
                musicEventTracker = new MusicEventTracker();
                iSTAudioPlayer.setAudioInfoWrapper(musicEventTracker);
            }
            musicEventTracker.setBizData(SingleAudioHelper.getSTClientEventItem(article));
        }
    }

    private static void setLyricDataFromArray(JsonArray array, PlayItem playItem) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94495")) {
            ipChange.ipc$dispatch("94495", new Object[]{array, playItem});
        } else if (array == null || array.size() == 0 || playItem == null) {
        } else {
            // Scans entries in order and stops at the first non-empty url, so later urls are
            // ignored. If none is non-empty, lyricData keeps whatever value it held before.
            for (int i = 0; i < array.size(); i++) {
                if (!StringUtil.isEmptyWithNull(array.get(i).getAsJsonObject().get("url").getAsString())) {
                    playItem.lyricData = array.get(i).getAsJsonObject().get("url").getAsString();
                    return;
                }
            }
        }
    }
}
