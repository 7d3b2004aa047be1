/*
 * Serializes an RPC plugin request's parameters to JSON once and reuses the cached text on later
 * calls.
 */
package com.norriria.android.phone.common.h5container.plugin.rpc;

import android.text.TextUtils;

import com.alipay.android.phone.mrpc.core.gwprotocol.JsonSerializer;

import unnamed.JsonUtil;

/**
 * RPC 插件请求参数序列化工具类
 */
public class RpcPluginJsonSerializer extends JsonSerializer {

	public RpcPluginJsonSerializer(int id, String operationType, Object params) {
		super(id, operationType, params);
		
	}

	@Override
	public String getRequestDataJson() {
		
		// A non-empty cached text is returned without serializing again.
		if (!TextUtils.isEmpty(mRequestDataJson)) {
			return mRequestDataJson;
		}

		try {
			// null becomes "[]", a String is taken as already being JSON text, and anything else
			// goes through JsonUtil. An exception from serialization is swallowed and leaves
			// mRequestDataJson unchanged.
			if (mParams == null)
				mRequestDataJson = "[]";
			else if (mParams instanceof String) 
				mRequestDataJson = (String)mParams;
			else 
				mRequestDataJson = mParams == null ? "[]" : JsonUtil.toJSONString(mParams);
		} catch (Exception e) {}
		
		return mRequestDataJson;
	}

}
