/*
 * Reads VR playback settings from AguaEntry under vr_config: an unsupported-playback tip string, a
 * guide strategy number and a hard-decode flag. Fallbacks come from a string resource and two
 * static fields.
 */
package com.calteno.open.video.util;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;

public class VRAguaConfigHelper {
    private static transient IpChange $ipChange;

    public static final String VR_AGUA_CONFIG_NAME_SPACE = "vr_config";
    /**
     * Fallbacks passed to AguaEntry when it has no value; they are mutable statics, but nothing in
     * this class writes to them.
     */
    private static boolean hardDecodeDefault = true;
    private static int vrGuideStrategyDefault = 1;

    /**
     * 播放vr视频不支持时的提示
     */
    public static String getUnSupportTipsAgua() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47241")) {
            return (String) change.ipc$dispatch("47241", new Object[0]);
        }
        // The resource string is both the fallback and the replacement when the configured text is
        // empty or whitespace only, so the tip is blank only if the resource is.
        String tips =  AguaEntry.getInstance().getDictValue(VR_AGUA_CONFIG_NAME_SPACE, "unsupport_tips", ResHelper.getString(R.string.st_video_unsupport_tips));
        return StringUtil.isEmptyWithTrim(tips) ? ResHelper.getString(R.string.st_video_unsupport_tips) : tips;
    }

    /**
     * vr视频启播引导策略
     */
    public static int getVRGuideStrategy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47244")) {
            return (Integer) change.ipc$dispatch("47244", new Object[0]);
        }
        // Returns the configured number as is, with vrGuideStrategyDefault, 1, as fallback; the
        // meaning of each value is left to callers.
        return AguaEntry.getInstance().getDictValue(VR_AGUA_CONFIG_NAME_SPACE, "vr_guide_strategy", vrGuideStrategyDefault);
    }

    // 是否开启vr内部视频启用硬解
    public  static boolean getVRHardDecodeAgua() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "47250")) {
            return (Boolean) change.ipc$dispatch("47250", new Object[0]);
        }
        // Unlike the other getters, this one checks for a null AguaEntry instance and then keeps
        // hardDecodeDefault.
        AguaEntry entry = AguaEntry.getInstance();
        boolean res = hardDecodeDefault;
        if (entry != null) {
            res = entry.getDictValue(VR_AGUA_CONFIG_NAME_SPACE, "hard_decode", hardDecodeDefault);
        }
        return res;
    }
}
