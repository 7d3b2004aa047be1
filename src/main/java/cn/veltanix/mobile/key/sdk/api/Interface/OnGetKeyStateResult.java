package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 获取密钥状态回调
 */
public abstract class OnGetKeyStateResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onGetKeyStateResult(int state);
}
