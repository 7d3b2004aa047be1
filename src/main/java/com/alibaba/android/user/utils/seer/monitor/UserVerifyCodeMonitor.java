/*
 * Declares the dimensions of point "verify_code" in module "st_user_mdl" as public String fields
 * named by @Dim. There is a status and error-code pair for each of the utk, check and send steps,
 * plus the business key and two further keys for check and send.
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

@ModulePoint(module = "st_user_mdl", point = "verify_code")
@SuppressWarnings("unused")
public class UserVerifyCodeMonitor {
    @Dim(name = "business")
    public String business;
    @Dim(name = "code_utk_status")
    public String codeUtkStatus;
    @Dim(name = "code_utk_errcode")
    public String codeUtkErrCode;
    @Dim(name = "check_code_status")
    public String checkCodeStatus;
    @Dim(name = "check_code_errcode")
    public String checkCodeErrCode;
    @Dim(name = "send_code_status")
    public String sendCodeStatus;
    @Dim(name = "send_code_errcode")
    public String sendCodeErrCode;

    @Dim(name = "check_code_wbi")
    public String checkCodeWbi;
    @Dim(name = "send_code_wnc")
    public String sendCodeWnc;

}
