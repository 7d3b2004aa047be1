/*
 * Declares the login monitoring point under the same st_user_mdl module as the account point, with
 * each String field reported as a dimension under its @Dim name.
 */
package com.alibaba.android.user.utils.seer.monitor;

import com.calteno.open.seer.annotation.annotation.Dim;
import com.calteno.open.seer.annotation.annotation.ModulePoint;

/**
 * 登录相关切换埋点
 * 
 */
@ModulePoint(module = "st_user_mdl", point = "login")
public class UserLoginMonitor {
    ///CHECKSTYLE:OFF
    @Dim(name = "business")
    public String business;
    /**
     * Login steps are tracked as status/errcode pairs: eight pairs here, plus business and a
     * single switch value.
     */
    @Dim(name = "alipay_key_status")
    public String alipayKeyStatus;
    @Dim(name = "alipay_key_errcode")
    public String alipayKeyErrCode;

    @Dim(name = "login_pw_status")
    public String loginPwStatus;
    @Dim(name = "login_pw_errcode")
    public String loginPwErrCode;

    @Dim(name = "login_alipay_status")
    public String loginAlipayStatus;
    @Dim(name = "login_alipay_errcode")
    public String loginAlipayErrCode;

    @Dim(name = "login_ecs_status")
    public String loginEcsStatus;
    @Dim(name = "login_ecs_errcode")
    public String loginEcsErrCode;

    @Dim(name = "login_face_status")
    public String loginFaceStatus;
    @Dim(name = "login_face_errcode")
    public String loginFaceErrCode;

    @Dim(name = "need_init_status")
    public String needInitStatus;
    @Dim(name = "need_init_errcode")
    public String needInitErrcode;

    @Dim(name = "face_cid_status")
    public String faceCidStatus;
    @Dim(name = "face_cid_errcode")
    public String faceCidErrCode;

    @Dim(name = "login_token_status")
    public String loginTokenStatus;
    @Dim(name = "login_token_errcode")
    public String loginTokenErrCode;

    /**
     * Unlike the others, this dimension has no errcode partner and holds a single switch value.
     */
    @Dim(name = "unauthorized_config_switch")
    public String unauthorizedConfigSwitch;

    ///CHECKSTYLE:ON
}
