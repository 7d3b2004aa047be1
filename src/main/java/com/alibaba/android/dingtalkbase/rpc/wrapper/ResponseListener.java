/*
 * Receives the outcome of a wrapped call: a parsed JSON response or an Error.
 */
package com.alibaba.android.dingtalkbase.rpc.wrapper;

import org.json.JSONObject;

public interface ResponseListener {
  void onResponse(Response<JSONObject> result);

  void onError(Error error);
}
