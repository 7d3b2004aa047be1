/*
 * Creates one shared instance that asks the remote ConferenceIService which call types fit a
 * CallTypeReqModel and passes the answer to an observer. getInstance builds the instance once with
 * double-checked locking. getSupportedCallType finds the service through ServiceFactory and hands
 * it an anonymous RequestCallback. That callback shortens the request timeout and sends success or
 * failure back to the caller's listener.
 */
package com.alibaba.android.teleconf.sdk.api;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

/**
 * 获取能力
 */
public class ConferenceAPIImpl implements IConferenceAPI {
    /**
     * Checked at the top of each method: when AndroidInstantRuntime.support returns true for the
     * method's key, the call is dispatched through this hook and the rest of the body is skipped.
     */
    private transient static IpChange $ipChange;
    /**
     * volatile, so a thread that sees a non-null value in the unlocked first check also sees a
     * fully built object.
     */
    private static volatile ConferenceAPIImpl instance;

    /**
     * Private, so instances come only from getInstance.
     */
    private ConferenceAPIImpl() {

    }

    public static ConferenceAPIImpl getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "59418")) {
            return (ConferenceAPIImpl) $ipChange.ipc$dispatch("59418", new Object[0]);
        }
        // The outer check avoids locking once the instance exists. The inner check, under the
        // class lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (ConferenceAPIImpl.class) {
                if (instance == null) {
                    instance = new ConferenceAPIImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void getSupportedCallType(final CallTypeReqModel callTypeReqModel,final ConfObserverCenter.OperConfObserver<CallTypeRspModel> listener) {
        if (AndroidInstantRuntime.support($ipChange, "59427")) {
            $ipChange.ipc$dispatch("59427", new Object[]{this, callTypeReqModel, listener});
            return;
        }

        // A null request returns at once and the listener is never called, so the caller gets
        // neither success nor failure.
        if (callTypeReqModel == null) {
            return;
        }

        ConferenceIService comSrv = ServiceFactory.get(ConferenceIService.class);
        // If ServiceFactory yields no service, the call also ends with no callback.
        if (comSrv == null) {
            return;
        }
        comSrv.getSupportedCallType(callTypeReqModel, new RequestCallback<CallTypeRspModel>() {
            private transient static IpChange $ipChange;

            @Override
            public Request.Builder getRequestBuilder() {
                if (AndroidInstantRuntime.support($ipChange, "59393")) {
                    return (Request.Builder) $ipChange.ipc$dispatch("59393", new Object[]{this});
                }
                // The builder from the base callback is changed only when it is non-null. 3 * 1000
                // is computed as the long 3000, lower than the 10000 that
                // ConferenceCallAdminImpl.getConfig sets.
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    builder.timeout((long) 3 * 1000);
                }
                return builder;
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                if (AndroidInstantRuntime.support($ipChange, "59397")) {
                    $ipChange.ipc$dispatch("59397", new Object[]{this, code, reason, exception});
                    return;
                }
                // Both callbacks check listener for null, so a call made without a listener drops
                // its outcome.
                if (listener != null) {
                    listener.onOperFailed(code, reason, exception);
                }
            }

            @Override
            public void onLoadSuccess(CallTypeRspModel callTypeRspModel) {
                if (AndroidInstantRuntime.support($ipChange, "59406")) {
                    $ipChange.ipc$dispatch("59406", new Object[]{this, callTypeRspModel});
                    return;
                }
                if (listener != null) {
                    listener.onOperSuccess(callTypeRspModel);
                }
            }
        });
    }

}
