/*
 * Declares the Mokey monitoring point in its own st_mokey_mdl module, separate from the user and
 * contact modules; each String field is one dimension reported under its @Dim name.
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

/**
 * Mokey激活，MokeySdk登录解绑，MokeyLWP登录解绑相关切换埋点
 * 
 */
@ModulePoint(module = "st_mokey_mdl", point = "mokey")
public class UserMokeyMonitor {
    ///CHECKSTYLE:OFF
    @Dim(name = "business")
    public String business;
    /**
     * Six operations each have a status and an errcode dimension, all with lower-case errcode
     * fields matching their keys.
     */
    @Dim(name = "mokey_active_status")
    public String mokeyActiveStatus;
    @Dim(name = "mokey_active_errcode")
    public String mokeyActiveErrcode;

    @Dim(name = "mokey_modify_status")
    public String mokeyModifyStatus;
    @Dim(name = "mokey_modify_errcode")
    public String mokeyModifyErrcode;

    @Dim(name = "mokey_sdklogin_status")
    public String mokeySdkloginStatus;
    @Dim(name = "mokey_sdklogin_errcode")
    public String mokeySdkloginErrcode;

    @Dim(name = "mokey_lwplogin_status")
    public String mokeyLwploginStatus;
    @Dim(name = "mokey_lwplogin_errcode")
    public String mokeyLwploginErrcode;

    /**
     * The remokey pairs use keys distinct from the mokey login pairs, so the two are reported
     * separately.
     */
    @Dim(name = "remokey_sdk_status")
    public String remokeySdkStatus;
    @Dim(name = "remokey_sdk_errcode")
    public String remokeySdkErrcode;

    @Dim(name = "remokey_lwp_status")
    public String remokeyLwpStatus;
    @Dim(name = "remokey_lwp_errcode")
    public String remokeyLwpErrcode;
    ///CHECKSTYLE:ON
}
