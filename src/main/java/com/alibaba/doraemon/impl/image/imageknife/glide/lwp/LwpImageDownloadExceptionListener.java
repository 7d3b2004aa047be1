package com.alibaba.doraemon.impl.image.imageknife.glide.lwp;

/**
 * Callback for errors raised while downloading an image.
 */
public interface LwpImageDownloadExceptionListener {
    /**
     * 异常处理
     *
     * @param exceptionType 异常类型
     * @param exceptionMsg 异常信息
     */
    void onExceptionHandle(String exceptionType, String exceptionMsg);
}
