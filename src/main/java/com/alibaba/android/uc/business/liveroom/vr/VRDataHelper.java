/*
 * Converts raw VR codes from VRConst into annotated int values, mapping each known code and
 * folding every other input into a default.
 */
package com.alibaba.android.uc.business.liveroom.vr;

import com.alibaba.android.uc.business.liveroom.lwp.model.LiveShowType;
import com.alibaba.android.uc.business.liveroom.lwp.model.VideoStreamType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class VRDataHelper {
    private static transient IpChange $ipChange;

    /**
     * 转换为 vr引导策略
     */
    @VRGuideStrategyType
    public static int adaptGuideStrategy(int strategy) {
        if (AndroidInstantRuntime.support($ipChange,"89516")) {
            return (int) $ipChange.ipc$dispatch("89516", new Object[]{strategy});
        }
        // 1 maps to always-open and 2 to single-lifecycle; any other value, unknown ones included,
        // turns the guide off.
        switch (strategy) {
            case VRConst.VR_GUIDE_STRATEGY_ALWAYS_OPEN:
                return VRGuideStrategyType.GUIDE_STRATEGY_ALWAYS_OPEN;
            case VRConst.VR_GUIDE_STRATEGY_SINGLE_LIFECYCLE:
                return VRGuideStrategyType.GUIDE_STRATEGY_SINGLE_LIFECYCLE;
        }
        return VRGuideStrategyType.GUIDE_STRATEGY_CLOSE;
    }

    /**
     * 直播流类型转换
     */
    @LiveShowType
    public static int adaptShowType(int showType) {
        if (AndroidInstantRuntime.support($ipChange,"89517")) {
            return (int) $ipChange.ipc$dispatch("89517", new Object[]{showType});
        }
        // Only the VR code 1 yields 1; every other input, unknown ones included, yields 0.
        switch (showType) {
            case VRConst.LIVE_SHOW_TYPE_VR:
                return 1;
        }
        return 0;
    }

    /**
     * 视频流类型转换
     */
    @VideoStreamType
    public static int adaptStreamType(int streamType) {
        if (AndroidInstantRuntime.support($ipChange,"89518")) {
            return (int) $ipChange.ipc$dispatch("89518", new Object[]{streamType});
        }
        // Same rule as the show type: 1 for the VR stream code, 0 for anything else.
        switch (streamType) {
            case VRConst.STREAM_TYPE_VR:
                return 1;
        }
        return 0;
    }
}
