package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 用户签章回调
 */
public abstract class OnUserStampResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onUserStampResult(int state, String imgData);
}
