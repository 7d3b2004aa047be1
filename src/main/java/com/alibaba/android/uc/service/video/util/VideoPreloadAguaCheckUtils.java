/*
 * Checks and converts preload settings read from VideoPreloadAguaConfigHelper. A card exposure
 * range counts as valid only if VALID_RANGE_LIST contains it; getCardExposurePercent scales a
 * valid range by 0.1 and falls back to 0.4 otherwise, and getFiredVideoLength turns a negative
 * preload duration into 0.
 */
package com.alibaba.android.uc.service.video.util;

import com.alibaba.android.uc.service.video.preload.VideoPreloadAguaConfigHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;

/**
 * 视频预加载校验配置工具类
 *
 */
public class VideoPreloadAguaCheckUtils {
    private static transient IpChange $ipChange;

    private static boolean isValidRange(int cardExposureRange) {
        if (AndroidInstantRuntime.support($ipChange, "98306")) {
            return (boolean) $ipChange.ipc$dispatch("98306", new Object[]{cardExposureRange});
        }
        // The range is boxed to Integer and compared with the list's elements by equals.
        return Arrays.asList(VideoPreloadAguaConfigHelper.VALID_RANGE_LIST).contains(cardExposureRange);
    }

    /**
     * 校验配置内容是否有效
     *
     * @return true 有效; false 无效
     */
    public static boolean checkConfigRangeValid() {
        if (AndroidInstantRuntime.support($ipChange, "98305")) {
            return (boolean) $ipChange.ipc$dispatch("98305", new Object[]{});
        }
        boolean valid = true;
        // Valid stays true unless the current range is missing from VALID_RANGE_LIST.
        if (!isValidRange(VideoPreloadAguaConfigHelper.getCardExposureRange())) {
            valid = false;
        }
        return valid;
    }

    /**
     * 获取内容的曝光比例
     * 默认为0.4 (对应的rangeValue为4)
     */
    public static float getCardExposurePercent() {
        if (AndroidInstantRuntime.support($ipChange, "98307")) {
            return (float) $ipChange.ipc$dispatch("98307", new Object[]{});
        }
        // 计算逻辑为 rangeValue 乘以0.1
        float exposurePercent = 0.4f;
        int rangeValue = VideoPreloadAguaConfigHelper.getCardExposureRange();
        if (isValidRange(rangeValue)) {
            // Example: if 6 is in the valid list, the result is 6 * 0.1f, about 0.6; a range
            // outside the list keeps 0.4.
            exposurePercent = rangeValue * 0.1f;
        }
        return exposurePercent;
    }

    /**
     * 获取预加载视频的时长
     *
     * @return 预加载时长，配置小于0时返回0
     */
    public static long getFiredVideoLength() {
        if (AndroidInstantRuntime.support($ipChange, "98308")) {
            return (long) $ipChange.ipc$dispatch("98308", new Object[]{});
        }
        long duration = VideoPreloadAguaConfigHelper.getPreloadDuration();
        // Example: -1 becomes 0, while 0 and positive durations are returned unchanged.
        return duration < 0 ? 0 : duration;
    }
}
