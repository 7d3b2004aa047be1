package com.calteno.open.commonui.like.download;

import com.calteno.open.commonui.like.download.bean.MonitorParams;

/**
 * @ClassName: ResourceApplyListener
 */

public interface ResourceApplyListener {
    /**
     * 应用回调
     * @param params
     */
    void onApplyCallback(MonitorParams params);
}
