package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 生成切换设备二维码回调
 */
public abstract class OnGenChangeImgResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onGenChangeImgResult(int state, byte[] code);
}
