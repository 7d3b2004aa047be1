/*
 * Reads the remote switches, counts, timeouts and text for the immersive player pages from the
 * AguaEntry config. Almost every accessor asks AguaEntry for one key in a named namespace and
 * passes a built-in default as the third argument. Most of them query again on every call, so a
 * config change shows up at the next call. Two values are cached in static fields instead: the
 * resume-play flag and the parsed lark_config JSON object. The alpha and text getters read that
 * cached object and fall back to a range or a string resource when the configured value is
 * unusable.
 */
package com.alibaba.android.uc.business.bailing.util;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.bailing.bean.ImmersiveAguaItem;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class ImmersiveAguaSwitcher {
  // 百灵 agua 配置文件名
  public static final String AGUA_BAILING_CONFIG_NAME_SPACE = "lark_config";

  public static final int BAILING_PRE_REQUEST_COUNT_DEFAULT = 2;

  /**
   * Boxed so that null can mean "not read yet". Once disableResumePlayFromOtherPage sets it, later
   * calls skip Agua, so a changed remote value is only seen after the field is set back to null.
   */
  public static Boolean mDisableResumePlay;
  /**
   * Filled lazily by getGlobalImmersiveConfig and never cleared in this class, so the first parse
   * is reused for the life of the process.
   */
  private static ImmersiveAguaItem globalImmersiveConfig;
  private static final String TAG = "ImmersiveAguaSwitcher";


  /**
   * 品牌白名单配置（JSON）
   */
  public static String brandWhiteList() {
    // Returns raw JSON text that maps brand names to number strings. The caller must parse it, and
    // the default holds a single brand entry.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "brand_white_list",
      "{\"oneplus\": \"30\"}"
    );
  }

  /**
   * 禁止进入沉浸式页面使用之前存储的播放进度信息
   */
  public static boolean disableResumePlayFromOtherPage() {
    // The check is not locked. If two threads make the first call at the same time, both may query
    // Agua, and the last assignment stays.
    if (mDisableResumePlay == null) {
      mDisableResumePlay = AguaEntry.getInstance().getDictValue("episode_player_config", "disable_resume_play_from_other_page", false);
    }
    return mDisableResumePlay;
  }

  /**
    * 是否使用ActivityUtils获取栈顶Activity
    * */
   public static boolean enableActivityUtilsTopActivity() {
     // Unlike the resume flag above, this and the switches below are not cached, so each call is a
     // fresh lookup.
     return AguaEntry.getInstance().getDictValue(
       "lark_opt_config",
       "enable_activity_utils_top_activity",
       true
     );
  }

  /**
   * 是否启用文章过滤
   */
  public static boolean enableAddFilterArticle() {
    // Default true, which means filtering stays on unless the remote config turns it off.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_filter_article",
      true
    );
  }

  /**
   * 是否启用语音文章的新播报方案
   */
  public static boolean enableAudioNewScheme() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_audio_new_scheme",
      true
    );
  }

  /**
   * 是否启用自动清理bundle数据缓存
   * */
  public static boolean enableAutoClearBundleDataCache() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_auto_clear_bundle_cache",
      true
    );
  }

  /**
   * 是否启用自动下滑刷新
   * */
  public static boolean enableAutoPullDownToRefresh() {
    // Reads from episode_player_config rather than lark_opt_config. The episode-related switches
    // in this class use that namespace.
    return AguaEntry.getInstance().getDictValue("episode_player_config", "enable_auto_pull_down_to_refresh", true);
  }

  /**
   * 是否启用沉浸式频道请求场景
   */
  public static boolean enableChannelRequestScene() {
    // The only lookup here in the feeds_channel_v2 namespace.
    return AguaEntry.getInstance().getDictValue(
      "feeds_channel_v2",
      "immersive_channel_request_scene_immersive",
      true
    );
  }

  /**
   * 是否启用检查卡片数据
   */
  public static boolean enableCheckCardArticle() {
    // One of the few switches with default false, so the card check runs only when the remote
    // config turns it on.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "immersive_check_card_article",
      false
    );
  }

  /**
   * 是否启用检查自己是否置顶
   */
  public static boolean enableCheckSelfIsTop() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_check_self_is_top",
      true
    );
  }

  /**
   * 是否启用如若未知播放状态则检查
   */
  public static boolean enableCheckUnknownPlayState() {
    // Default true, so the check for an unknown play state is on by default.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "immersive_enable_check_unknown_play_state",
      true
    );
  }

  /**
   * 是否拉起听文章关闭视频窗口
   */
  public static boolean enableCloseWindowWhenOpenListenVideo() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_close_window_when_open_listen_video",
      true
    );
  }

  /**
   * 是否需要同意后弹出订阅窗
   */
  public static boolean enableContinueShowSubscribeTips() {
    // Default false, so the subscribe panel is not shown again after consent unless the remote
    // config enables it.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "is_continue_show_subscribe_panel_enabled",
      false
    );
  }

  /**
   * 是否启用设备宽度计算
   */
  public static boolean enableDeviceWidthCal() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_device_width_cal",
      true
    );
  }

  /**
   * 是否启用分发视频控制事件
   * */
  public static boolean enableDispatchVideoController() {
    // Episode namespace, default true.
    return AguaEntry.getInstance().getDictValue("episode_player_config", "enable_dispatch_video_controller", true);
  }

  /**
   * 是否启用退后台触点打断
  */
  public static boolean enableEnterBackgroundTouchInterrupt() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_enter_background_touch_interrupt",
      true
    );
  }

  /**
   * 是否启用修复视频连播后评论数未刷新的问题
   * */
  public static boolean enableFixChangeCommentCount() {
    // Episode namespace, default true.
    return AguaEntry.getInstance().getDictValue("episode_player_config", "enable_fix_change_comment_count", true);
  }

  /**
   * 是否启用修复内存泄漏
   */
  public static boolean enableFixMemoryLeak() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_fix_memory_leak",
      true
    );
  }

  /**
   * 是否启用fixPad适配
   */
  public static boolean enableFixPadScale() {
    // Default true. The key is immersive_enable_pad_scale, which differs from the method name.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "immersive_enable_pad_scale",
      true
    );
  }

  /**
   * 是否启用强制释放播放器
   */
  public static boolean enableForceDestroyVideo() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "immersive_enable_force_destroy_video",
      true
    );
  }

  /**
   * 听视频浮窗是否允许直播间上下滑动
   */
  public static boolean enableGestureInListenVideoWindow() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_gesture_in_listen_video_window",
      true
    );
  }

  /**
   * Switch in lark_opt_config, default true.
   */
  public static boolean enableIgnoreImageSizePoint() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_ignore_image_size_point",
      true
    );
  }

  /**
   * Switch for retrying after an immersive play error, default true.
   */
  public static boolean enableImmersivePlayErrorRetry() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_immersive_play_error_retry",
      true
    );
  }

  /**
   * Switch in lark_opt_config, default true.
   */
  public static boolean enableImmersiveStateChangeListener() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "immersive_enable_state_change_listener",
      true
    );
  }

  /**
   * Default true.
   */
  public static boolean enableInterruptDuplicatePlay() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_interrupt_duplicate_play",
      true
    );
  }

  /**
   *  屏幕在听说场景下 是否保持屏幕常亮
   */
  public static boolean enableKeepScreenAlive() {
    // Same lookup shape as the others, written on a single line. Default true.
    return AguaEntry.getInstance().getDictValue("lark_opt_config","enable_keep_screen_alive",true);
  }

  /**
   * 视频在非正方形情况下，是否可以对齐头部
   */
  public static boolean enableListenVideoPositive() {
    // Default false, so top alignment for non-square video is off unless configured.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_listen_video_positive",
      false
    );
  }

  /**
   * Reads from open_video_config, the only lookup in this class that uses that namespace. Default
   * true.
   */
  public static boolean enableLiveErrorRetry() {
    return AguaEntry.getInstance().getDictValue(
      "open_video_config",
      "enable_immersive_live_error_retry",
      true
    );
  }

  /**
   * 是否启用歌词滚动打断
   */
  public static boolean enableLyricScrollInterrupt() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_lyric_scroll_interrupt",
      true
    );
  }

  /**
   * Default true.
   */
  public static boolean enableMobileNetTips() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_mobile_net_tips",
      true
    );
  }

  /**
   * 是否使用新的container大小
   */
  public static boolean enableNewContainerSize() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_new_container_size",
      true
    );
  }

  /**
   * The key is enable_use_new_default_video, which differs from the method name. Default true.
   */
  public static boolean enableNewGetDefaultVideo() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_use_new_default_video",
      true
    );
  }

  /**
   * Default true.
   */
  public static boolean enableNotifyImmersiveLiveRoomPageOffline() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_notify_immersive_live_room_page_offline",
      true
    );
  }

  /**
   * 允许相同ID的文章播放
   */
  public static boolean enablePlayByListArticle() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_play_by_list_article",
      true
    );
  }

  /**
   * Default true. Compare enableSelectedDefinitionPreload, which is a separate key.
   */
  public static boolean enablePreloadByDefinition() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_preload_by_definition",
      true
    );
  }

  /**
   * Default true.
   */
  public static boolean enableReleaseAllControllerWhenFullScreen() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_release_all_controller_when_fullscreen",
      true
    );
  }

  /**
   * Default true.
   */
  public static boolean enableReleaseFunctionController() {
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_release_function_controller",
      true
    );
  }

    /**
   * 是否重新加载首个文章数据
   */
  public static boolean enableReloadFirstArticleData() {
    // Episode namespace, default true.
    return AguaEntry.getInstance().getDictValue("episode_player_config", "enable_reload_first_article_data", true);
  }

  /**
   * 数据为空时是否重新加载种子文章
   */
  public static boolean enableReloadSeedArticleWhenEmpty() {
    // Default false. The key says empty article data, while the method name says seed article.
    return AguaEntry.getInstance().getDictValue(
      "episode_player_config",
      "enable_reload_empty_article_data",
      false
    );
  }

  /**
   * 是否启用去除重复数据
   */
  public static boolean enableRemoveDuplicateData() {
    // Episode namespace. There are separate keys for group, in-place and single de-duplication
    // below, and each is read on its own.
    return AguaEntry.getInstance().getDictValue("episode_player_config", "enable_remove_duplicate_data", true);
  }

  /**
   * 是否启用分组数据去重
   */
  public static boolean enableRemoveGroupDuplicateData() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "episode_player_config",
      "enable_remove_group_duplicate_data",
      true
    );
  }

  /**
   * 是否启用原位替换的数据去重
   */
  public static boolean enableRemovePlaceDuplicateData() {
    // The key is enable_remove_replace_in_place_duplicate_data, which differs from the method
    // name.
    return AguaEntry.getInstance().getDictValue(
      "episode_player_config",
      "enable_remove_replace_in_place_duplicate_data",
      true
    );
  }

  /**
   * 是否启用单项数据去重
   */
  public static boolean enableRemoveSingleDuplicateData() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "episode_player_config",
      "enable_remove_single_duplicate_data",
      true
    );
  }

  public static boolean enableSeamlessSwitchEpisodePlayer() {
    // Episode namespace, default true.
    return AguaEntry.getInstance().getDictValue(
      "episode_player_config",
      "enable_seamless_switch_episode_player",
      true
    );
  }

  /**
   * 是否启用按所选清晰度地址进行预加载
   */
  public static boolean enableSelectedDefinitionPreload() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_selected_definition_preload",
      true
    );
  }

  /**
   * 补偿时是否停止视频
   */
  public static boolean enableStopVideoWhenCompensate() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "immersive_enable_stop_video_when_compensate",
      true
    );
  }

  /**
   * 是否toast形式的提示
   */
  public static boolean enableToastStyleTips() {
    // Reads from immersive_function_config, the namespace also used by the share panel and
    // silent-play getters.
    return AguaEntry.getInstance().getDictValue(
      "immersive_function_config",
      "enable_toast_style_tips",
      true
    );
  }

  /**
   * 是否使用服务端下发的控制
   */
  public static boolean enableUseControlByServer() {
    // Default false, so server-sent control is ignored unless configured.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_use_control_by_server",
      false
    );
  }

  public static boolean enableVideoChoiceEpisode() {
    // Default false.
    return AguaEntry.getInstance().getDictValue(
      "episode_player_config",
      "enable_video_choice_episode",
      false
    );
  }

  public static boolean enableVideoEpisodeCacheData() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "episode_player_config",
      "enable_episode_cache_data",
      true
    );
  }

  public static boolean enableVideoLayoutReset() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_video_layout_reset",
      true
    );
  }

  /**
   * 是否启用重置widget布局
   */
  public static boolean enableWidgetResetLayout() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "enable_reset_widget_layout",
      true
    );
  }

  public static String fixIgnoreForceDarkWhiteList() {
    // The default JSON is built from two concatenated literals into one object with two brand
    // entries. The caller must parse it.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "fix_ignore_force_dark_white_list",
      "{\"oppo\": \"34\"," +
        "\"oneplus\":\"34\"}"
    );
  }

  public static String fixStatusBarDownBrandWhiteList() {
    // Returns JSON text with a single brand entry by default. The caller must parse it.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "fix_status_bar_down_brand_white_list",
      "{\"xiaomi\": \"34\"}"
    );
  }

  /**
   * 获取全屏底部间距（与navigator bar 间距）
   */
  public static int getFullScreenBottomMargin() {
    // Default 0 means no extra bottom margin unless configured.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "full_screen_bottom_margin",
      0
    );
  }

  /**
   * 获取全局沉浸式配置（首次使用时解析并缓存）
   */
  @NonNull
  public static ImmersiveAguaItem getGlobalImmersiveConfig() {
    // getImmersiveConfig never returns null, so after the first call this branch is skipped and
    // the @NonNull contract holds.
    if (globalImmersiveConfig == null) {
      globalImmersiveConfig = getImmersiveConfig();
    }
    return globalImmersiveConfig;
  }

  /**
   * 获取自动播放下一个视频提示
   */
  public static String getGotoNextTips() {
    // If the configured text is null or empty, the string resource is used. Otherwise the
    // configured text is returned as is.
    String autoDealNextTips = getGlobalImmersiveConfig().autoDealNextTips;
    return StringUtil.isEmptyWithNull(autoDealNextTips) ?
      ResHelper.getString(R.string.st_auto_deal_next_tips) : autoDealNextTips;
  }

  /**
   * 沉浸式相关配置
   * @return data item from agua
   */
  @NonNull
  public static ImmersiveAguaItem getImmersiveConfig() {
    // Unlike getDictValue, this fetches the whole namespace value as one string, which is then
    // logged at debug level.
    String aguaInfo = AguaEntry.getInstance().getValue(AGUA_BAILING_CONFIG_NAME_SPACE);
    Logger.d(TAG, "initBailingConfigValue aguaInfo = " + aguaInfo);
    // When the parse yields null, a fresh ImmersiveAguaItem with its own field defaults is
    // returned instead, so callers never see null.
    ImmersiveAguaItem item = GsonUtil.parse(aguaInfo, ImmersiveAguaItem.class);
    return item == null ? new ImmersiveAguaItem() : item;
  }

  public static boolean getImmersiveLandscapeEnable() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "immersive_landscape_enable",
      true
    );
  }

  public static int getImmersivePlayerNetworkRetryCount() {
    // Default 2 retries.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "immersive_player_network_retry_count",
      2
    );
  }

  public static int getImmersivePlayerNetworkTimeout() {
    // Default 10000. The key name gives the unit as milliseconds.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "immersive_player_timeout_millis",
      10000
    );
  }

  public static boolean getImmersiveTitleTagEnableOpMark() {
    // Reads a single key from the lark_config namespace, not from the parsed ImmersiveAguaItem.
    return AguaEntry.getInstance().getDictValue(
      AGUA_BAILING_CONFIG_NAME_SPACE,
      "title_tag_enable_opmark",
      true
    );
  }

  public static int getImmersiveLayoutRetryTimes() {
    // Default 3.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "layout_retry_times",
      3
    );
  }

  /**
   * 直播背景模糊遮罩透明度，超出[0,1]时取0.1
   */
  public static float getLiveBlurBgMaskAlpha() {
    float liveBlurBgMaskAlpha = getGlobalImmersiveConfig().liveBlurBgMaskAlpha;
    // Values inside 0 to 1 pass through, for example 0.4 returns 0.4. Values outside it become
    // 0.1, for example 1.5 or -0.2 both return 0.1. A NaN fails both comparisons and is returned
    // unchanged.
    return (liveBlurBgMaskAlpha < 0 || liveBlurBgMaskAlpha > 1) ? 0.1F : liveBlurBgMaskAlpha;
  }

  public static int getMaxExitWindowTipsCount() {
    // Default 1.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "get_max_exit_window_tips_count",
      1
    );
  }

  public static int getMaxScreenDiffSize() {
    // Default 100.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "get_screen_max_diff_size",
      100
    );
  }

  public static int getMaxStartPlayTipsCount() {
    // Default 1.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "get_max_start_play_tips_count",
      1
    );
  }

  /**
   * 网络错误提示，未配置时使用默认文案
   */
  public static String getNetworkErrorTips() {
    // This calls getImmersiveConfig directly rather than the cached global config. It re-parses
    // the JSON on every call and so reflects the latest value, unlike the other config-object
    // getters.
    String networkErrorTips = getImmersiveConfig().networkErrorTips;
    return StringUtil.isEmptyWithNull(networkErrorTips) ?
      ResHelper.getString(R.string.st_no_network) : networkErrorTips;
  }

  public static int getRateTouchDistance() {
    // The default is a dimension resource read as an int. It is resolved on every call, even when
    // a remote value exists.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "get_rate_touch_distance",
      ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_120)
    );
  }

  public static int getRequestDataDuration() {
    // Default 3000. The key name calls it a delay time.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "landscape_rt_request_delay_time",
      3000
    );
  }

  /**
   * 信息流顶部遮罩透明度，超出[0,1]时取0
   */
  public static float getFeedsTopMaskAlpha() {
    float feedsTopMaskAlpha = getGlobalImmersiveConfig().feedsTopMaskAlpha;
    // Values outside 0 to 1 fall back to 0, for example 2.0 returns 0 and 0.3 returns 0.3. A NaN
    // passes through unchanged.
    return (feedsTopMaskAlpha < 0 || feedsTopMaskAlpha > 1) ? 0 : feedsTopMaskAlpha;
  }

  public static String getShareText() {
    // The default is the resource string R.string.more, resolved on each call.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "immersive_share_title_content",
      ResHelper.getString(R.string.more)
    );
  }

  public static String getTitleExpandHint() {
    String titleExpandHint = getGlobalImmersiveConfig().titleExpandHint;
    // Only the resource fallback gets a leading space. A configured hint is returned without one,
    // so it must include any spacing itself.
    return StringUtil.isEmptyWithNull(titleExpandHint) ? " " + ResHelper.getString(R.string.immersive_title_expand_hint)
      : titleExpandHint;
  }

  public static boolean hiddenSharePanelClarity() {
    // The share panel "hidden" flags all default false, so each item stays visible unless the
    // remote config hides it.
    return AguaEntry.getInstance().getDictValue(
      "immersive_function_config",
      "clarity_hidden",
      false
    );
  }

  public static boolean hiddenSharePanelClearScreen() {
    // Default false.
    return AguaEntry.getInstance().getDictValue(
      "immersive_function_config",
      "clear_screen_hidden",
      false
    );
  }

  public static boolean hiddenSharePanelPlayCast() {
    // Default false.
    return AguaEntry.getInstance().getDictValue(
      "immersive_function_config",
      "cast_hidden",
      false
    );
  }

  public static boolean hiddenSharePanelPlaySetting() {
    // Default false.
    return AguaEntry.getInstance().getDictValue(
      "immersive_function_config",
      "play_setting_hidden",
      false
    );
  }

  public static boolean hiddenSharePanelSpeed() {
    // Default false.
    return AguaEntry.getInstance().getDictValue(
      "immersive_function_config",
      "speed_hidden",
      false
    );
  }

  public static boolean isOnlySupportScreenStatus() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "is_only_support_screen_change",
      true
    );
  }

  public static boolean needCheckAndShowPlayIconWhenEnterForeground() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "check_and_show_play_icon_when_enter_foreground",
      true
    );
  }

  public static boolean needPopCommentWhenEntry() {
    // Default true. popCommentWhenEntryTimeout supplies the matching timeout.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "need_pop_comment_when_entry",
      true
    );
  }

  public static long popCommentWhenEntryTimeout() {
    // The default is the int literal 1000, so the lookup is typed by an int and the result is
    // widened to long on return.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "pop_comment_when_entry_timeout",
      1000
    );
  }

  // 视频替换请求是否跟随业务方
  public static boolean replaceRequestFollowByBiz() {
    // Default false.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "is_video_replace_request_follow_biz",
      false
    );
  }

  public static int preloadEpisodeMaxCount() {
    // Default 1. The key is episode_replace_video_request_count, which differs from the method
    // name.
    return AguaEntry.getInstance().getDictValue(
      "episode_player_config",
      "episode_replace_video_request_count",
      1
    );
  }

  public static int preloadEpisodeRetryCount() {
    // Default 1.
    return AguaEntry.getInstance().getDictValue(
      "episode_player_config",
      "preload_episode_retry_max_count",
      1
    );
  }

  public static boolean requestLandscapeDataEnable() {
    // Default true.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "is_request_landscape_data_enabled",
      true
    );
  }

  /**
   * 开始播放时是否重置播放位置
   */
  public static boolean resetPlayPositionWhenStartPlay() {
    // Default true, so the play position is reset at start unless configured otherwise.
    return AguaEntry.getInstance().getDictValue(
      "lark_opt_config",
      "reset_play_position_when_start_play",
      true
    );
  }

  public static String silentPlayAlertDesc() {
    // The default is a string resource, resolved on every call even when a configured text exists.
    return AguaEntry.getInstance().getDictValue(
      "immersive_function_config",
      "silent_play_alert_desc",
      ResHelper.getString(R.string.st_immersive_silent_play_alert_desc)
    );
  }

  public static boolean skipVideoStartCompensate() {
    // Episode namespace, default true.
    return AguaEntry.getInstance().getDictValue("episode_player_config", "skip_video_start_compensate", true);
  }

  /**
   * 是否支持展示多个tag
   */
  public static boolean titleSupportMultipleLabel() {
    return AguaEntry.getInstance().getDictValue(
      AGUA_BAILING_CONFIG_NAME_SPACE,
      "title_support_multiple_label",
      true
    );
  }

  public static int triggerPreloadEpisodeCount() {
    // Default 0.
    return AguaEntry.getInstance().getDictValue("episode_player_config", "trigger_preload_episode_count", 0);
  }


  public static String getEpisodeLoadingTips() {
    // The default loading text comes from a string resource, resolved on each call.
    return AguaEntry.getInstance().getDictValue("episode_player_config", "episode_change_loading_text", ResHelper.getString(R.string.st_episode_loading_tips));
  }

  public static int getEpisodePlayRecordSaveTime() {
    // Default 5. The unit is not stated here.
    return AguaEntry.getInstance().getDictValue("episode_player_config", "episode_play_record_save_time", 5);
  }

  public static String getPlayUrlChangeTips() {
    // The default tip text comes from a string resource, resolved on each call.
    return AguaEntry.getInstance().getDictValue("lark_opt_config", "immersive_article_play_url_has_changed_tips", ResHelper.getString(R.string.st_feeds_article_video_source_change));
  }
}
