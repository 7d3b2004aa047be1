package com.calteno.open.commonui.like.download;

import com.calteno.open.commonui.like.download.bean.MonitorParams;

import java.util.Map;

/**
 * @ClassName: ResourceDownloadListener
 */

public interface ResourceDownloadListener {
    /**
     * 下载成功后的回调
     *
     * @param localResPathMap
     * @param monitorParams
     */
    void onSuccess(Map<String, Object> localResPathMap, MonitorParams monitorParams);

    /**
     * 下载失败后的回调
     *
     * @param errorMsg
     * @param monitorParams
     */
    void onFail(String errorMsg, MonitorParams monitorParams);
}
