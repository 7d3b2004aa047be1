package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 用户PDF签章回调
 */
public abstract class OnUserPDFStampResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onUserPDFStampResult(int state, String pdfStampData);
}
