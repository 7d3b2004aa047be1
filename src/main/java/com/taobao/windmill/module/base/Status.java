package com.taobao.windmill.module.base;

/**
 * Result states a bridge call can fail with; each has the code the page receives.
 */
public enum Status {
    SUCCESS("WML_SUCCESS", "success"),
    NOT_SUPPORTED("WML_NOT_SUPPORTED", "api not supported"),
    PARAM_ERR("WML_PARAM_ERR", "invalid parameter"),
    NO_PERMISSION("WML_NO_PERMISSION", "no permission"),
    USER_CANCELED("WML_USER_CANCELED", "canceled by user"),
    EXCEPTION("WML_EXCEPTION", "api exception"),
    FAILED("WML_FAILED", "failed");

    public final String code;
    public final String message;

    Status(String code, String message) {
        this.code = code;
        this.message = message;
    }
}
