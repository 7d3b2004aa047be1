/*
 * Pairs a typed result with an untyped extra object; both start as null and are set separately
 * through the setters.
 */
package com.calteno.open.feeds.model.base.network.response;

/**
 * @param <T> — 请求返回数据类型参数
 */
public class NetResponse<T> {
    private Object extra;
    private T result;


    //协议返回的额外数据
    public Object getExtra() {
        return extra;
    }

    public T getResult() {
        return result;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
