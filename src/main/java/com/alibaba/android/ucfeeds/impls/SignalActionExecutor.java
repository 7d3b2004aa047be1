/*
 * Runs a maintenance action chosen by a signal name. The actions are clearing cached articles,
 * resetting channel versions or refresh times for the tabs named in the bundle, or deleting all
 * cached video files. Each call is logged first with the signal and the bundle's text, then the
 * name is mapped to an action number and dispatched.
 */
package com.alibaba.android.ucfeeds.impls;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.feeds.model.bean.STFeedsChannelType;
import com.alibaba.android.uc.service.base.Services;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelList;
import com.calteno.open.feeds.model.api.service.IFeedsDataService;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.videocache.PreloadManager;

import java.util.ArrayList;

public final class SignalActionExecutor {
    private static transient IpChange $ipChange;

    @WorkerThread
    public static final void exeSignalAction(@NonNull String str, @Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100304")) {
            ipChange.ipc$dispatch("100304", new Object[]{str, bundle});
            return;
        }
        // Logging happens before the empty check, so empty and unknown signals are still traced. A
        // null bundle is logged as null.
        STFeedsTraceUtils.info("Signal", TOCTrackerMsgBean.builder().addInvokeArgs("signal", str).addInvokeArgs("args", bundle == null ? null : bundle.toString()).build());
        if (!StringUtil.isEmpty(str)) {
            int action;
            // Names outside these four map to -1 and fall to the default branch, which does
            // nothing.
            switch (str) {
                case "clearFeedCache":
                    action = 0;
                    break;
                case "resetChannelVersion":
                    action = 1;
                    break;
                case "resetChannelRefreshTime":
                    action = 2;
                    break;
                case "clearVideoCache":
                    action = 3;
                    break;
                default:
                    action = -1;
                    break;
            }
            switch (action) {
                case 0:
                case 1:
                case 2:
                    // The three channel actions need a bundle with a non-empty tabList. Without
                    // one they return having done nothing.
                    if (bundle == null) {
                        return;
                    }
                    ArrayList<String> stringArrayList = bundle.getStringArrayList("tabList");
                    if (!CollectionUtil.isEmpty(stringArrayList)) {
                        // Only tabList entries equal to a known channel type's name take effect.
                        // For example, a list holding one type's name and one unrelated string
                        // acts on that single type and ignores the other entry.
                        for (ChannelType type : STFeedsChannelType.VALUES) {
                            if (stringArrayList.contains(type.name)) {
                                // The signal string is tested again here because cases 0 to 2
                                // share this loop.
                                if ("clearFeedCache".equals(str)) {
                                    // Besides clearing the channel's stored articles,
                                    // clearFeedCache also resets that channel's refresh time to 0.
                                    Services.get(IFeedsDataService.class).clearArticlesDatabase(type, false);
                                    Services.get(IFeedsDataService.class).resetChannelRefreshTime(type, 0L);
                                } else if ("resetChannelVersion".equals(str)) {
                                    ChannelList.clearVersion(type);
                                    Services.get(IFeedsDataService.class).resetChannelListRefreshTime(type);
                                } else if ("resetChannelRefreshTime".equals(str)) {
                                    Services.get(IFeedsDataService.class).resetChannelRefreshTime(type, 0L);
                                }
                            }
                        }
                        return;
                    }
                    return;
                case 3:
                    // Clearing the video cache ignores the bundle entirely, so a null bundle still
                    // deletes the files.
                    PreloadManager.getInstance().deleteAllFileCache();
                    return;
                default:
                    return;
            }
        }
    }
}
