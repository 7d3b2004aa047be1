package com.calteno.open.oss;

import androidx.annotation.NonNull;

/**
 * Rewrites a request. It must return a non-null request, which may be the same object.
 */
public interface OssInterceptor {
    /**
     * @param ossRequest 请求对象
     * @return 最终的请求对象，也就是不管如何处理，最后都要把这个还回来哦
     */
    @NonNull
    OssRequest intercept(@NonNull OssRequest ossRequest);
}
