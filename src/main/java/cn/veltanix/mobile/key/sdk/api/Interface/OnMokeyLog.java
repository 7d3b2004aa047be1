/*
 * Re-declares the log handler public and abstract, so implementers must supply it.
 */
package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 日志回调
 */
public abstract class OnMokeyLog extends OnMokeyLogResult {
    @Override
    public abstract void onUserMokeyLogResult(String result);
}
