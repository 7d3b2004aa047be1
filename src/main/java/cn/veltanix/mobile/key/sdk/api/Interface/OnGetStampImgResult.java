package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 获取签章图片回调
 */
public abstract class OnGetStampImgResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onGetStampImgResult(int state, byte[] img);
}
