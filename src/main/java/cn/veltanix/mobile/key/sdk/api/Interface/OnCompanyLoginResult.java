package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 企业登录回调
 */
public abstract class OnCompanyLoginResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onCompanyLoginResult(int state, String pemData);
}
