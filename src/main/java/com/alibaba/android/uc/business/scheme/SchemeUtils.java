/*
 * Static helpers for validating the short-lived ability_type token of a scheme call. parseAuthIdOk
 * splits the trimmed token into a Base64 middle and a 32-character check string made of its first
 * 10 and last 22 characters. The middle must decode to three |-separated fields; the second is a
 * time. That time must not be earlier than the last accepted one, and hashing it through getMd5
 * with the appId and identifier must reproduce the check string. The remaining methods are small
 * string utilities.
 */
package com.alibaba.android.uc.business.scheme;

import android.text.TextUtils;
import android.util.Base64;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.io.Md5Utils;

public class SchemeUtils {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * 时间比较
     */
    public static boolean compareDate(String currentTime, String lastTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89978")) {
            return (Boolean) change.ipc$dispatch("89978", new Object[]{currentTime, lastTime});
        }

        // Comparison is lexicographic on the raw strings, so it orders times correctly only when
        // both share length and format; for example, 9 compares later than 10. Null on either side
        // gives false, and an empty lastTime lets any time pass.
        if (currentTime != null && lastTime != null) {
            // 返回 大于等于0 说明当前时间不早于上次时间
            return (currentTime.compareTo(lastTime) >= 0);
        }
        return false;
    }

    // 拼接字符串
    public static String getAppendString(String... datas) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89979")) {
            return (String) change.ipc$dispatch("89979", new Object[]{datas});
        }

        // Null entries are appended as the text null.
        StringBuilder sb = new StringBuilder();
        for (String data : datas) {
            sb.append(data);
        }
        return sb.toString();
    }

    public static String getMd5(String appId, String time, String identifier) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89980")) {
            return (String) change.ipc$dispatch("89980", new Object[]{appId, time, identifier});
        }

        // The hash input is appId_identifier_time_ followed by a fixed suffix. The order is appId,
        // identifier, time, even though the parameters list time second.
        return Md5Utils.getMD5(getAppendString(appId, "_", identifier, "_", time, "_", "xuexisdkroute"));
    }

    public static boolean isMiniAppUri(String uriStr) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89981")) {
            return (Boolean) change.ipc$dispatch("89981", new Object[]{uriStr});
        }

        // Null or empty strings are rejected before the prefix test against a fixed mini-app start
        // URI.
        if (TextUtils.isEmpty(uriStr))
            return false;
        return uriStr.startsWith("dtxuexi://appclient/action/start_tiny_app");
    }

    public static boolean parseAuthIdOk(XueXiSchemeBean mSchemeBean, XueXiSchemeBean mXueXiSchemeBean) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "89982")) {
            return (Boolean) change.ipc$dispatch("89982", new Object[]{mSchemeBean, mXueXiSchemeBean});
        }

        String abilityType = mSchemeBean.abilityType;
        String appId = mSchemeBean.appId;
        String identifier = mSchemeBean.identifier;
        String lastTime = "";
        if (mXueXiSchemeBean != null) {
            lastTime = mXueXiSchemeBean.time;
        }
        // ability_type[10:length - 22] 为 Base64 编码的数据，首 10 位与末 22 位拼接为 md5 校验串
        if (TextUtils.isEmpty(abilityType) || abilityType.trim().length() < 32) {

        } else {
            // Trimming first keeps surrounding spaces from shifting the slice positions, matching
            // the trimmed length check above.
            abilityType = abilityType.trim();
            // For a 44-character token, substring(10, 22) is the 12-character Base64 part, and
            // characters 0 to 9 plus 22 to 43 form the 32-character check string. At exactly 32
            // characters the middle is empty, so the split yields one field and the check fails.
            int length = abilityType.length();
            byte[] decodedByte;
            try {
                // Invalid Base64 throws IllegalArgumentException, which ends the check with false.
                decodedByte = Base64.decode(abilityType.substring(10, length - 22).getBytes(), Base64.DEFAULT);
            } catch (IllegalArgumentException e) {
                return false;
            }
            // The bytes are decoded with the platform default charset. Exactly three fields are
            // required, and only the middle one is used.
            String[] values = new String(decodedByte).split("\\|");
            if (values == null || values.length != 3) {

            } else {
                String time = values[1];
                if (compareDate(time, lastTime)) { // 当前 scheme 的时间早于缓存的时间,直接失败
                    // 根据idl转义出来的数据进行拼接加密判断ability_type
                    String checkStr = abilityType.substring(0, 10) + abilityType.substring(length - 22, length);
                    // Recomputes the hash from this bean's own appId and identifier, so a token
                    // made for other values gives a different hash.
                    String md5Data = getMd5(appId, time, identifier);
                    if (checkStr.equals(md5Data)) {
                        // Only a fully verified token writes its time back to the bean, which
                        // STSchemeManager then caches as the next floor.
                        mSchemeBean.time = time;
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
