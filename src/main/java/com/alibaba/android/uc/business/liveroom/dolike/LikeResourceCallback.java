/*
 * Defines the hooks that LikeResourceDownloadManager calls with the result of loading a like
 * animation resource: two monitor reports that receive MonitorParams, and a show or hide of the
 * like view.
 */
package com.alibaba.android.uc.business.liveroom.dolike;

import com.calteno.open.commonui.like.download.bean.MonitorParams;

import java.util.Map;

public interface LikeResourceCallback {

    void monitorDoLikeResource(MonitorParams monitorParams);

    void monitorDoLikeResourceApply(MonitorParams monitorParams);

    void showLikeViewContainer(final String resourcePackageId, final String resourceSign, Map<String, Object> resourceMap);

    void hideLikeViewContainer();
}
