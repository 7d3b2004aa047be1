/*
 * Reads TV-tab settings from AguaEntry dictionaries, with a fixed default for each key.
 * getEnableTVProportion turns the colon-separated model blacklist from getTVProportionBlackList
 * into a yes/no answer for the current device. The other methods each return a single configured
 * value.
 */
package com.alibaba.android.uc.business.tvstation;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class STTvConfigHelper {
    private static transient IpChange $ipChange;

    public static boolean getEnableTVProportion() {
        if (AndroidInstantRuntime.support($ipChange, "90483")) {
            return (boolean) $ipChange.ipc$dispatch("90483", new Object[0]);
        }
        // An empty blacklist or an empty split result both mean enabled. Only an exact,
        // case-sensitive match with Build.MODEL disables the feature, e.g. "A:B" gives false on
        // model "B" and true on model "b".
        String blackListTxt = getTVProportionBlackList();
        if (TextUtils.isEmpty(blackListTxt)) {
            //当前不配置黑名单
            return true;
        }
        String[] blackListTxtArray = blackListTxt.split(":");
        if (CollectionUtil.isEmpty(blackListTxtArray)) {
            //解析黑名单出现问题
            return true;
        }
        for (String item : blackListTxtArray) {
            if (TextUtils.equals(item, Build.MODEL)) {
                //该型号在配置中 必须关闭比例切换
                return false;
            }
        }
        //当前不在黑名单中
        return true;
    }

    public static float getLivePlayerFullScreenScale() {
        if (AndroidInstantRuntime.support($ipChange, "90484")) {
            return (float) $ipChange.ipc$dispatch("90484", new Object[0]);
        }
        // The fallback 16.0 / 9.0 is a Double of about 1.778, narrowed to float after the lookup.
        return AguaEntry.getInstance().getDictValue("feeds_channel_v2", "live_player_fullscreen_scale", 16.0 / 9.0).floatValue();
    }

    public static String getTVProportionBlackList() {
        if (AndroidInstantRuntime.support($ipChange, "90485")) {
            return (String) $ipChange.ipc$dispatch("90485", new Object[0]);
        }
        // The default list holds a single model name, so one device is blacklisted even when
        // tv_config has no proportion_m_bl value.
        return AguaEntry.getInstance().getDictValue("tv_config", "proportion_m_bl", "ZC-328");
    }

    public static boolean needFixFullSwitchStation() {
        if (AndroidInstantRuntime.support($ipChange, "90486")) {
            return (boolean) $ipChange.ipc$dispatch("90486", new Object[0]);
        }
        // Defaults to enabled when the key is not configured.
        return AguaEntry.getInstance()
                .getDictValue("feed_bug_fix_switch", "need_fix_tv_switch_station_cover_play", Boolean.TRUE);
    }

    /**
     * 通过比例切换电台时，是否需要同时改变暂停状态
     * @return true:表示重新开始播放，false表示保持原来状态的改变
     */
    public static boolean switchProportionEnableStartPayWhenStop() {
        if (AndroidInstantRuntime.support($ipChange, "90487")) {
            return (boolean) $ipChange.ipc$dispatch("90487", new Object[0]);
        }
        return AguaEntry.getInstance()
                .getDictValue("tv_config", "switch_proportion_enable_start_play_when_stop", Boolean.FALSE);
    }
}
