/*
 * Remote user service with a single call, funcGray, which sends a plain function name string and
 * delivers a FuncGrayModel through the handler.
 */
package com.alibaba.android.livestream.rpc.idl.service;

import com.alibaba.android.livestream.rpc.idl.model.gray.FuncGrayModel;
import com.selrovel.idl.AppName;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SRemote;

@AppName("DD")
public interface UserIService extends SRemote {
    void funcGray(String funcName, RequestHandler<FuncGrayModel> requestHandler);
}
