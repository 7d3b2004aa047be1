/*
 * Static accessors that read video-player switches and tuning numbers from the AguaEntry
 * singleton's dictionary. Most use the open_video_config namespace; a few use cdn_trace_config or
 * show_net_toast_tips_config. Each method does its own getDictValue lookup with a hard-coded third
 * argument. The one exception is useNewPlayerController, which reads once and then serves a cached
 * value. Key names are kept as public constants so other code can refer to the same entries, and
 * only getSignLanguageVideoAgua and getErrorRetryFilterAgua test the instance for null before
 * using it.
 */
package com.calteno.open.video.util;

import com.alibaba.android.agua.export.AguaEntry;

public class VideoAguaConfigHelper {


  /**
   * Namespace passed as the first getDictValue argument by most methods below.
   */
  public static final String VIDOE_AGUA_CONFIG_NAME_SPACE = "open_video_config";

  /**
   * Agua 配置：鉴权url检查开关
   */
  public static final String AGUA_CHECK_AUTH_URL_CHECK_ENABLE_KEY = "auth_url_check_enable";
  /**
   * Agua 手语视频
   */
  public static final String AGUA_SIGN_LANGUAGE_ENABLE_KEY = "sign_language_enable";
  /**
   * 直播异常降级
   */
  public static final String ENABLE_BAILING_LIVE_DOWNGRADE = "enable_bailing_live_downgrade";
  /**
   * 小窗播放出错时展示loading
   */
  public static final String FLOATING_SHOW_LOADING_WHEN_ERROR = "floating_show_loading_when_error";
  /**
   * 手语视频开启值
   */
  public static final int AGUA_SIGN_LANGUAGE_ENABLE = 1;
  /**
   * 错误重试过滤
   */
  public static final String AGUA_ERROR_RETRYING_FILTER_KEY = "error_retrying_filter_switch";

  /**
   * 默认false
   */
  public static final boolean DEFAULT_AGUA_ERROR_RETRYING_FILTER = false;

  /**
   * Four int constants 0 to 3 are kept alongside the auth-null check; enableCheckVideoAuthNull
   * itself passes a literal 0 rather than NULL_CHECK_AUTH_NULL.
   */
  public static final int NULL_CHECK_AUTH_NULL = 0;
  public static final int VIDEO_CHECK_AUTH_NULL = 2;
  public static final int ALL_CHECK_AUTH_NULL = 3;
  public static final int DEFAULT_LIVE_CHECK_AUTH_NULL = 1;

  // 播放失败后总是展示loading
  public static final String ENABLE_PLAYER_FAIL_ALWAYS_LOADING = "enable_player_fail_always_loading";
  // 播放失败定时器重试
  public static final String TIMER_AUTO_RETRY_MARK = "timer_auto_retry_mark";

  // 无网toast展示配置参数
  public static final String SHOW_NET_TOAST_TIPS_CONFIG = "show_net_toast_tips_config";


  // 记录 ACTIVITY PAUSE 时的回放时间
  public static final String RECORD_POSITION_WHEN_ACTIVITY_PAUSE = "record_position_when_activity_pause";
  // 切换新的控条样式
  public static final String USE_NEW_PLAYER_CONTROLLER = "use_new_player_controller";
  /**
   * Holds the first value read by useNewPlayerController and means something only once
   * controllerConfigLoaded is true.
   */
  private static boolean cachedNewPlayerController;
  /**
   * Set after the first lookup so useNewPlayerController never queries again; both fields are
   * static, so every caller shares this cache.
   */
  private static boolean controllerConfigLoaded;
  /**
   * Public and separate from the cache above; nothing in this class writes to it, so it stays
   * false unless other code assigns it.
   */
  public static boolean useNewPlayerController;


  /**
   * 使用异步播放器回调开关
   */
  public static final String ENABLE_ASYNC_PLAYER_CALLBACK = "enable_async_player_callback";


  /**
   * Reads enable_header from the cdn_trace_config namespace rather than the video namespace, with
   * true as the third argument.
   */
  public static boolean enableHttpHeader() {
    return AguaEntry.getInstance().getDictValue(
            "cdn_trace_config", "enable_header", true);
  }


  /**
   * 是否允许自动降级到软解
   */
  public static boolean enableAutoDowngradeSoft() {
    return AguaEntry.getInstance().getDictValue(
            VIDOE_AGUA_CONFIG_NAME_SPACE, "enable_auto_downgrade_soft", false);
  }

