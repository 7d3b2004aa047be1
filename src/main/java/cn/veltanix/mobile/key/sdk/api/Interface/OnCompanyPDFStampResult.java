package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 企业PDF签章回调
 */
public abstract class OnCompanyPDFStampResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onCompanyPDFStampResult(int state, String pdfStampData);
}
