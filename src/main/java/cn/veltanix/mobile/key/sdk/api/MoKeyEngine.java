/*
 * Public entry point of a mobile-key SDK. Callers build it with an Android Context and Configs,
 * then call activation, login, signing, stamping, reset and query methods; results come back
 * through the listener objects they pass in. Every method forwards to the one MoKeyCore created in
 * the constructor. This class adds only a shared 500 ms repeat-call guard on most actions and an
 * app-key emptiness check on one doUserChange overload. It also defines the public numeric result
 * codes with protected Chinese messages, while getErrMsg leaves message lookup to the core.
 */
package cn.veltanix.mobile.key.sdk.api;

import android.content.Context;

import cn.veltanix.mobile.key.config.AbiConfig;
import cn.veltanix.mobile.key.sdk.api.Interface.OnActivateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyLoginResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyPDFStampP7Result;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyPDFStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanySignResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnCompanyStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGenChangeImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetDeviceIDResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetKeyStateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnGetStampImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnModifyResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnMokeyLog;
import cn.veltanix.mobile.key.sdk.api.Interface.OnSetStampImgResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserChangeResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserCommentResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserFastResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserLoginResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserPDFStampP7Result;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserPDFStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserSignResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserStampResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserStateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserSuResetResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserUpdateResult;
import cn.veltanix.mobile.key.sdk.api.Interface.OnUserVerifyuser;
import cn.veltanix.mobile.key.sdk.entity.Configs;
import cn.veltanix.StringChecks;

/**
 * Thin facade over MoKeyCore. The only state it keeps is the core reference and the timestamp used
 * by the repeat-call guard.
 */
public class MoKeyEngine {

    /**
     * 操作成功
     */
    public static final int SUCCESS = 0;

