/*
 * Declares the calls a host makes into step counting: device support, a status map, checking and
 * requesting health permission, starting counting and reading the current steps, with the two
 * queries answering through ApiListenenr callbacks.
 */
package com.alibaba.android.qgsport.plugin;

import com.alibaba.android.qgsport.callback.ApiListenenr;
import com.alibaba.android.qgsport.step.bean.SdkStatus;
import com.alibaba.android.qgsport.step.bean.StepInfoBean;

import java.util.Map;

public interface ISportPlugin {

    /**
     * 是否支持当前设备计步功能
     */
    boolean isSupportSport();

    /**
     * 获取当前系统状态
     */
    Map<String, Object> getSportStatus();

    /**
     * 是否有健康权限
     */
    void hasHealthPermission(ApiListenenr<SdkStatus> listener);

    /**
     * 请求健康权限
     */
    void requestPermission();

    /**
     * 开始计步
     */
    void startStep();

    /**
     * 获取当前步数
     */
    void getCurrentStep(ApiListenenr<StepInfoBean> listener);

}
