/*
 * Singleton bridge that turns an `RpcRequest` into a JSON object of parameter names to string
 * values and passes it to the registered login service's `login`. The reply string is mapped onto
 * `RpcResponse` and the caller's `RpcRequestCallback`. A reply with "success" true becomes code
 * 3000 with the body parsed into `responseClass`. A reply with "success" false forwards its code
 * and message to `onError`, and an unparsable reply gives -4. An empty reply goes to
 * `onSystemError`, a transport failure forwards its code, and a missing login service gives -100.
 */
package com.ali.user.enterprise.base.rpc;

import android.text.TextUtils;

import com.ali.user.enterprise.base.provider.DataProviderFactory;
import com.ali.user.enterprise.base.rpc.model.DingRpcCallback;
import com.ali.user.enterprise.base.rpc.model.RpcRequest;
import com.ali.user.enterprise.base.rpc.model.RpcRequestCallback;
import com.ali.user.enterprise.base.rpc.model.RpcResponse;
import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class DingWrapper {

    private static DingWrapper INSTANCE;
    private static final String TAG = "login.DingWrapperImpl";

    /**
     * The whole method holds the class lock, so the inner check inside the nested block runs under
     * that lock as well.
     */
    public static synchronized DingWrapper getInstance() {
        if (INSTANCE == null) {
            synchronized (DingWrapper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DingWrapper();
                }
            }
        }
        return INSTANCE;
    }

    private DingWrapper() {

    }

    public void post(final RpcRequest rpcRequest, final Class responseClass, final RpcRequestCallback requestCallback) {
        JSONObject param = new JSONObject();
        // Walks `paramNames` by index and reads `paramValues` at the same index. Pairs whose name
        // or value is null are skipped, and each value is stored as its `toString()`, so an
        // Integer 5 becomes "5". A repeated name keeps the later value.
        for (int i = 0; i < rpcRequest.paramNames.size(); i++) {
            if (rpcRequest.paramNames.get(i) != null && rpcRequest.paramValues.get(i) != null) {
                try {
                    param.put(rpcRequest.paramNames.get(i), rpcRequest.paramValues.get(i).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        if (DataProviderFactory.getDataProvider().getLoginService() != null) {
            DataProviderFactory.getDataProvider().getLoginService().login(param.toString(), new DingRpcCallback() {
                @Override
                public void onSuccess(String ret) {
                    if (!TextUtils.isEmpty(ret)) {
                        if (requestCallback != null) {
                            RpcResponse rpcResponse = new RpcResponse();
                            boolean succeeded = false;
                            try {
                                JSONObject jsonObject = new JSONObject(ret);
                                // `getBoolean` throws when "success" is missing or not a boolean,
                                // which sends the reply down the -4 path.
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    // fastjson maps the whole reply text onto `responseClass`, not
                                    // just a nested field.
                                    rpcResponse.returnValue = JSON.parseObject(ret, responseClass);
                                    rpcResponse.code = 3000;
                                    rpcResponse.message = "success";
                                    succeeded = true;
                                } else {
                                    // A missing "code" yields 0 and a missing "message" yields "",
                                    // so the callback can receive code 0.
                                    int code = jsonObject.optInt("code");
                                    String message = jsonObject.optString("message");
                                    rpcResponse.code = code;
                                    rpcResponse.message = message;
                                    requestCallback.onError(rpcResponse);
                                }
                            } catch (Exception e) {
                                // An exception thrown from requestCallback.onError is also
                                // caught here and reported as onError with -4.
                                e.printStackTrace();
                                rpcResponse.code = -4;
                                rpcResponse.message = "json parse error";
                                requestCallback.onError(rpcResponse);
                            }
                            if (succeeded) {
                                // Called outside the try block, so an exception thrown by
                                // `onSuccess` is not turned into a -4 error; it propagates out of
                                // this listener instead.
                                requestCallback.onSuccess(rpcResponse);
                            }
                        }
                    } else {
                        if (requestCallback != null) {
                            RpcResponse rpcResponse = new RpcResponse();
                            // The response is passed with no code or message set.
                            requestCallback.onSystemError(rpcResponse);
                        }
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    // The response is built first and then handed to the callback only when one
                    // was supplied.
                    RpcResponse rpcResponse = new RpcResponse();
                    rpcResponse.code = code;
                    rpcResponse.message = message;
                    if (requestCallback != null) {
                        requestCallback.onError(rpcResponse);
                    }
                }
            });
        } else {
            // Without a registered login service, nothing is sent and the caller gets code -100.
            RpcResponse rpcResponse = new RpcResponse();
            rpcResponse.code = -100;
            rpcResponse.message = "Login Service not registered";
            if (requestCallback != null) {
                requestCallback.onError(rpcResponse);
            }
        }
    }

}
