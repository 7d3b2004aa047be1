/*
 * Resolves feeds channel types from the ordered STFeedsChannelType.VALUES list in two ways: by
 * asking the feeds data service which type contains a channel id, or by matching a numeric type
 * code. In both cases the first match in array order wins. A third helper checks by identity
 * whether a type is one of the home tabs. Each method first offers the call to the static
 * $ipChange hook, which returns its own result when it supports that method's key.
 */
package com.alibaba.android.uc.business.singlechannel;

import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;

import javax.annotation.Nullable;

public class ChannelTypeFinder {
    private static transient IpChange $ipChange;

    public static ChannelType find(long cid, ChannelType hintType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89989")) {
            return (ChannelType)ipChange.ipc$dispatch("89989", new Object[]{cid, hintType});
        }

        // The service is fetched once per call. If no type reports the cid, the caller's hint
        // comes back unchanged, so the result is null only when hintType is null.
        IFeedsDataService dataService = Services.get(IFeedsDataService.class);
        for (int i = 0, n = STFeedsChannelType.VALUES.length; i < n; ++i) {
            ChannelType type = STFeedsChannelType.VALUES[i];
            if (dataService.isChannelIn(STFeedsChannelType.VALUES[i], cid)) {
                return type;
            }
        }
        return hintType;
    }

    public static boolean isHomeTab(@Nullable ChannelType type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89991")) {
            return (boolean)ipChange.ipc$dispatch("89991", new Object[]{type});
        }

        if (type == null) {
            return false;
        }
        for (int i = 0, n = STFeedsChannelType.HOME_TABS.length; i < n; ++i) {
            // Compared by reference, so only the very instance held in HOME_TABS counts.
            if (type == STFeedsChannelType.HOME_TABS[i]) {
                return true;
            }
        }
        return false;
    }

    public static ChannelType find(int type) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89990")) {
            return (ChannelType)ipChange.ipc$dispatch("89990", new Object[]{type});
        }

        for (int i = 0, n = STFeedsChannelType.VALUES.length; i < n; ++i) {
            ChannelType channelType = STFeedsChannelType.VALUES[i];
            if (type == channelType.type) {
                return channelType;
            }
        }
        // Null when no entry in VALUES carries this code, so callers must check.
        return null;
    }
}
