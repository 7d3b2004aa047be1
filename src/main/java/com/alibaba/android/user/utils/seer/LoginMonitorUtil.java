/*
 * Reports outcomes of login-related steps to the Seer monitor tracker: the Alipay key, face Cid,
 * Alipay, Ecs, face, password and token logins, and the need-init step. Each of those public
 * methods builds a fresh UserLoginMonitorProxy from the shared builder factory, sets that step's
 * status ("2" failure with the caller's error code, "1" success with none) and submits it
 * immediately. unauthorizedConfigSwitch is the one method that records a boolean instead of an
 * outcome, reusing the same "1"/"2" codes. Nothing is kept between calls, so calls may come in any
 * order.
 */
package com.alibaba.android.user.utils.seer;

import com.alibaba.android.user.utils.seer.monitor.UserLoginMonitorProxy;
import com.calteno.open.seer.adapter.Seer;

/**
 * 登录埋点监控util
 */
public class LoginMonitorUtil {

    /**
     * Tags every record with the business "login", keeping these reports separate from the account
     * and friend ones on the same tracker.
     */
    private static UserLoginMonitorProxy.Builder createLoginBuilder() {
        return UserLoginMonitorProxy.Builder.create().setBusiness("login");
    }

    /**
     * Failure: status "2" and the error code, set only on the Alipay key fields; every other
     * step's fields stay unset.
     */
    public static void failAlipayKey(String errcode){
        UserLoginMonitorProxy login = createLoginBuilder().setAlipayKeyStatus("2").setAlipayKeyErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void failFaceCid(String errcode){
        UserLoginMonitorProxy login = createLoginBuilder().setFaceCidStatus("2").setFaceCidErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void failLoginAlipay(String errcode){
        UserLoginMonitorProxy login = createLoginBuilder().setLoginAlipayStatus("2").setLoginAlipayErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void failLoginEcs(String errcode){
        UserLoginMonitorProxy login = createLoginBuilder().setLoginEcsStatus("2").setLoginEcsErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void failLoginFace(String errcode){
        UserLoginMonitorProxy login = createLoginBuilder().setLoginFaceStatus("2").setLoginFaceErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void failLoginPw(String errcode){
        UserLoginMonitorProxy login = createLoginBuilder().setLoginPwStatus("2").setLoginPwErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(login);
    }

    /**
     * Failure for token login, following the same pattern.
     */
    public static void failLoginToken(String errcode){
        UserLoginMonitorProxy login = createLoginBuilder().setLoginTokenStatus("2").setLoginTokenErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void failNeedInit(String errcode){
        UserLoginMonitorProxy login = createLoginBuilder().setNeedInitStatus("2").setNeedInitErrcode(errcode).build();
        Seer.getMonitorTracker().monitor(login);
    }

    /**
     * Success: status "1" on the Alipay key field alone, with no error code.
     */
    public static void successAlipayKey(){
        UserLoginMonitorProxy login = createLoginBuilder().setAlipayKeyStatus("1").build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void successFaceCid(){
        UserLoginMonitorProxy login = createLoginBuilder().setFaceCidStatus("1").build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void successLoginAlipay(){
        UserLoginMonitorProxy login = createLoginBuilder().setLoginAlipayStatus("1").build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void successLoginEcs(){
        UserLoginMonitorProxy login = createLoginBuilder().setLoginEcsStatus("1").build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void successLoginFace(){
        UserLoginMonitorProxy login = createLoginBuilder().setLoginFaceStatus("1").build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void successLoginPw(){
        UserLoginMonitorProxy login = createLoginBuilder().setLoginPwStatus("1").build();
        Seer.getMonitorTracker().monitor(login);
    }

    /**
     * Success for token login, following the same pattern.
     */
    public static void successLoginToken(){
        UserLoginMonitorProxy login = createLoginBuilder().setLoginTokenStatus("1").build();
        Seer.getMonitorTracker().monitor(login);
    }

    public static void successNeedInit(){
        UserLoginMonitorProxy login = createLoginBuilder().setNeedInitStatus("1").build();
        Seer.getMonitorTracker().monitor(login);
    }

    /**
     * Records which unauthorized config source was used rather than a pass or fail outcome.
     */
    public static void unauthorizedConfigSwitch(boolean useLocalFlag){
        // true is reported as "1" and false as "2", so a local flag shows up as "1".
        UserLoginMonitorProxy login = createLoginBuilder().setUnauthorizedConfigSwitch(useLocalFlag? "1" : "2").build();
        Seer.getMonitorTracker().monitor(login);
    }
}
