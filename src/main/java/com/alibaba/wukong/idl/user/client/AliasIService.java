/*
 * Declares the client calls for alias records; each call hands its result to a RequestHandler
 * instead of returning it, and queryAll is marked with @AntRpcCache.
 */
package com.alibaba.wukong.idl.user.client;

import com.alibaba.wukong.idl.user.models.AliasModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

import java.util.List;

public interface AliasIService extends SClient {

	/**
	 * 更新 alias
	 *
	 */
	public void update(AliasModel alias, RequestHandler<AliasModel> handler);
	
	/**
	 * 查询所有 alias
	 *
	 */
	@AntRpcCache
	public void queryAll(RequestHandler<List<AliasModel>> handler);

	public void updateData(Integer userId, AliasModel aliasModel, RequestHandler<AliasModel> handler);

}
