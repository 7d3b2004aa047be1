/*
 * Base log callback; its package-private handler ignores the message by default.
 */
package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 日志回调基类
 */
public abstract class OnMokeyLogResult {
     void onUserMokeyLogResult(String result){}
}
