package com.alibaba.android.rimet.biz.idl.service;

import com.selrovel.idl.AntRpcCache;

import unnamed.IdlCallback;
import unnamed.IdlWalletService;

public interface IDLPartyDeviceService extends IdlWalletService {

	@AntRpcCache
	public abstract void registDevice(String deviceId, Integer deviceType, String deviceName, IdlCallback<Void> callback);

	public abstract void unregistDevice(String deviceId, IdlCallback<Void> callback);

}
