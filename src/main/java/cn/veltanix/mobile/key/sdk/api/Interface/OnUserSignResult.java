package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 用户签名回调
 */
public abstract class OnUserSignResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onUserSignResult(int state, String userSign_header);
}
