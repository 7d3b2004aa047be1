/*
 * Enumerates mini-app error constants, each pairing an integer code with a description string that
 * code() and description() return. transLwpError parses a string to an integer and maps a fixed
 * subset of codes to their constants, falling back to a default the caller chooses, or
 * ERR_UNDEFINED in the one-argument form. Some codes are shared, such as 5 for both
 * ERR_UN_KNOW_PARAM and ERR_SUBSCRIBE_MESSAGE_ERR_NETWORK, so a code alone does not always
 * identify one constant.
 */
package com.alibaba.lightapp.nebula;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

public enum MiniAppErrorCode {
    ERR_OK(1, "成功"),
    ERR_SUCCESS(0, "正常"),
    ERR_UNDEFINED(-1, "未定义错误"),
    ERR_INVALID_PARAM(2, "参数错误"),
    ERR_INVALID_SYS(3, "sys error"),
    ERR_UN_KNOW_PARAM(5, "未知错误"),
    ERR_LAUNCH_APP(6, "未安装APP"),
    ERR_UN_SUPPORT_PARAM(7, "参数不支持"),
    ERR_INPUT_PARAM(8, "参数不合法"),
    ERR_INVALID_PAY_PARAM(11, "pay param error"),
    ERR_INVALID_CODE(12, "code is empty"),
    ERR_INVALID_FORMAT(13, "format error"),
    ERR_INVALID_VERSION(14, "app version error"),
    ERROR_INVALID_GW(20, "gw error"),
    ERR_NETWORK(6002, "网络异常"),
    ERR_REJECT(6001, "用户拒绝了授权"),
    ERR_CANCEL(6003, "用户取消了授权"),
    ERR_SDK_VERSION_TOO_LOW(7001, "请升级授权sdk版本"),
    ERR_AUTH_INTERNAL(500, "授权服务内部错误"),
    ERR_SCOPE_INVALID(1101, "请求的scope不存在"),
    ERR_SCOPE_PERM(1102, "无权使用此scope"),
    ERR_SCOPE_EMPTY(1103, "scope为空"),
    ERR_SUBSCRIBE_MESSAGE_INTERNAL(1001, "客户端内部错误"),
    ERR_SUBSCRIBE_MESSAGE_CANCEL(100, "已取消"),
    ERR_SUBSCRIBE_MESSAGE_ERR_NETWORK(5, "网络异常");
    
    private int code;
    private String description;

    private MiniAppErrorCode(int code2, String description2) {
        this.code = code2;
        this.description = description2;
    }

    public int code() {
        return this.code;
    }

    public String description() {
        return this.description;
    }

    public static MiniAppErrorCode transLwpError(String error) {
        return transLwpError(error, ERR_UNDEFINED);
    }

    /**
     * Only eight constants can come out of the matching branches; any other code, such as 2 or
     * 1103, returns defErr unchanged, even when a constant carries that code.
     */
    public static MiniAppErrorCode transLwpError(String error, MiniAppErrorCode defErr) {
        // The -1 given to toInt as the fallback is tested by none of the branches below, so such
        // input ends in defErr rather than in ERR_UNDEFINED by its code.
        int convertStr = ConvertVoUtil.toInt(error, -1);
        if (convertStr == ERR_SUCCESS.code) {
            return ERR_SUCCESS;
        }
        if (convertStr == ERR_AUTH_INTERNAL.code) {
            return ERR_AUTH_INTERNAL;
        }
        if (convertStr == ERR_REJECT.code) {
            return ERR_REJECT;
        }
        if (convertStr == ERR_CANCEL.code) {
            return ERR_CANCEL;
        }
        if (convertStr == ERR_OK.code) {
            return ERR_OK;
        }
        // HTTP-style 404 and 408 are folded into ERR_NETWORK alongside 6002; for example "408"
        // parses to 408 and returns ERR_NETWORK.
        if (convertStr == ERR_NETWORK.code || convertStr == 404 || convertStr == 408) {
            return ERR_NETWORK;
        }
        if (convertStr == ERR_SCOPE_INVALID.code) {
            return ERR_SCOPE_INVALID;
        }
        if (convertStr == ERR_SCOPE_PERM.code) {
            return ERR_SCOPE_PERM;
        }
        return defErr;
    }
}