  /**
   * 视频资源播放时鉴权url为空检测开关
   * kv 0 返回不检查
   */
  public static int enableCheckVideoAuthNull() {
    // Returns the raw int with 0 as the third argument; the doc comment says 0 means no check, and
    // what other values mean is left to callers.
    return AguaEntry.getInstance().getDictValue(
            VIDOE_AGUA_CONFIG_NAME_SPACE, "enable_check_video_auth_null", 0);
  }

  /**
   * 出错时的hover on处理开关
   */
  public static boolean enableInterceptHoverOnWhenError() {
    return AguaEntry.getInstance().getDictValue(
            VIDOE_AGUA_CONFIG_NAME_SPACE, "enable_hover_on_when_error", false);
  }


  /**
   * The third argument is 1000, and the result is returned without any range check, as with the
   * two interval getters below.
   */
  public static int getMaxRetryTimes(){
    return AguaEntry.getInstance().getDictValue(VIDOE_AGUA_CONFIG_NAME_SPACE, "timer_max_retry_times", 1000);
  }
  /**
   * The int literal 10 widens to the long return type; the min and max intervals are independent
   * reads, so they are never compared here.
   */
  public static long getTimerRetryMinIntervalSecond(){
    return AguaEntry.getInstance().getDictValue(VIDOE_AGUA_CONFIG_NAME_SPACE, "timer_retry_min_interval", 10);
  }
  public static long getTimerRetryMaxIntervalSecond(){
    return AguaEntry.getInstance().getDictValue(VIDOE_AGUA_CONFIG_NAME_SPACE, "timer_retry_max_interval", 60);
  }


  /**
   * 修复播放器双击问题的开关
   */
  public static boolean getFixPlayerDoubleClickAgua(){
    return AguaEntry.getInstance().getDictValue(VIDOE_AGUA_CONFIG_NAME_SPACE, "fix_player_double_click", true);
  }

  /**
   * The third argument for fix_throttle_operation_delay, and also the replacement used when the
   * configured value is not positive.
   */
  private static long defaultFixThrottleDelay = 1000;

  /**
   * 给外层点击事件加节流控制
   */
  public static boolean getFixThrottleOperation(){
    return AguaEntry.getInstance().getDictValue(VIDOE_AGUA_CONFIG_NAME_SPACE, "fix_throttle_operation",true);
  }

  public static long getFixThrottleDelay(){
    long delay = AguaEntry.getInstance().getDictValue(VIDOE_AGUA_CONFIG_NAME_SPACE, "fix_throttle_operation_delay", defaultFixThrottleDelay);
    // A configured 0 or -5 yields 1000, while 300 is returned as 300.
    return delay <= 0 ? defaultFixThrottleDelay : delay;
  }

  /**
   * 播放失败后总是展示loading
   */
  public static boolean enablePlayerFailAlwaysLoading() {
    return AguaEntry.getInstance().getDictValue(
            VIDOE_AGUA_CONFIG_NAME_SPACE, ENABLE_PLAYER_FAIL_ALWAYS_LOADING, true);
  }

  /**
   * 播放失败定时器重试开关
   */
  public static boolean isEnablePlayerFailTimerRetry() {
    return AguaEntry.getInstance().getDictValue(
            VIDOE_AGUA_CONFIG_NAME_SPACE, "enable_player_fail_timer_retry", true);
  }

  /**
   * 播放失败重试时是否依赖直播状态
   */
  public static boolean isDependencyLiveStatusWhenErrorRetry() {
    return AguaEntry.getInstance().getDictValue(
            VIDOE_AGUA_CONFIG_NAME_SPACE, "enable_live_status_when_error_retry", true);
  }

  /**
   * error重试开关
   */
  public static boolean enableStatErrorAutoRetry() {
    // Reads the same key string as the TIMER_AUTO_RETRY_MARK constant, written here as a literal,
    // with true as the third argument.
    return AguaEntry.getInstance().getDictValue(
            VIDOE_AGUA_CONFIG_NAME_SPACE, "timer_auto_retry_mark", true);
  }
  public static boolean getSignLanguageVideoAgua() {
    // Starts at 1, so a null AguaEntry instance leaves the feature on; a configured 0 or 2 turns
    // it off, since only exactly 1 counts as enabled.
    Integer switchValue = 1;

    AguaEntry aguaEntry = AguaEntry.getInstance();
    if (aguaEntry != null) {
      switchValue = aguaEntry.getDictValue(
              VIDOE_AGUA_CONFIG_NAME_SPACE, AGUA_SIGN_LANGUAGE_ENABLE_KEY, AGUA_SIGN_LANGUAGE_ENABLE);
    }

    // The null test runs first; comparing the Integer with the int 1 then unboxes it, so the match
    // is numeric and not by reference.
    return switchValue != null && switchValue == 1;
  }
  public static boolean floatingNeedLoadingWhenError() {
    return AguaEntry.getInstance().getDictValue(
            VIDOE_AGUA_CONFIG_NAME_SPACE, FLOATING_SHOW_LOADING_WHEN_ERROR, true);
  }