    /**
     * Local result codes sit in the 1601xx and 1602xx ranges, separate from the 811xxx server
     * codes below. Each public code is paired with a protected message constant, so subclasses and
     * same-package code can read the messages but outside callers see only the numbers.
     */
    public static final int ERROR_SECURITY_STORE = 160102;
    protected static final String ERROR_MSG_SECURITY_STORE = "手机盾内部安全存储错误";
    public static final int ERROR_NULL_DATA = 160104;
    protected static final String ERROR_MSG_NULL_DATA = "手机盾挑战数据不存在";
    public static final int ERROR_NULL_KEYID = 160103;
    protected static final String ERROR_MSG_NULL_KEYID = "手机盾接口传入的keyId参数为空";
    public static final int ERROR_LOCAL_KEY_EXIST = 160106;
    protected static final String ERROR_MSG_LOCAL_KEY_EXIST = "手机盾密钥已经存在，请勿重复激活";
    public static final int ERROR_NULL_LOCAL_KEY = 160105;
    protected static final String ERROR_MSG_NULL_LOCAL_KEY = "手机盾密钥丢失或未激活";
    /**
     * 用户密钥为空
     */
    public static final int ERROR_NULL_USER_KEY = 160223;
    protected static final String ERROR_MSG_NULL_USER_KEY = "手机盾用户密钥丢失或不存在";
    /**
     * 手机盾激活码为空
     */
    public static final int ERROR_NULL_ACTIVATE_CODE = 160224;
    protected static final String ERROR_MSG_NULL_ACTIVATE_CODE = "手机盾激活码为空";
    /**
     * 手机盾印章图片未设置
     */
    public static final int ERROR_SEAL_IMG_NULL = 160222;
    protected static final String ERROR_MSG_SEAL_IMG_NULL = "手机盾未设置签章图片";
    public static final int ERROR_HTTPS_CERT = 160130;
    protected static final String ERROR_MSG_HTTPS_CERT = "手机盾未配置证书或证书格式不正确";
    /**
     * 手机盾网络连接错误
     */
    public static final int ERROR_NETWORK_INVALID = 160101;
    protected static final String ERROR_MSG_NETWORK_INVALID = "手机盾网络连接不可用";
    public static final int ERROR_NULL_REQUEST_URL = 160225;
    protected static final String ERROR_MSG_NULL_REQUEST_URL = "手机盾未配置网络地址或者不是HTTPS地址";
    /**
     * 获取签名原文信息请求失败
     */
    public static final int ERROR_HTTP_GET_SIGN_CONTENT = 160115;
    protected static final String ERROR_MSG_HTTP_GET_SIGN_CONTENT = "手机盾获取原文信息请求失败";
    /**
     * 手机盾activation请求失败
     */
    public static final int ERROR_HTTP_ACTIVATE = 160110;
    protected static final String ERROR_MSG_HTTP_ACTIVATE = "手机盾激活请求失败";
    /**
     * 手机盾用户签发请求失败
     */
    public static final int ERROR_HTTP_USER_SIGN = 160116;
    protected static final String ERROR_MSG_HTTP_USER_SIGN = "手机盾个人签名请求失败";
    /**
     * 手机盾企业签名请求失败
     */
    public static final int ERROR_HTTP_COMPANY_SIGN = 160127;
    protected static final String ERROR_MSG_HTTP_COMPANY_SIGN = "手机盾企业签名请求失败";
    /**
     * These codes have no doc comment. The paired message names the failed request: switching
     * device for 160118 and resetting the key for 160117.
     */
    public static final int ERROR_HTTP_CHANGE_KEY = 160118;
    protected static final String ERROR_MSG_HTTP_CHANGE_KEY = "手机盾切换设备请求失败";
    public static final int ERROR_HTTP_RESET_KEY = 160117;
    protected static final String ERROR_MSG_HTTP_RESET_KEY = "手机盾重置密钥请求失败";
    public static final int ERROR_GET_SIGN_CONTENT_NULL = 160113;
    protected static final String ERROR_MSG_GET_SIGN_CONTENT_NULL = "手机盾挑战数据获取为空";
    /**
     * 获取签名原文信息时,校验随机数时间失败,不在有效范围内
     */
    public static final int ERROR_GET_SIGN_CONTENT_TIME_INVALID = 160112;
    protected static final String ERROR_MSG_GET_SIGN_CONTENT_TIME_INVALID = "手机盾挑战数据超过有效期";
    /**
     * 手机盾获取原文签章后验证失败
     */
    public static final int ERROR_GET_SIGN_CONTENT_VERIFY_SIGN = 160114;
    protected static final String ERROR_MSG_GET_SIGN_CONTENT_VERIFY_SIGN = "手机盾获取签名原文时，验证服务端签名失败";
    /**
     * 获取签名原文信息时,事件ID解析失败
     */
    public static final int ERROR_DECRYPT_EVENTID = 160111;
    protected static final String ERROR_MSG_DECRYPT_EVENTID = "手机盾解密挑战数据失败";
    public static final int ERROR_HTTP_SAVE_SEAL_IMG = 160121;
    protected static final String ERROR_MSG_HTTP_SAVE_SEAL_IMG = "手机盾保存签章图片请求失败";
    /**
     * 手机盾PIN码不正确
     */
    public static final int ERROR_PIN_INCORRECT = 160109;
    protected static final String ERROR_MSG_PIN_INCORRECT = "手机盾密钥口令不正确";
    /**
     * 操作的动作类型不正确
     */
    public static final int ERROR_ACTION_TYPE = 160108;
    protected static final String ERROR_MSG_ACTION_TYPE = "手机盾操作类型与调用的接口不匹配";
    /**
     * 160128 pairs with a message about the account not matching during a device switch. It is
     * separate from the request failure 160118 above.
     */
    public static final int ERROR_CHANGE_NOT_ALLOWED = 160128;
    protected static final String ERROR_MSG_CHANGE_NOT_ALLOWED = "手机盾切换账号不一致";
    public static final int ERROR_IMG_COLLECT_ERROR = 160119;
    protected static final String ERROR_MSG_IMG_COLLECT_ERROR = "手机盾采集签章图片失败";
    public static final int ERROR_IMG_HASH_GETSIGNIMG = 160131;
    protected static final String ERROR_MSG_IMG_HASH_GETSIGNIMG = "手机盾校验签章图片完整性失败";
    public static final int ERROR_IMG_HTTP_GETSIGNIMG = 160120;
    protected static final String ERROR_MSG_IMG_HTTP_GETSIGNIMG = "手机盾获取签章图片请求失败";
    /**
     * 用户取消了操作
     */
    public static final int ERROR_CLOSE_KEYBOARD_CODE = 160226;
    protected static final String ERROR_MSG_CLOSE_KEYBOARD_CODE = "用户取消了操作";
    /**
     * 160129 covers empty client-side signing parameters. It is distinct from 160103 (empty keyId)
     * and 160224 (empty activation code).
     */
    public static final int ERROR_NULL_PARAMETER = 160129;
    protected static final String ERROR_MSG_NULL_PARAMETER = "手机盾客户端签名参数为空";
    /**
     * 忘记操作口令
     */
    public static final int ERROR_DEVICE_FORGET_PASSWORD = 160132;
    protected static final String ERROR_MSG_DEVICE_FORGET_PASSWORD = "忘记操作口令";
    /**
     * 重试操作口令
     */
    public static final int DEVICE_FORGET_PASSWORD_RETRY = 160133;
    /**
     * The retry code 160133 carries no ERROR_ prefix and its message constant starts with
     * DEVICE_MSG_, unlike the neighbouring entries. Anyone searching by prefix must include both
     * spellings.
     */
    protected static final String DEVICE_MSG_FORGET_PASSWORD_RETRY = "重试操作口令";

