package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 更新证书回调
 */
public abstract class OnUserUpdateResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onUserUpdateResult(int state);
}
