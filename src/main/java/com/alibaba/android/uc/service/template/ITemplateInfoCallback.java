package com.alibaba.android.uc.service.template;

/**
 * Receives a template result, a generic error, or an offline message.
 */
public interface ITemplateInfoCallback<T> {
    void onCallback(T t);

    void onError();

    void onOffline(String str);
}
