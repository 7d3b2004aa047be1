package com.alibaba.android.uc.service.dataservice.comment;

import com.calteno.open.feeds.model.base.network.bean.ErrorReason;

public interface ICommentObserver<T> {

    /**
     * STATUS_ERROR_UNABLE and STATUS_ERROR_END are positive, so a check for status < 0 misses
     * them.
     */
    int STATUS_ERROR_MSG = -1;
    int STATUS_ERROR_SERVICE = -2;
    int STATUS_ERR0R_NETWORK = -3;
    int STATUS_ERROR_KEY = -99;
    int STATUS_ERROR_UNABLE = 1;
    int STATUS_ERROR_END = 2;

    /**
     * 评论页面相关数据返回回调接口（提示与返回拉回来的数据）
     *
     * @param data：需要返回的数据
     */
    void onDataChange(T data);

    /**
     * 评论回调的错误处理。
     *
     * @param status  错误码
     * @param message 错误信息
     */
    void onError(int status, String message);

    /**
     * 评论回调的错误处理。
     *
     * @param status      错误码
     * @param message     错误信息
     * @param errorReason 服务器返回的错误信息
     */
    void onError(int status, String message, ErrorReason errorReason);
}
