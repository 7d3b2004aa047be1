/*
 * Declares two LogBean upload calls; each reports through IReqCallback, passing a status code on
 * success or the URL and error text on failure.
 */
package com.calteno.open.seer.port.service;

import com.calteno.open.seer.port.IService;
import com.calteno.open.seer.upload.model.LogBean;

public interface IRequestService extends IService {
    void uploadMonitor(LogBean logBean, IReqCallback callback);
    void upload(LogBean logBean, IReqCallback callback);
    interface IReqCallback {
        void onSuccess(int statusCode, LogBean logBean);
        void onFailed(String url, String exception, LogBean logBean);
    }
}
