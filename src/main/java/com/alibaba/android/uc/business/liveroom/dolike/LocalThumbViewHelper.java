/*
 * Static helpers for the like animation. One copies configured retry settings onto a download
 * request. Another accepts a server-sent id and sign only when they equal one fixed pair and a
 * config switch is on. The third loads a set of drawables bundled with the app into a map under
 * the keys dynamic_icon_list, plus_one_icon, like_background_icon and like_icon.
 */
package com.alibaba.android.uc.business.liveroom.dolike;

import android.text.TextUtils;

import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.commonui.like.download.bean.ResourceDownloadParams;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalThumbViewHelper {
    private static transient IpChange $ipChange;

    public static ResourceDownloadParams addDownloadRetryConfig(ResourceDownloadParams params) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87493")) {
            return (ResourceDownloadParams) change.ipc$dispatch("87493", new Object[]{params});
        }

        // A null request is returned as is, so a caller can pass a generated bean straight through
        // without checking it first.
        if (params == null) {
            return params;
        }

        int maxTimes = LiveRoomConfigMgr.getDownloadThumbViewRetryCount();
        int interval = LiveRoomConfigMgr.getDownloadThumbViewRandomInterval();
        // Settings are applied, and logged, only when both values are positive. For example, count
        // 3 with interval 0 leaves the request unchanged.
        if (interval > 0 && maxTimes > 0) {
            params.mRetryTimes = maxTimes;
            params.mRetryRandomInterval = interval;

            PortraitLiveRoomTracker.reportFireEyeLogs("addDownloadRetryConfig retryCount="+maxTimes+" retryInterval="+interval);
        }
        return params;
    }


    /**
     * 检查本地thumbView的服务端下发的resource id和sign是否匹配
     * @param resourceId 服务端下发资源ID
     * @param sign 服务端下发资源签名
     * @return
     */
    public static boolean checkLocalThumbResourceValid(String resourceId, String sign) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87494")) {
            return (Boolean) change.ipc$dispatch("87494", new Object[]{resourceId, sign});
        }

        // An empty id or sign, or the config switch being off, returns false before any comparison
        // is made.
        if (TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(sign)) {
            return false;
        }

        if (!LiveRoomConfigMgr.enableLocalThumb7Resource()) {
            PortraitLiveRoomTracker.reportFireEyeLogs("checkLocalThumbResourceValid disable");
            return false;
        }

        PortraitLiveRoomTracker.reportFireEyeLogs("checkLocalThumbResourceValid resourceId="+resourceId + " resourceSign="+sign);

        // Only one exact id and sign pair is accepted. Any other pair, including id "8" with a
        // different sign, returns false.
        if ("8".equals(resourceId)) {
            if ("kJ/RhC9kRsIePMvtfUV9Bw==".equals(sign)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 加载本地内置Thumb7图片资源
     * @param maxShowSize 最大展示图标数量
     */
    public static Map<String, Object> loadLocalThumb7ImageResource(int maxShowSize) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "87495")) {
            return (Map<String, Object>) change.ipc$dispatch("87495", new Object[]{maxShowSize});
        }

        Map<String, Object> result = new HashMap();

        try {
            // Eight icons are loaded in order. A maxShowSize below eight cuts the list to the
            // first maxShowSize icons (5 keeps icons 1 to 5), while 8 or more keeps all eight. A
            // negative size makes subList throw, and the catch turns that into an empty map.
            List list = new ArrayList();
            list.add(ResHelper.getDrawable(R.drawable.thumb8_dynamic_icon_1));
            list.add(ResHelper.getDrawable(R.drawable.thumb8_dynamic_icon_2));
            list.add(ResHelper.getDrawable(R.drawable.thumb8_dynamic_icon_3));
            list.add(ResHelper.getDrawable(R.drawable.thumb8_dynamic_icon_4));
            list.add(ResHelper.getDrawable(R.drawable.thumb8_dynamic_icon_5));
            list.add(ResHelper.getDrawable(R.drawable.thumb8_dynamic_icon_6));
            list.add(ResHelper.getDrawable(R.drawable.thumb8_dynamic_icon_7));
            list.add(ResHelper.getDrawable(R.drawable.thumb8_dynamic_icon_8));

            // 根据最大展示数量, 截取list列表
            result.put("dynamic_icon_list", list.size() > maxShowSize ? list.subList(0, maxShowSize) : list);
            result.put("plus_one_icon", ResHelper.getDrawable(R.drawable.thumb8_plus_one_icon));
            result.put("like_background_icon", ResHelper.getDrawable(R.drawable.thumb8_like_background_icon));
            result.put("like_icon", ResHelper.getDrawable(R.drawable.thumb8_like_icon));
        } catch (Throwable e) {
            AssertUtil.fail(e);
            // Any error discards the partly filled map and returns an empty one, so callers get
            // either all four keys or none.
            result = new HashMap();
            PortraitLiveRoomTracker.reportFireEyeLogs("loadLocalThumb7ImageResource throw error"+e.getMessage());
        }

        return result;
    }
}
