/*
 * Picks contact display names: the alias when it is non-empty, otherwise the nickname, with a
 * matching pinyin variant for UserProfileObject. A null contact yields an empty string rather than
 * null.
 */
package com.alibaba.android.rimet.tools;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.CommonContactObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ContactHelper {
    private static transient IpChange $ipChange;

    public static String getAlias(UserProfileObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33157")) {
            return (String) ipChange.ipc$dispatch("33157", new Object[]{user});
        } else if (user == null) {
            return "";
        } else {
            // A null or empty alias falls back to nick, which is returned unchecked.
            return TextUtils.isEmpty(user.alias) ? user.nick : user.alias;
        }
    }

    public static String getAliasPinyin(UserProfileObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33251")) {
            return (String) ipChange.ipc$dispatch("33251", new Object[]{user});
        } else if (user == null) {
            return "";
        } else {
            // The choice tests aliasPinyin, not alias. A user with alias set but an empty
            // aliasPinyin therefore gets nickPinyin, which can differ from the name getAlias
            // returns.
            return TextUtils.isEmpty(user.aliasPinyin) ? user.nickPinyin : user.aliasPinyin;
        }
    }

    /**
     * Same alias-over-nick rule as the UserProfileObject overload, applied to CommonContactObject.
     */
    public static String getAlias(CommonContactObject user) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "33237")) {
            return (String) ipChange.ipc$dispatch("33237", new Object[]{user});
        } else if (user == null) {
            return "";
        } else {
            return TextUtils.isEmpty(user.alias) ? user.nick : user.alias;
        }
    }
}
