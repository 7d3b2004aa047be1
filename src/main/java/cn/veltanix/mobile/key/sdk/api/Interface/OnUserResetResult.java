package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 重置密钥回调
 */
public abstract class OnUserResetResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onUserResetResult(int state);
}
