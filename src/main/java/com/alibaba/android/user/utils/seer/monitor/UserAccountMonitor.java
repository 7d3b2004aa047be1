/*
 * Describes the account security monitoring point: the class annotation fixes module and point,
 * and each String field is one dimension keyed by its @Dim name, not its field name.
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

/**
 * 账号安全相关切换埋点
 * 
 */
@ModulePoint(module = "st_user_mdl", point = "account")
public class UserAccountMonitor {
    ///CHECKSTYLE:OFF
    @Dim(name = "business")
    public String business;
    @Dim(name = "change_mobile_status")
    public String changeMobileStatus;
    /**
     * Dimensions come in status/errcode pairs per operation; keys here must match those
     * UserAccountMonitorProxy.Builder writes.
     */
    @Dim(name = "change_mobile_errcode")
    public String changeMobileErrCode;

    @Dim(name = "report_lost_status")
    public String reportLostStatus;
    @Dim(name = "report_lost_errcode")
    public String reportLostErrCode;

    @Dim(name = "change_pw_status")
    public String changePwStatus;
    @Dim(name = "change_pw_errcode")
    public String changePwErrCode;

    @Dim(name = "fpw_way_status")
    public String fpwWayStatus;
    @Dim(name = "fpw_way_errcode")
    public String fpwWayErrCode;
    ///CHECKSTYLE:ON
}
