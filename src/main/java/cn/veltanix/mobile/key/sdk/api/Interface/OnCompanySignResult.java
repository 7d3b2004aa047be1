package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 企业签名回调
 */
public abstract class OnCompanySignResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onCompanySignResult(int state, String signValue);
}
