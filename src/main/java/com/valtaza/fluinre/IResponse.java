package com.valtaza.fluinre;

/**
 * Receives the body of a request sent by FluinreUtil.submitPostData; null when the request failed.
 */
public interface IResponse {

    void onResponse(String response);
}
