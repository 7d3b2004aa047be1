package com.alibaba.android.uc.business.liveroom.dolike;

/**
 * Result of a like request: counts on success, code and message on failure.
 */
public interface DoLikeResponseCallback {
    /**
     * 点赞结果回调
     * @param litNum 本端点赞数
     * @param likeNum 直播间总点赞数
     */
    void onDoLikeResponseSuccess(int litNum, int likeNum);

    /**
     * 点赞接口调用失败回调
     */
    void onDoLikeResponseFail(String code, String message);
}