    /**
     * Server-side codes keep their numeric value in the constant name, for example
     * ERROR_CODE_SERVER_811011 = 811011. A returned int can therefore be matched to its constant
     * by reading the digits.
     */
    public static final int ERROR_CODE_SERVER_811011 = 811011;
    protected static final String ERROR_MSG_SERVER_811011 = "手机盾系统异常";
    public static final int ERROR_CODE_SERVER_811014 = 811014;
    protected static final String ERROR_MSG_SERVER_811014 = "手机盾请求参数为空";
    /**
     * 密钥口令密码已锁定
     */
    public static final int ERROR_KEY_LOCKED = 811030;
    /**
     * ERROR_KEY_LOCKED holds 811030, the same value as ERROR_CODE_SERVER_811030 further down. Both
     * names mean one code, and a Java switch cannot list both as separate case labels.
     */
    protected static final String ERROR_MSG_KEY_LOCKED = "手机盾密钥口令密码已锁定";
    /**
     * 业务账号不存在
     */
    public static final int ERROR_CODE_SERVER_811015 = 811015;
    protected static final String ERROR_MSG_SERVER_811015 = "手机盾业务账号不存在";
    /**
     * 业务账号已经激活
     */
    public static final int ERROR_CODE_SERVER_811016 = 811016;
    protected static final String ERROR_MSG_SERVER_811016 = "手机盾业务账号已激活";
    /**
     * 业务账号未激活
     */
    public static final int ERROR_CODE_SERVER_811017 = 811017;
    protected static final String ERROR_MSG_SERVER_811017 = "手机盾业务账号未激活";
    /**
     * 事件不存在或已失效
     */
    public static final int ERROR_CODE_SERVER_811018 = 811018;
    protected static final String ERROR_MSG_SERVER_811018 = "手机盾事件不存在或已失效";
    /**
     * 签名图片不存在
     */
    public static final int ERROR_CODE_SERVER_811019 = 811019;
    protected static final String ERROR_MSG_SERVER_811019 = "手机盾签名图片不存在";
    /**
     * 初始化PDF配置失败
     */
    public static final int ERROR_CODE_SERVER_811020 = 811020;
    protected static final String ERROR_MSG_SERVER_811020 = "手机盾初始化PDF配置失败";
    /**
     * 签章口令错误
     */
    public static final int ERROR_CODE_SERVER_811021 = 811021;
    protected static final String ERROR_MSG_SERVER_811021 = "手机盾签章口令错误";
    /**
     * 待签名PDF文件不存在
     */
    public static final int ERROR_CODE_SERVER_811022 = 811022;
    protected static final String ERROR_MSG_SERVER_811022 = "手机盾待签名PDF文件不存在";
    /**
     * 电子签章服务异常
     */
    public static final int ERROR_CODE_SERVER_811023 = 811023;
    protected static final String ERROR_MSG_SERVER_811023 = "手机盾电子签章服务异常";
    /**
     * 密钥协同生成失败
     */
    public static final int ERROR_CODE_SERVER_811024 = 811024;
    protected static final String ERROR_MSG_SERVER_811024 = "手机盾密钥协同生成失败";
    /**
     * 密钥协同计算失败
     */
    public static final int ERROR_CODE_SERVER_811025 = 811025;
    protected static final String ERROR_MSG_SERVER_811025 = "手机盾密钥协同计算失败";
    /**
     * 用户生成证书失败
     */
    public static final int ERROR_CODE_SERVER_811026 = 811026;
    protected static final String ERROR_MSG_SERVER_811026 = "手机盾用户生成证书失败";
    /**
     * 验证客户端签名失败
     */
    public static final int ERROR_CODE_SERVER_811027 = 811027;
    protected static final String ERROR_MSG_SERVER_811027 = "手机盾验证客户端签名失败";
    /**
     * 验证用户签名值失败
     */
    public static final int ERROR_CODE_SERVER_811028 = 811028;
    protected static final String ERROR_MSG_SERVER_811028 = "手机盾验证用户签名值失败";
    /**
     * 验证客户端设备信息失败
     */
    public static final int ERROR_CODE_SERVER_811029 = 811029;
    protected static final String ERROR_MSG_SERVER_811029 = "手机盾验证客户端设备信息失败";
    /**
     * 密钥口令密码已锁定
     */
    public static final int ERROR_CODE_SERVER_811030 = 811030;
    /**
     * Same value and same message text as ERROR_KEY_LOCKED / ERROR_MSG_KEY_LOCKED above. If one
     * message is changed, keep the two consistent.
     */
    protected static final String ERROR_MSG_SERVER_811030 = "手机盾密钥口令密码已锁定";
    /**
     * 业务账号已停用
     */
    public static final int ERROR_CODE_SERVER_811031 = 811031;
    protected static final String ERROR_MSG_SERVER_811031 = "手机盾业务账号已停用";
    /**
     * 业务账号未使用证书
     */
    public static final int ERROR_CODE_SERVER_811032 = 811032;
    protected static final String ERROR_MSG_SERVER_811032 = "手机盾业务账号未使用证书";
    /**
     * 业务事件非法操作
     */
    public static final int ERROR_CODE_SERVER_811033 = 811033;
    protected static final String ERROR_MSG_SERVER_811033 = "手机盾业务事件非法操作";
    /**
     * 业务账号证书已吊销
     */
    public static final int ERROR_CODE_SERVER_811034 = 811034;
    protected static final String ERROR_MSG_SERVER_811034 = "手机盾业务账号证书已吊销";
    /**
     * 业务账号证书已过期
     */
    public static final int ERROR_CODE_SERVER_811035 = 811035;
    protected static final String ERROR_MSG_SERVER_811035 = "手机盾业务账号证书已过期";
    /**
     * 客户端身份校验失败
     */
    public static final int ERROR_CODE_SERVER_811036 = 811036;
    protected static final String ERROR_MSG_SERVER_811036 = "手机盾客户端身份校验失败";
    /**
     * 事件已失效
     */
    public static final int ERROR_CODE_SERVER_811037 = 811037;
    protected static final String ERROR_MSG_SERVER_811037 = "手机盾事件已失效";
    /**
     * 签批图片不存在
     */
    public static final int ERROR_CODE_SERVER_811038 = 811038;
    protected static final String ERROR_MSG_SERVER_811038 = "手机盾签批图片不存在";
    /**
     * 验证签名值失败
     */
    public static final int ERROR_CODE_SERVER_811039 = 811039;
    protected static final String ERROR_MSG_SERVER_811039 = "手机盾验证签名值失败";
    /**
     * 验证客户端签名失败
     */
    public static final int ERROR_CODE_SERVER_811040 = 811040;
    protected static final String ERROR_MSG_SERVER_811040 = "手机盾验证客户端签名失败";
    /**
     * 管理中心系统异常
     */
    public static final int ERROR_CODE_SERVER_811041 = 811041;
    protected static final String ERROR_MSG_SERVER_811041 = "手机盾管理中心系统异常";
    /**
     * 企业账户不存在
     */
    public static final int ERROR_CODE_SERVER_811100 = 811100;
    protected static final String ERROR_MSG_SERVER_811100 = "手机盾企业账户不存在";
    /**
     * 企业证书已过期
     */
    public static final int ERROR_CODE_SERVER_811101 = 811101;
    protected static final String ERROR_MSG_SERVER_811101 = "手机盾企业证书已过期";
    /**
     * 企业操作员操作次数为0
     */
    public static final int ERROR_CODE_SERVER_811102 = 811102;
    protected static final String ERROR_MSG_SERVER_811102 = "手机盾企业操作员操作次数为0";
    /**
     * 企业操作员未在指定时间使用
     */
    public static final int ERROR_CODE_SERVER_811103 = 811103;
    protected static final String ERROR_MSG_SERVER_811103 = "手机盾企业操作员未在指定时间使用";
    /**
     * 企业管理员未授权账户使用
     */
    public static final int ERROR_CODE_SERVER_811104 = 811104;
    protected static final String ERROR_MSG_SERVER_811104 = "手机盾企业管理员未授权账户使用";
    /**
     * 企业证书不存在
     */
    public static final int ERROR_CODE_SERVER_811105 = 811105;
    protected static final String ERROR_MSG_SERVER_811105 = "手机盾企业证书不存在";
    /**
     * 企业签章PDF关键字未找到
     */
    public static final int ERROR_CODE_SERVER_811200 = 811200;
    protected static final String ERROR_MSG_SERVER_811200 = "手机盾企业签章PDF关键字未找到";
    /**
     * 企业签章PDF关键字未定位
     */
    public static final int ERROR_CODE_SERVER_811201 = 811201;
    protected static final String ERROR_MSG_SERVER_811201 = "手机盾企业签章PDF关键字未定位";
    /**
     * 企业签章PDF位置横向超出页面范围
     */
    public static final int ERROR_CODE_SERVER_811202 = 811202;
    protected static final String ERROR_MSG_SERVER_811202 = "手机盾企业签章PDF位置横向超出页面范围";
    /**
     * 企业签章PDF位置纵向超出页面范围
     */
    public static final int ERROR_CODE_SERVER_811203 = 811203;
    protected static final String ERROR_MSG_SERVER_811203 = "手机盾企业签章PDF位置纵向超出页面范围";
    /**
     * 企业签章关键字序号超出范围
     */
    public static final int ERROR_CODE_SERVER_811204 = 811204;
    protected static final String ERROR_MSG_SERVER_811204 = "手机盾企业签章关键字序号超出范围";
    /**
     * Unlike the entries above, these two messages have no paired code constant here. The success
     * text goes with SUCCESS (0), declared at the top of the class.
     */
    protected static final String ERROR_MSG_SERVER_UNKNOWN = "手机盾未知错误";
    protected static final String ERROR_MSG_SUCCESS = "手机盾调用成功";

