/*
 * Remote service contract for config topics: getConf sends topic models and returns config models
 * to its callback, log sends two integers, and getEncryptSetting returns a string list for a list
 * of keys.
 */
package com.alibaba.android.rimet.biz.idl.service;

import com.selrovel.idl.AppName;

import java.util.List;

import com.alibaba.android.rimet.biz.idl.model.CsConfigModel;
import com.alibaba.android.rimet.biz.idl.model.CsTopicModel;
import com.selrovel.idl.client.RequestHandler;
import unnamed.IdlService;

@AppName("DD")
public interface CsConfigIService extends IdlService {
    
    void getConf(List<CsTopicModel> reqs, RequestHandler<List<CsConfigModel>> callback);

    void log(Integer request, Integer count, RequestHandler<Void> callback);

    void getEncryptSetting(List<String> keyList, RequestHandler<List<String>> callback);
}
