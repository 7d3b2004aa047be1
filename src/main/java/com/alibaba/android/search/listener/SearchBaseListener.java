/*
 * Generic result callback giving the keyword with either typed data or an error message.
 */
package com.alibaba.android.search.listener;

public interface SearchBaseListener<T> {
    public void onDataReceived(String keyword, T result);

    public void onException(String keyword, String message);
}
