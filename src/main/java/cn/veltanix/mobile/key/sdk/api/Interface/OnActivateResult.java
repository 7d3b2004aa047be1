package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 激活回调
 */
public abstract class OnActivateResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onActivateResult(int state);
}
