/*
 * Generic text parser for responses that may or may not carry a resultCode. When present, the code
 * can be a number or a string and is normalised to an int, with 200 meaning success; success data
 * comes from the subclass hook onHandleResponseData, falling back to the inherited
 * handleResponseData, and any other code throws a ServiceException carrying the message and parsed
 * error data. A body without resultCode goes straight to handleResponseData with the caller's
 * TypeInfo.
 */
package com.alibaba.alimei.restfulapi.parser;

import com.alibaba.alimei.restfulapi.exception.NetworkException;
import com.alibaba.alimei.restfulapi.exception.ServiceException;
import com.alibaba.alimei.restfulapi.service.RpcCallback;
import com.alibaba.alimei.restfulapi.support.TypeInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

public class WebmailHttpResponseParser<T> extends TextHttpResponseParser<T> {
	@Override
    public T handleHttpResponseAsText(String httpResponse, Object requestResultReference, TypeInfo typeInfo)
			throws ServiceException, NetworkException {
		T data;
		JsonParser parser = new JsonParser();
		JsonElement jsonElement = parser.parse(httpResponse);

		// The top-level JSON must be an object; an array body throws here.
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		if (jsonObject.has("resultCode")) {
			JsonPrimitive jsonResultCode = jsonObject.get("resultCode").getAsJsonPrimitive();
			int resultCode = 0;
			// String codes are accepted: "success" becomes 200, "RequestSignCheckFail" stays 0,
			// and any other string must be an integer, e.g. "404" gives 404, while a non-numeric
			// string throws NumberFormatException.
			if (jsonResultCode.isNumber()) {
				resultCode = jsonResultCode.getAsInt();
			} else {
				String resultCodeStr = jsonResultCode.getAsString();
				if (resultCodeStr.equals("success")) {
					resultCode = 200;
				} else if (resultCodeStr.equals("RequestSignCheckFail")) {
					// 签名校验失败时 resultCode 保持为 0
				} else {
					resultCode = Integer.parseInt(resultCodeStr);
				}
			}

			if (200 == resultCode) {
				// When the caller expects RpcCallback.Void, the body is ignored and the shared
				// Void instance is returned.
				if (RpcCallback.Void.class.isAssignableFrom(typeInfo.getRawType())) {
					data = (T) RpcCallback.Void.instance();
				} else {
					// The hook receives the whole top-level object, not only a data member; a null
					// return falls back to the TypeInfo-driven default.
					data = onHandleResponseData(jsonObject);
					if (data == null) {
						data = handleResponseData(jsonObject, typeInfo);
					}
				}
			} else {
				// 错误统一抛相应处理
				String message = null;
				// The message stays null when resultMsg is absent, so the exception may carry a
				// null message.
				if (jsonObject.has("resultMsg")) {
					message = jsonObject.get("resultMsg").getAsString();
				}
				ServiceException exception = new ServiceException(resultCode, message);
				exception.setErrorData(parseErrorData(jsonObject));
				throw exception;
			}
		} else {
			// Without resultCode the whole element, not just an object, is handed to the default
			// handler.
			data = handleResponseData(jsonElement, typeInfo);
		}

		return data;
	}
}
