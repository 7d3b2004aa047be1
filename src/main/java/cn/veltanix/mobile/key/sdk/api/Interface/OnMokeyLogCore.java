/*
 * Concrete log callback whose handler discards every message it is given.
 */
package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 日志回调的空实现
 */
public class OnMokeyLogCore extends OnMokeyLog {
    @Override
    public void onUserMokeyLogResult(String result){};
}