    /**
     * Time in milliseconds of the last guarded call that was let through. Its initial value of 0
     * means the first guarded call always passes, because the current epoch time is far more than
     * 500 ms after zero. It is package-private and not synchronized.
     */
    long startTime = 0;
    /**
     * The single MoKeyCore that does all the real work. It is created once in the constructor and
     * never replaced, even after finalizeAPI.
     */
    private MoKeyCore core;

    /**
     * 初始化该引擎
     */
    public MoKeyEngine(Context context, Configs configs) {
        // The Context and Configs are passed straight to the core; this class keeps no copy of
        // either.
        core = new MoKeyCore(context, configs);
    }

    /**
     * 距上次被接受的调用不足500毫秒时视为连续点击，返回true
     */
    private boolean consecutiveMouseClick() {
        // The comparison is strictly greater than 500. With startTime = 1000, a call at 1300 (300
        // ms later) and one at 1500 (exactly 500 ms) are both rejected, while one at 1501 is
        // accepted and resets startTime.
        if (System.currentTimeMillis() - startTime > 500L) {
            // The timestamp moves forward only when a call is accepted, so a rejected call does
            // not extend the window. The clock is read again here, so the stored value may be a
            // few milliseconds after the one just compared.
            startTime = System.currentTimeMillis();
            return false;
        }
        // A rejected call returns true without touching startTime. One timestamp serves every
        // guarded method, so a login within 500 ms of a sign request is also dropped.
        return true;
    }

