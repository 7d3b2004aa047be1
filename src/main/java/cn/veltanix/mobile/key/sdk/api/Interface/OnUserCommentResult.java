package cn.veltanix.mobile.key.sdk.api.Interface;

/**
 * 用户批注回调
 */
public abstract class OnUserCommentResult extends OnResult {
    /**
     * @param state 错误码，0 为成功
     */
    @Override
    public abstract void onUserCommentResult(int state, String pubData);
}
