/*
 * Adapts windmill's URL-and-headers requester onto whatever IWXHttpAdapter is registered with the
 * Weex SDK manager. Only the finish callback is passed on, as a status string plus raw bytes. A
 * missing adapter or a null response is reported as status "-1" with null data.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.util.List;
import java.util.Map;

import unnamed.WmlHttpRequester;

public class WMLHttpAdapter implements WmlHttpRequester {

    @Override
    public void sendRequest(String url, Map<String,String> headers,final HttpListener httpListener) {
        WXRequest wxRequest = new WXRequest();
        wxRequest.url =url;
        // 15 * 1000 gives a 15000-millisecond timeout.
        wxRequest.timeoutMs=15*1000;
        // The caller's headers are carried in the request's paramMap.
        wxRequest.paramMap = headers;

        // Looked up on every call, so this uses whichever adapter the SDK holds at that moment.
        IWXHttpAdapter httpAdapter = WXSDKManager.getInstance().getIWXHttpAdapter();
        if(httpAdapter!=null) {
            httpAdapter.sendRequest(wxRequest, new IWXHttpAdapter.OnHttpListener() {
                @Override
                public void onHttpStart() {

                }

                @Override
                public void onHeadersReceived(int i, Map<String, List<String>> map) {

                }

                @Override
                public void onHttpUploadProgress(int i) {

                }

                @Override
                public void onHttpResponseProgress(int i) {

                }

                @Override
                public void onHttpFinish(WXResponse wxResponse) {
                    if(wxResponse!=null) {
                        if(httpListener!=null) {
                            // Error text in the response is not passed on; the listener gets only
                            // the status and originalData.
                            httpListener.onHttpFinish(wxResponse.statusCode, wxResponse.originalData);
                        }
                    }else {
                        if(httpListener!=null) {
                            httpListener.onHttpFinish("-1", null);
                        }
                    }
                }
            });
        }else {
            if(httpListener!=null) {
                httpListener.onHttpFinish("-1", null);
            }
        }
    }
}
