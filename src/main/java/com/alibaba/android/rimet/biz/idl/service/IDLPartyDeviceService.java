/*
 * Remote service contract, extending IdlWalletService, that registers a device by id, type and
 * name and unregisters it by id; both report only completion through a Void callback.
 */
package com.alibaba.android.rimet.biz.idl.service;

import com.selrovel.idl.AntRpcCache;

import com.selrovel.idl.client.RequestHandler;
import unnamed.IdlWalletService;

public interface IDLPartyDeviceService extends IdlWalletService {

	@AntRpcCache
	public abstract void registDevice(String deviceId, Integer deviceType, String deviceName, RequestHandler<Void> callback);

	public abstract void unregistDevice(String deviceId, RequestHandler<Void> callback);

}
