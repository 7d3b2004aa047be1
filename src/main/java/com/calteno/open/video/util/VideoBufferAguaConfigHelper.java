/*
 * Reads dynamic-buffer settings from the video_buffer_config namespace of the AguaEntry
 * dictionary. These are two on/off switches, the list of business ids the feature applies to,
 * three durations, and a peak-period start and end. Each getter does its own lookup with a
 * fallback constant defined here. No getter caches, combines or checks values against another, so
 * a rule such as start before end is left to callers.
 */
package com.calteno.open.video.util;

import com.alibaba.android.agua.export.AguaEntry;

import java.util.ArrayList;

import org.json.JSONArray;

public class VideoBufferAguaConfigHelper {

  public static final String AGUA_DYNAMIC_BUFFER_ENABLE_KEY = "dynamic_buffer_enable";
  public static final String AGUA_VR_DYNAMIC_BUFFER_ENABLE = "vr_dynamic_buffer_enable";
  /**
   * Shared third argument for both buffer switches.
   */
  public static final boolean ENABLE_DEFAULT = false;
  public static final String AGUA_EFFECT_BUSINESS_KEY = "dynamic_buffer_effect_business";
  /**
   * Used with the next constant as the fallback list when the configured list comes back null or
   * empty.
   */
  public static final String DEFAULT_EFFECT_BUSINESS = "0";
  public static final String DEFAULT_EFFECT_BUSINESS_OTHER = "1";
  public static final String AGUA_PEAK_START_TIME_KEY = "peak_period_start_time";
  public static final String AGUA_PEAK_END_TIME_KEY = "peak_period_end_time";
  public static final String AGUA_BUFFER_DEFAULT_DURATION_KEY = "dynamic_buffer_default_duration";
  public static final String AGUA_BUFFER_FIRST_FIRED_TIME_KEY = "dynamic_buffer_first_fired_time";
  public static final String AGUA_MAX_BUFFER_DURATION_KEY = "max_buffer_duration";

  public static final int DEFAULT_PEAK_START_TIME = 6;
  public static final int DEFAULT_PEAK_END_TIME = 23;
  public static final int MIN_PEAK_TIME = 0;
  public static final int MAX_PEAK_TIME = 24;
  /**
   * Duration fallbacks: 10 * 1000L is 10000, 20 * 1000L is 20000 and 50 * 1000L is 50000; the L
   * suffix keeps the multiplication in long.
   */
  public static final long DYNAMIC_BUFFER_DEFAULT_DURATION = 10 * 1000L;
  public static final long DYNAMIC_BUFFER_FIRST_FIRED_TIME = 20 * 1000L;
  public static final long MAX_BUFFER_DURATION = 50 * 1000L;
  public static final int INVALID_TIME_FLAG = -1;

  /**
   * 是否打开动态缓冲开关
   */
  public static boolean isDynamicBufferEnable() {
    return AguaEntry.getInstance().getDictValue(
            "video_buffer_config", AGUA_DYNAMIC_BUFFER_ENABLE_KEY, ENABLE_DEFAULT);
  }


  public static boolean vrDynamicBufferEnable(){
    return AguaEntry.getInstance().getDictValue("video_buffer_config", AGUA_VR_DYNAMIC_BUFFER_ENABLE, ENABLE_DEFAULT);
  }

  /**
   * 获取允许生效的业务
   */
  public static ArrayList<String> getDynamicBufferEffectBusiness() {
    ArrayList<String> effectBusiness = new ArrayList<>();
    // An empty array is passed as the third argument; whether the result is null or has no
    // entries, the method ends with the two default ids.
    JSONArray wtf = new JSONArray();
    JSONArray businessList = AguaEntry.getInstance().getDictValue(
            "video_buffer_config", AGUA_EFFECT_BUSINESS_KEY, wtf);
    if (businessList == null) {
      effectBusiness.add(DEFAULT_EFFECT_BUSINESS);
      effectBusiness.add(DEFAULT_EFFECT_BUSINESS_OTHER);
    } else {
      // Appends each entry's string form in order; for example ["2","5"] gives [2, 5], and
      // duplicates are kept.
      for (int i = 0; i < businessList.length(); i++) {
        if (businessList.optString(i) != null) {
          effectBusiness.add(businessList.optString(i));
        }
      }
      // An array with no entries, such as [], yields ["0", "1"], the same as a null result, so the
      // returned list is never empty.
      if (effectBusiness.size() == 0) {
        effectBusiness.add(DEFAULT_EFFECT_BUSINESS);
        effectBusiness.add(DEFAULT_EFFECT_BUSINESS_OTHER);
      }
    }
    return effectBusiness;
  }

  /**
   * 默认缓冲时间
   */
  public static long getDynamicBufferDefaultDuration() {
    return AguaEntry.getInstance().getDictValue(
            "video_buffer_config", AGUA_BUFFER_DEFAULT_DURATION_KEY, DYNAMIC_BUFFER_DEFAULT_DURATION);
  }

  /**
   * 首次下发缓冲时间
   */
  public static long getDynamicBufferFirstFiredTime() {
    return AguaEntry.getInstance().getDictValue(
            "video_buffer_config", AGUA_BUFFER_FIRST_FIRED_TIME_KEY, DYNAMIC_BUFFER_FIRST_FIRED_TIME);
  }
  /**
   * 缓冲的最大时长
   */
  public static long getMaxBufferDuration() {
    return AguaEntry.getInstance().getDictValue(
            "video_buffer_config", AGUA_MAX_BUFFER_DURATION_KEY, MAX_BUFFER_DURATION);
  }

  /**
   * 峰值时间开始时间，0～24的整数
   */
  public static int getPeakPeriodStartTime() {
    // Returned unclamped: MIN_PEAK_TIME and MAX_PEAK_TIME are not applied here, so callers must
    // check the 0 to 24 range themselves, in this getter and the end-time one.
    return AguaEntry.getInstance().getDictValue(
            "video_buffer_config", AGUA_PEAK_START_TIME_KEY, DEFAULT_PEAK_START_TIME);
  }

  /**
   * 峰值时间结束时间，0～24的整数
   */
  public static int getPeakPeriodEndTime() {
    return AguaEntry.getInstance().getDictValue(
            "video_buffer_config", AGUA_PEAK_END_TIME_KEY, DEFAULT_PEAK_END_TIME);
  }


}
