package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 快速重置回调
 */
public abstract class OnUserFastResetResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onUserFastResetResult(int state);
}
