/*
 * Remote service contract with one call, getUserUndoCount, which returns an UndoModel to its
 * callback and is marked @AntRpcCache.
 */
package com.alibaba.android.rimet.biz.idl.service;

import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.AppName;

import com.alibaba.android.rimet.biz.idl.model.UndoModel;
import com.selrovel.idl.client.RequestHandler;
import unnamed.IdlService;

@AppName("DD")
public interface IDLOneboxService extends IdlService {

	@AntRpcCache
	public abstract void getUserUndoCount(RequestHandler<UndoModel> callback);
	
}
