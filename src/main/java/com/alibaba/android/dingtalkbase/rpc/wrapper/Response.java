/*
 * Generic holder for a single result, which succeedRequest fills with the parsed JSONObject.
 */
package com.alibaba.android.dingtalkbase.rpc.wrapper;

public class Response<T> {

  private T result;

  public T getResult() {
    return result;
  }

  public void setResult(T result) {
    this.result = result;
  }
}