    public static void setDefaultCpuAbi(boolean defaultCpuAbi) {
        // This writes a static field on AbiConfig, not per-engine state. The setting applies to
        // the whole process no matter which engine instance, if any, exists.
        AbiConfig.defaultCpuAbi = defaultCpuAbi;
    }

    public void activateMoKey(String serverPermission, OnActivateResult onActivateResult) {
        // When the guard rejects a call, the method returns at once and the listener is never
        // invoked. Callers cannot tell a dropped call from one that has not finished yet. The same
        // pattern repeats in every guarded method below.
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.activateMoKey(serverPermission, onActivateResult);
    }

    /**
     * Protected, so only subclasses and classes in this package can activate with an explicit
     * keyId and activation code. Otherwise it works like activateMoKey, with the same guard.
     */
    protected void activateMoKeyWithCode(String keyId, String activateCode, OnActivateResult onActivateResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.activateMoKeyWithCode(keyId, activateCode, onActivateResult);
    }

    public void doCompanyLogin(String account, String pin, OnCompanyLoginResult onCompanyLoginResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doCompanyLogin(account, pin, onCompanyLoginResult);
    }

    public void doCompanyPDFStamp(String account, String pin, OnCompanyPDFStampResult onCompanyPDFStampResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doCompanyPDFStamp(account, pin, onCompanyPDFStampResult);
    }

