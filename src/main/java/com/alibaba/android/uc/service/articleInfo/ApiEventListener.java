/*
 * Generic result listener: ArticleApi delivers parsed data through onDataReceived and failures
 * through onException as an error code string plus a message.
 */
package com.alibaba.android.uc.service.articleInfo;

public interface ApiEventListener<T> {
    void onDataReceived(T t);

    void onException(String str, String str2);
}
