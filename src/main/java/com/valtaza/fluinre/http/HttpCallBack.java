/*
 * Receives a download's outcome: a saved file path, or a failure message.
 */
package com.valtaza.fluinre.http;

public interface HttpCallBack {


    void onSuccess(String path);

    void onFail(String msg);
}