    public void doCompanyPDFStampP7(String account, String pin, OnCompanyPDFStampP7Result onCompanyPDFStampP7Result) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doCompanyPDFStampP7(account, pin, onCompanyPDFStampP7Result);
    }

    public void doCompanySign(String account, String pin, OnCompanySignResult onCompanySignResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doCompanySign(account, pin, onCompanySignResult);
    }

    public void doCompanyStamp(String account, String pin, OnCompanyStampResult onCompanyStampResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doCompanyStamp(account, pin, onCompanyStampResult);
    }

    public void doUserChange(String account, OnUserChangeResult onUserChangeResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        // This overload has no app key. It forwards an empty app key directly, so it does not hit
        // the ERROR_NULL_KEYID check that the three-argument overload applies to its own appKey
        // argument.
        this.core.doUserChange("", account, onUserChangeResult);
    }

    public void doUserChange(String appKey, String account, OnUserChangeResult onUserChangeResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        // Runs after the repeat-call guard, so a throttled call is dropped without a result, while
        // an accepted call with an empty appKey gets ERROR_NULL_KEYID. The result is delivered
        // synchronously on the caller's thread, and the core is never reached.
        if (StringChecks.isEmpty(appKey)) {
            // Calling the listener directly means a null onUserChangeResult would throw a
            // NullPointerException here rather than inside the core.
            onUserChangeResult.onUserChangeResult(ERROR_NULL_KEYID);
            return;
        }
        this.core.doUserChange(appKey, account, onUserChangeResult);
    }

    public void doUserComment(String account, String comment,
                              OnUserCommentResult onUserCommentResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doUserComment(account, comment, onUserCommentResult);
    }

    public void doUserFastReset(String account, String pin, OnUserFastResetResult onUserFastResetResult) {
        // No repeat-call guard here. Every call reaches the core, however close together the calls
        // are, and this call does not update startTime.
        this.core.doUserFastReset(account, pin, onUserFastResetResult);
    }

    public void doUserReset(String account, String PIN, OnUserResetResult onUserResetResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doUserReset(account, PIN, onUserResetResult);
    }

    public void doUserLogin(String account, String pin, OnUserLoginResult onUserLoginResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doUserLogin(account, pin, onUserLoginResult);
    }

    /**
     * The second argument is passed to the core as given, under the name pinHash. This class does
     * not hash or check it.
     */
    public void doUserPDFStamp(String account, String pinHash, OnUserPDFStampResult onUserPDFStampResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doUserPDFStamp(account, pinHash, onUserPDFStampResult);
    }

    public void doUserPDFStampP7(String account, String pinHash, OnUserPDFStampP7Result onUserPDFStampP7Result) {
        // Like doUserFastReset, this skips the repeat-call guard, unlike doUserPDFStamp above.
        // Back-to-back calls each reach the core.
        this.core.doUserPDFStampP7(account, pinHash, onUserPDFStampP7Result);
    }

    public void doUserSign(String account, String pin, OnUserSignResult onUserSignResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doUserSign(account, pin, onUserSignResult);
    }

    public void doUserStamp(String account, String pin, OnUserStampResult onUserStampResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doUserStamp(account, pin, onUserStampResult);
    }

    /**
     * There is no empty check on appKey here, unlike doUserChange. The value goes to the core
     * unchanged, after the guard.
     */
    public void doUserSuReset(String appKey, String account, OnUserSuResetResult onUserSuResetResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doUserSuReset(appKey, account, onUserSuResetResult);
    }

    public void doUserUpdate(String account, String authUserParameter, OnUserUpdateResult onUserUpdateResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.doUserUpdate(account, authUserParameter, onUserUpdateResult);
    }

    /**
     * 释放本类的资源
     */
    public void finalizeAPI() {
        // Only the core's release is called. The engine still holds the same core object
        // afterwards, so later calls on this engine are forwarded to that released core.
        this.core.release();
    }

    public void genChangeImg(String account, String pin, OnGenChangeImgResult onGenChangeResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.genChangeImg(account, pin, onGenChangeResult);
    }

    public void getDeviceID(OnGetDeviceIDResult onGetDeviceIDResult) {
        // Queries such as this one, getKeyState, getUserState and getUserVerificationType are not
        // throttled. Calling them does not block a guarded action that follows soon after.
        this.core.getDeviceID(onGetDeviceIDResult);
    }

    /**
     * 根据操作结果响应码获取相应的信息描述
     *
     * @param errerCode 操作结果响应码
     * @return 操作结果描述
     */
    public String getErrMsg(int errerCode) {
        // Message lookup is done entirely by the core. The protected message constants in this
        // class are not read here.
        return this.core.getErrMsg(errerCode);
    }

    /**
     * 获取密钥状态
     */
    public void getKeyState(String account, OnGetKeyStateResult onGetKeyStateResult) {
        // No repeat-call guard. The account and listener go straight to the core.
        this.core.getKeyState(account, onGetKeyStateResult);
    }

    /**
     * SDK日志回调接口
     *
     * @param onMokeyLog SDK日志回调接口
     */
    public void getMokeyLog(OnMokeyLog onMokeyLog) {
        // Registers the listener that receives SDK log output from the core. Despite the get
        // prefix, nothing is returned.
        this.core.getMokeyLog(onMokeyLog);
    }

    /**
     * Guarded like the signing calls, so a stamp-image fetch within 500 ms of another guarded
     * action is dropped with no callback.
     */
    public void getStampImg(String account, OnGetStampImgResult onGetStampImgResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.getStampImg(account, onGetStampImgResult);
    }

    public void getUserState(String account, OnUserStateResult onlineStausListener) {
        // No repeat-call guard. The listener parameter keeps its own name, onlineStausListener,
        // and is passed to the core unchanged.
        this.core.getUserState(account, onlineStausListener);
    }

    /**
     * 获取用户的验证方式
     */
    public void getUserVerificationType(String account, OnUserVerifyuser onUserVerificationtype) {
        this.core.getUserVerificationType(account, onUserVerificationtype);
    }

    /**
     * 获取版本号
     */
    public String getVersion() {
        // The version string comes from the core. This class holds no version constant of its own.
        return this.core.getVersion();
    }

    /**
     * 取消mokeyUI操作
     */
    public void moKeyUICancel() {
        // Not guarded, so a cancel always reaches the core even right after a guarded action
        // opened its UI.
        this.core.cancelMoKeyUI();
    }

    public boolean moKeyUIIsShow() {
        // Answers directly from the core's current UI state. No throttling and no cached value.
        boolean isShow = this.core.isMoKeyUIShowing();
        return isShow;
    }

    /**
     * After the guard, the core handles the PIN change for the account. No PIN is passed in here.
     */
    public void modifyPin(String account, OnModifyResult onModifyResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.modifyPin(account, onModifyResult);
    }

    /**
     * Guarded like getStampImg. A set request within 500 ms of another guarded call is silently
     * dropped.
     */
    public void setStampImg(String account, OnSetStampImgResult onSetStampImgResult) {
        if (consecutiveMouseClick()) {
            return;
        }
        this.core.setStampImg(account, onSetStampImgResult);
    }

    /**
     * 是否开启忘记操作口令的按钮
     *
     * @param IsEnable 是否开启忘记口令按钮
     */
    public void switchForgetText(boolean IsEnable) {
        // The flag is passed to the core unchanged and is not stored here. The switch takes effect
        // however the core applies it.
        this.core.switchForgetText(IsEnable);
    }
}
