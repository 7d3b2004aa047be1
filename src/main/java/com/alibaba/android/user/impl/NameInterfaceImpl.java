package com.alibaba.android.user.impl;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.NameInterface;
import com.alibaba.android.dingtalkbase.models.NameWrapper;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.user.utils.NameManager;
import com.alibaba.selrovel.photokit.utils.StringUtils;
import com.alibaba.wukong.Callback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * Builds display names locally and hands cached or async name lookups to the NameManager
 * singleton.
 */
public class NameInterfaceImpl extends NameInterface {
    private static transient IpChange $ipChange;

    /**
     * Picks the preferred name; otherwise builds "primary(secondary)" from the other two,
     * and finally falls back to the fallback name.
     */
    @Override
    public String getDisplayName(String preferredName, String fallbackName, String primaryName, String secondaryName) {
        IpChange ipChange = $ipChange;
        String displayName;
        if (AndroidInstantRuntime.support(ipChange, "68151")) {
            return (String) ipChange.ipc$dispatch("68151", new Object[]{this, preferredName, fallbackName, primaryName, secondaryName});
        } else if (!TextUtils.isEmpty(preferredName)) {
            displayName = preferredName;
        } else if (TextUtils.isEmpty(secondaryName)) {
            displayName = primaryName;
        } else if (TextUtils.isEmpty(primaryName)) {
            displayName = secondaryName;
        } else {
            // Example: primary "A" and secondary "B" give "A(B)".
            displayName = StringUtils.getAppendString(primaryName, "(", secondaryName, ")");
        }
        // The fallback is used only when the result so far is empty. If the fallback is empty as
        // well, the method returns that empty result, which is null when primaryName was null and
        // nothing else was set.
        if (TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(fallbackName)) {
            return fallbackName;
        }
        return displayName;
    }

    @Override
    public void getNameToShow(String cid, long uid, long orgId, DingtalkBaseConsts.NAME_SCHEME nameScheme, Callback<NameWrapper> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68156")) {
            ipChange.ipc$dispatch("68156", new Object[]{this, cid, Long.valueOf(uid), Long.valueOf(orgId), nameScheme, callback});
            return;
        }
        // The name arrives through the callback, not as a return value.
        NameManager.getInstance().getNameToShow(cid, uid, orgId, nameScheme, callback);
    }

    @Override
    public NameWrapper getNameToShowFromCache(String cid, long uid, long orgId, DingtalkBaseConsts.NAME_SCHEME nameScheme) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68161")) {
            return (NameWrapper) ipChange.ipc$dispatch("68161", new Object[]{this, cid, Long.valueOf(uid), Long.valueOf(orgId), nameScheme});
        }
        // Synchronous form of the lookup above. It reads only what NameManager already holds in
        // its cache.
        return NameManager.getInstance().getNameToShowFromCache(cid, uid, orgId, nameScheme);
    }

    @Override
    public void init(Application application) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "68166")) {
            ipChange.ipc$dispatch("68166", new Object[]{this, application});
        }
    }
}
