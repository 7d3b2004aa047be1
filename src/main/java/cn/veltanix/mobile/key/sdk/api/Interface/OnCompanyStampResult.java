package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 企业签章回调
 */
public abstract class OnCompanyStampResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onCompanyStampResult(int state, String signPdata);
}
