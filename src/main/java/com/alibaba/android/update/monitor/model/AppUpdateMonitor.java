/*
 * Declares the "app_update" point of module "st_update_mdl": seven string dimensions and no
 * values, keyed as AppUpdateMonitorProxy.Builder writes them. As AppUpdateMonitorUtil sends them,
 * a record fills business plus either the scene, version and rule fields or the gray and
 * mode-state fields.
 */
package com.alibaba.android.update.monitor.model;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "st_update_mdl", point = "app_update")
public class AppUpdateMonitor {
    @Dim(name = "business")
    public String business;

    /**
     *    更新场景
     */
    @Dim(name = "app_update_scene")
    public String appUpdateScene;
    /**
     * 目标升级版本
     */
    @Dim(name = "app_target_version")
    public String appTargetVersion;
    /**
     * 当前方案id
     */
    @Dim(name = "app_rule_id")
    public String appRuleId;
    /**
     *  灰度状态，1为成功，2为失败
     */
    @Dim(name = "app_gray_status")
    public String appGrayStatus;

    /**
     * 灰度失败错误码
     */
    @Dim(name = "app_gray_errcode")
    public String appGrayErrCode;

    /**
     * 当前手机的纯净增强模式状态
     */
    @Dim(name = "pure_enhanced_mode_state")
    public String pureEnhancedModeState;
}
