/*
 * Asks the backend whether a mini program may run. It copies the app id, version, status and
 * source app id from a parsed launch URL into a request and delivers the decoded answer to an
 * ApiEventListener. The raw response first goes through the LWP signature helper, and only then is
 * its data decoded with Gson. Transport failures and decode failures both reach the listener as
 * onException.
 */
package com.alibaba.lightapp.nebula.stat;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.security.CommonLwpSignHelper;
import com.alibaba.android.dingtalkbase.security.LwpResponse;
import com.alibaba.android.dingtalkbase.utils.GsonProxy;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.idl.CheckMiniProgramService;
import com.alibaba.lightapp.runtime.idl.model.AuthRequest;
import com.alibaba.lightapp.runtime.idl.model.CheckMiniAppResponseModel;
import com.alibaba.lightapp.runtime.model.BaseUrlResult;
import com.selrovel.idl.client.ServiceFactory;

public class MiniAppStateManager {

    public static void getMiniAppState(BaseUrlResult result, final ApiEventListener<CheckMiniAppResponseModel> callback) {
        // Without a listener there is nowhere to deliver the result, so the request is never sent
        // and only a trace is written.
        if (callback == null) {
            MiniAppTrace.traceError("MiniAppStateManager", "getMiniAppState callback is null");
            return;
        }
        CheckMiniProgramService service = ServiceFactory.get(CheckMiniProgramService.class);

        AuthRequest request = new AuthRequest();
        request.app_key = result.appId;
        request.version = result.version;
        request.qg_status = result.qgStatus;
        request.from_app_key = result.fromAppId;
        service.checkMiniProgramStatus(request, new RequestCallback<LwpResponse>() {
            @Override
            public void onException(String code, String msg, Throwable throwable) {
                callback.onException(code, msg);
            }

            @Override
            public void onLoadSuccess(LwpResponse lwpResponse) {
                // Decoding waits for the signature helper to hand back the processed response, and
                // the data is read from that response rather than from the raw lwpResponse.
                CommonLwpSignHelper.handleSignResponse(lwpResponse, new CommonLwpSignHelper.IResponseSignListener() {
                    @Override
                    public void onHandled(LwpResponse signedResponse) {
                        try {
                            CheckMiniAppResponseModel responseModel = GsonProxy.fromJson(signedResponse.data, CheckMiniAppResponseModel.class);
                            callback.onDataReceived(responseModel);
                        } catch (Exception e) {
                            // A Gson failure is reported with the code "3" and the exception
                            // message. An exception thrown by onDataReceived itself is also caught
                            // here and turned into onException.
                            callback.onException(Integer.toString(3), e.getMessage());
                        }

                    }
                }, true);

            }
        });
    }
}
