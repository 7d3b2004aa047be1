/*
 * Keeps two consent flags, one for the safety notice and one for the use notice, in the
 * preferences from STSharedPreferences.getUserSP. Each flag has a getter and a setter sharing one
 * key. A flag never set reads false, so a user counts as not agreed until a setter stores true.
 */
package com.alibaba.android.uc.business.ugc.ai;

import com.alibaba.android.uc.base.model.STSharedPreferences;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * AI 编辑器本地偏好工具
 *
 * 用于存储 AI 编辑场景下的本地配置
 */
public class AiEditPreferences {
    private static transient /* synthetic */ IpChange $ipChange;

    /**
     * 检查用户是否已同意安全须知
     *
     * @return true 表示已同意，false 表示未同意
     */
    public static boolean isSafetyNoticeAgreed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93683")) {
            return (boolean) ipChange.ipc$dispatch("93683", new Object[0]);
        }
        // This key must match the one written in setSafetyNoticeAgreed, or the stored agreement is
        // never seen.
        return STSharedPreferences.getUserSP().getBoolean("ai_safety_notice_agreed", false);
    }

    /**
     * 检查用户是否已同意使用须知
     *
     * @return true 表示已同意，false 表示未同意
     */
    public static boolean isUseNoticeAgreed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93684")) {
            return (boolean) ipChange.ipc$dispatch("93684", new Object[0]);
        }
        return STSharedPreferences.getUserSP().getBoolean("ai_use_notice_agreed", false);
    }

    /**
     * 设置用户是否已同意安全须知
     *
     * @param agreed true 表示已同意，false 表示未同意
     */
    public static void setSafetyNoticeAgreed(boolean agreed) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93685")) {
            ipChange.ipc$dispatch("93685", new Object[]{agreed});
            return;
        }
        // Passing false stores false under the key, which reads the same as never having agreed.
        STSharedPreferences.getUserSP().setBoolean("ai_safety_notice_agreed", agreed);
    }

    /**
     * 设置用户是否已同意使用须知
     *
     * @param agreed true 表示已同意，false 表示未同意
     */
    public static void setUseNoticeAgreed(boolean agreed) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93686")) {
            ipChange.ipc$dispatch("93686", new Object[]{agreed});
            return;
        }
        // This uses the same key that isUseNoticeAgreed reads.
        STSharedPreferences.getUserSP().setBoolean("ai_use_notice_agreed", agreed);
    }
}
