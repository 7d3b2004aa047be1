package com.alibaba.android.rimet.biz.idl.service;

import com.selrovel.idl.AppName;

import java.util.List;

import unnamed.CsConfigModel;
import unnamed.CsConfigRequest;
import unnamed.IdlCallback;
import unnamed.IdlService;

/**
 * All methods return void, and every result comes back through the callback.
 */
@AppName("DD")
public interface CsConfigIService extends IdlService {
    
    /**
     * Takes a list of requests and answers with a list of models, so several topics can be fetched
     * in one call.
     */
    void getConf(List<CsConfigRequest> reqs, IdlCallback<List<CsConfigModel>> callback);

    void log(Integer request, Integer count, IdlCallback<Void> callback);

    void getEncryptSetting(List<String> keyList, IdlCallback<List<String>> callback);
}
