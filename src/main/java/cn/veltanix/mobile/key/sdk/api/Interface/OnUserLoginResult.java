package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 用户登录回调
 */
public abstract class OnUserLoginResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onUserLoginResult(int state, String partnerid);
}
