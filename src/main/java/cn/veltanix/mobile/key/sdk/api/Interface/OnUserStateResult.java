package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 用户状态回调
 */
public abstract class OnUserStateResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onUserStateResult(int state, int edtime);
}
