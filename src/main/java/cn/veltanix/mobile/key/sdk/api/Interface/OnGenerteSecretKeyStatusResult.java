package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 生成密钥状态回调
 */
public abstract class OnGenerteSecretKeyStatusResult {
    /**
     * 生成密钥状态结果回调
     *
     * @param state 状态码
     */
    public abstract void oGenerteSecretKeyStatusResult(int state);

}
