/*
 * Callback that receives one fetched list; in this code, a null list marks a failed fetch.
 */
package com.alibaba.lightapp.about.service;

import java.util.List;

public interface IScopeDataFetchListener<T> {
    void onFetched(List<T> list);
}
