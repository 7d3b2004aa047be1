/*
 * Declares one asynchronous check of a URL for a message id and user id, answered through the
 * listener.
 */
package com.alibaba.android.dingtalkim.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.models.idl.ImUrlFilterResultModel;

/**
 * IM端自定义拦截操作类
 */
public interface ImUrlFilterAPI {
    void checkImUrl(String msgId, String url, long uid, ApiEventListener<ImUrlFilterResultModel> listener);
}
