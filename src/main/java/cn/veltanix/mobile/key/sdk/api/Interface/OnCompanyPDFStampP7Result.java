package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 企业PDF签章(P7)回调
 */
public abstract class OnCompanyPDFStampP7Result extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onCompanyPDFStampP7Result(int state, String pdfStampData);
}
