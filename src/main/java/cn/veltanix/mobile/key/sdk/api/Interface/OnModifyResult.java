package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 修改口令回调
 */
public abstract class OnModifyResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onModifyResult(int state);
}
