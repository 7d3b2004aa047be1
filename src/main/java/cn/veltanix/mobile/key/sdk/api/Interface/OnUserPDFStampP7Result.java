package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 用户PDF签章(P7)回调
 */
public abstract class OnUserPDFStampP7Result extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onUserPDFStampP7Result(int state, String pdfStampData);
}
