/*
 * Wraps a network payload; null data marks a failed request downstream.
 */
package com.alibaba.android.search.arch.baseresource;

public class ApiResponse<T> {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
