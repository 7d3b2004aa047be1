/*
 * Replaces every occurrence of one fixed phrase in a text with another fixed phrase, and returns
 * null, empty or non-matching text unchanged.
 */
package com.alibaba.android.user.utils;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DingTextFilterUtil {
    private static transient /* synthetic */ IpChange $ipChange;

    public static String replaceDingDingSecretaryText(String originText) {
        IpChange ipChange = $ipChange;
        // The contains check only decides whether replace is called; without a match the original
        // reference is returned.
        return AndroidInstantRuntime.support(ipChange, "78896") ? (String) ipChange.ipc$dispatch("78896", new Object[]{originText}) : !TextUtils.isEmpty(originText) && originText.contains("钉钉小秘书") ? originText.replace("钉钉小秘书", "学习强国小秘书") : originText;
    }
}
