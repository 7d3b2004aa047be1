package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 切换设备回调
 */
public abstract class OnUserChangeResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onUserChangeResult(int state);
}