  public static boolean getCheckAuthUrlAgua() {
    return AguaEntry.getInstance().getDictValue(VIDOE_AGUA_CONFIG_NAME_SPACE, AGUA_CHECK_AUTH_URL_CHECK_ENABLE_KEY, true);
  }

  /**
   * 错误重试过滤开关
   */
  public static boolean getErrorRetryFilterAgua(){
    // Boxed so that a null result can be tested; it starts at the false default, which is also
    // what a null AguaEntry instance yields.
    Boolean switchValue = DEFAULT_AGUA_ERROR_RETRYING_FILTER;
    AguaEntry aguaEntry = AguaEntry.getInstance();
    if(aguaEntry != null){
      switchValue = aguaEntry.getDictValue(VIDOE_AGUA_CONFIG_NAME_SPACE, AGUA_ERROR_RETRYING_FILTER_KEY,DEFAULT_AGUA_ERROR_RETRYING_FILTER);
    }
    // True only for a non-null true value; the == true unboxes after the null test has already
    // passed.
    return switchValue != null && switchValue == true;
  }


  /**
   * 直播异常降级
   */
  public static boolean enableBailingErrorDownGrade() {
    return AguaEntry.getInstance().getDictValue(
            VIDOE_AGUA_CONFIG_NAME_SPACE, ENABLE_BAILING_LIVE_DOWNGRADE, true);
  }

  /**
   * 是否记录错误重试的播放id
   */
  public static boolean enableRecordErrorRetryPlayId() {
    return AguaEntry.getInstance().getDictValue(
            VIDOE_AGUA_CONFIG_NAME_SPACE, "enable_record_error_retry_play_id", true);
  }

  /**
   * 配置是否显示网络toast提示
   */
  public static boolean getShowNetToastTips() {
    // Uses the show_net_toast_tips_config namespace with the key enable;
    // isShowNetToastTipsLongTime reads is_long_time from the same namespace.
    return AguaEntry.getInstance().getDictValue(
            SHOW_NET_TOAST_TIPS_CONFIG, "enable", true);
  }

  /**
   * 配置网络toast提示是否长时间展示
   */
  public static boolean isShowNetToastTipsLongTime() {
    return AguaEntry.getInstance().getDictValue(
            SHOW_NET_TOAST_TIPS_CONFIG, "is_long_time", true);
  }


  /**
   * 直播降级监控修复开关
   */
  public static boolean validateLiveDowngradeMonitor(){
    return AguaEntry.getInstance().getDictValue(
            VIDOE_AGUA_CONFIG_NAME_SPACE, "fix_live_downgrade_monitor", true);
  }

  public static boolean enableAsyncPlayerCallback(){
    return AguaEntry.getInstance().getDictValue(VIDOE_AGUA_CONFIG_NAME_SPACE, ENABLE_ASYNC_PLAYER_CALLBACK, true);
  }


  /**
   * 清除状态是否依赖idle
   */
  public static boolean clearStateDependenceIdle(){
    return AguaEntry.getInstance().getDictValue(VIDOE_AGUA_CONFIG_NAME_SPACE, "clear_state_dependence_idle", false);
  }


  /**
   * Activity pause 时记录视频播放位置的开关
   */
  public static boolean recordPositionWhenActivityPause() {
    return AguaEntry.getInstance().getDictValue(
        VIDOE_AGUA_CONFIG_NAME_SPACE, RECORD_POSITION_WHEN_ACTIVITY_PAUSE, true);
  }

  /**
   * Loads on the first call and returns the cached value from then on, so later changes to the
   * config entry are not seen by this method.
   */
  public static boolean useNewPlayerController() {
    if (!controllerConfigLoaded) {
      cachedNewPlayerController = AguaEntry.getInstance().getDictValue(
          VIDOE_AGUA_CONFIG_NAME_SPACE, USE_NEW_PLAYER_CONTROLLER, true);
      controllerConfigLoaded = true;
    }
    return cachedNewPlayerController;
  }
}
