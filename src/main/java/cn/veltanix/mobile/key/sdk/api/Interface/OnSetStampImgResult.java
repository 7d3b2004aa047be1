package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 设置签章图片回调
 */
public abstract class OnSetStampImgResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onSetStampImgResult(int state, byte[] img);
}
