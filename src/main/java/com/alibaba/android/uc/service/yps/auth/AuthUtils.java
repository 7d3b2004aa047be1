/*
 * Reads playback and capability flags out of the string extras map that comes with an authorised
 * play URL, and decides whether H.265 hardware playback applies. getH265Url, isSupportHardware and
 * isDegrade each read one key and treat a null map like a missing key. isH265Hardware and the
 * one-argument isPlayH265Hardware combine those reads, while the two-argument isPlayH265Hardware
 * only compares a URL against the H.265 entry. Every method first offers its call to the $ipChange
 * dispatch hook and runs its own body only when that hook declines, and the class keeps no other
 * state.
 */
package com.alibaba.android.uc.service.yps.auth;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Map;

public class AuthUtils {
    /**
     * Dispatch hook read at the top of every method; whenever AndroidInstantRuntime.support
     * accepts it with the method's id, the method returns ipc$dispatch's result instead of running
     * its body.
     */
    private static transient IpChange $ipChange;

    /**
     * 降级为1降级普通发送
     */
    public static final String IS_DEGRADE = "1";

    /**
     * 非降级
     */
    public static final String NOT_DEGRADE = "1";

    /**
     * Value of is_hardware_supported that isSupportHardware accepts; the comparison is exact, so
     * "true" or " 1" count as unsupported.
     */
    public static final String IS_HARDWARE_SUPPORT = "1";


    public static boolean checkUrlValid(String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99993")) {
            return (java.lang.Boolean) change.ipc$dispatch("99993", new java.lang.Object[]{url});
        }
        return !(url == null || !url.matches("^https?://.*$"));
    }

    /**
     * 获得h264编码视频的播放地址
     */
    public static String getH264Url(Map<String, String> extraMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99994")) {
            return (java.lang.String) change.ipc$dispatch("99994", new java.lang.Object[]{extraMap});
        }
        // A missing map yields null, the same result as a map without the key.
        if (extraMap == null) {
            return null;
        }
        return extraMap.get("h264_auth_url");
    }

    /**
     * 获取h265编码视频播放地址
     */
    public static String getH265Url(Map<String, String> extraMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99995")) {
            return (java.lang.String) change.ipc$dispatch("99995", new java.lang.Object[]{extraMap});
        }
        if (extraMap == null) {
            return null;
        }
        return extraMap.get("h265_auth_url");
    }

    /**
     * 判断是否降级h264
     */
    public static boolean isDegrade(Map<String, String> extraMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99996")) {
            return (java.lang.Boolean) change.ipc$dispatch("99996", new java.lang.Object[]{extraMap});
        }
        if (extraMap == null) {
            return false;
        }
        String strDegrade = extraMap.get("is_degrade_h264_software");
        // True only for the exact value "1": "1" gives true, while "0", "" or a missing key give
        // false.
        return StringUtil.isNotEmpty(strDegrade) && IS_DEGRADE.equals(strDegrade);
    }

    /**
     * 是否支持h265硬件编码
     */
    public static boolean isH265Hardware(Map<String, String> extraMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99997")) {
            return (java.lang.Boolean) change.ipc$dispatch("99997", new java.lang.Object[]{extraMap});
        }
        // Ignores the degrade flag: is_hardware_supported "1" plus any non-empty h265_auth_url is
        // enough.
        return isSupportHardware(extraMap)
                && StringUtil.isNotEmpty(getH265Url(extraMap));
    }

    /**
     * 判断某个视频播放地址是否支持h265硬件编码
     */
    public static boolean isPlayH265Hardware(Map<String, String> extraMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99998")) {
            return (java.lang.Boolean) change.ipc$dispatch("99998", new java.lang.Object[]{extraMap});
        }
        // Same as isH265Hardware but also needs isDegrade to be false; with hardware "1", an H.265
        // URL and is_degrade_h264_software "1", isH265Hardware is true yet this returns false.
        return isSupportHardware(extraMap)
                && StringUtil.isNotEmpty(getH265Url(extraMap))
                && !isDegrade(extraMap);
    }

    /**
     * 判断视频播放地址是否支持h265硬件编码
     */
    public static boolean isPlayH265Hardware(Map<String, String> extraMap, String playUrl) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "99999")) {
            return (java.lang.Boolean) change.ipc$dispatch("99999", new java.lang.Object[]{extraMap, playUrl});
        }
        // Does not look at the hardware or degrade flags; it only tells whether playUrl is the
        // map's H.265 entry.
        if (StringUtil.isEmpty(playUrl)) {
            return false;
        }

        if (extraMap == null) {
            return false;
        }

        // Exact, case-sensitive comparison; when the map has no h265_auth_url the lookup gives
        // null and equals returns false.
        if (playUrl.equals(getH265Url(extraMap))) {
            return true;
        }
        return false;
    }

    /**
     * 获得是否支持硬件编码
     */
    public static boolean isSupportHardware(Map<String, String> extraMap) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100000")) {
            return (java.lang.Boolean) change.ipc$dispatch("100000", new java.lang.Object[]{extraMap});
        }
        if (extraMap == null) {
            return false;
        }
        String strSupportHardware = extraMap.get("is_hardware_supported");
        return StringUtil.isNotEmpty(strSupportHardware) && IS_HARDWARE_SUPPORT.equals(strSupportHardware);
    }

    /**
     * 是否上报授权链接失效信息
     */
    public static boolean needUploadUrlInvalid() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "100001")) {
            return (java.lang.Boolean) change.ipc$dispatch("100001", new java.lang.Object[0]);
        }
        // Reads need_upload_auth_url_invalid from the feed_bug_fix_switch dictionary, passing
        // Boolean.TRUE as the default value.
        return AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "need_upload_auth_url_invalid", Boolean.TRUE);
    }

}
