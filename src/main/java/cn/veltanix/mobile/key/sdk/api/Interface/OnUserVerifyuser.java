package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 用户校验回调
 */
public abstract class OnUserVerifyuser extends OnResult {
    /**
     * 用户校验结果回调
     *
     * @param state  状态码
     * @param edtime edtime
     */
    @Override
    public abstract void onUserVerifyuser(int state, int edtime);
}
