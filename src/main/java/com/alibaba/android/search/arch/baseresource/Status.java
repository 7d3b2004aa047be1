/*
 * The three states a Resource can carry: success, error or loading.
 */
package com.alibaba.android.search.arch.baseresource;

public enum Status {
    SUCCESS, ERROR, LOADING
}
