package com.alibaba.laiwang.alive.idl.xpn.client;

import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * RPC client for device registration; each result is delivered through the RequestHandler, with
 * Void on success.
 */
public interface IDLUserDeviceService extends SClient{

	/**
	*注册设备信息 <br> 注册当前设备的deviceId,pushtoken以及deviceType <br>
	* @param deviceId -  <br>
	* @param deviceType -  <br>
	* @param pushToken -  <br>
	*/
	@AntRpcCache
	void regDev(String deviceId,Integer deviceType,String pushToken, RequestHandler<Void> handler );

	/**
	*取消注册当前设备的deviceId <br>
	* @param deviceId -  <br>
	*/
	void unregistDevice(String deviceId, RequestHandler<Void> handler );

}
