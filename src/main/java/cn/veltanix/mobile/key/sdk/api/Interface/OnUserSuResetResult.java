package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 软件重置回调
 */
public abstract class OnUserSuResetResult extends OnResult {
    /**
     * 软件二次校验回调
     *
     * @param state 错误码
     */
    @Override
    public abstract void onUserSuResetResult(int state);
}
