/*
 * Interface for binding a scanned QR code, with the outcome reported asynchronously through a
 * listener that carries no result value.
 */
package com.alibaba.android.user.api;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;

/**
 * QrcodeAPI
 *
 */
public interface QrcodeAPI {

    /**
     * 绑定
     */
     void bind(String qrCode, ApiEventListener<Void> eventListener);

     /**
      * Variant of bind that also sends an app key, app id and app user id along with the code.
      */
     void bindOA(String qrCode, String appKey, String appId, String appUid, ApiEventListener<Void> eventListener);

}
