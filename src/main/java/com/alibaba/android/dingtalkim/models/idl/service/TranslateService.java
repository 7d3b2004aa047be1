package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.TranslateRequest;
import com.alibaba.android.dingtalkim.models.idl.TranslateResult;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

/**
 * desc   : 翻译相关IDL接口
 */
@AppName("DD")
public interface TranslateService extends SRemote {

    /**
     * 翻译接口
     */
    void translate(TranslateRequest delResult, RequestHandler<TranslateResult> requestHandler);

}
