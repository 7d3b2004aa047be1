/*
 * Creates one shared instance that fetches configuration from the remote CallAdminIService and
 * passes the result to an observer. getInstance uses double-checked locking on the class.
 * getConfig finds the service through ServiceFactory and supplies a RequestCallback. That callback
 * sets the request timeout to 10000 and forwards either the response or the error code, reason and
 * exception to the listener.
 */
package com.alibaba.android.teleconf.sdk.api;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigRspModel;
import com.alibaba.android.teleconf.sdk.idl.service.CallAdminIService;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

public class ConferenceCallAdminImpl implements IConfCallAdminAPI {
    /**
     * When AndroidInstantRuntime.support returns true for a method's key, that method is
     * dispatched through this hook instead of running its body.
     */
    private transient static IpChange $ipChange;
    /**
     * volatile makes the unlocked read in getInstance see a fully constructed instance.
     */
    private static volatile ConferenceCallAdminImpl instance;

    private ConferenceCallAdminImpl() {

    }

    public static ConferenceCallAdminImpl getInstance() {
        if (AndroidInstantRuntime.support($ipChange, "59487")) {
            return (ConferenceCallAdminImpl) $ipChange.ipc$dispatch("59487", new Object[0]);
        }
        // The second null check inside the lock prevents a second instance when two threads pass
        // the first check together.
        if (instance == null) {
            synchronized (ConferenceCallAdminImpl.class) {
                if (instance == null) {
                    instance = new ConferenceCallAdminImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void getConfig(final ConfigReqModel requestModel, final ConfObserverCenter.OperConfObserver<ConfigRspModel> listener) {
        if (AndroidInstantRuntime.support($ipChange, "59478")) {
            $ipChange.ipc$dispatch("59478", new Object[]{this, requestModel, listener});
            return;
        }

        // A null request ends the call silently, with no callback to the listener.
        if (requestModel == null) {
            return;
        }

        CallAdminIService service = ServiceFactory.get(CallAdminIService.class);
        // With no registered service, the request is never sent and no callback runs.
        if (service == null) {
            return;
        }

        service.getConfig(requestModel, new RequestCallback<ConfigRspModel>() {
            private transient static IpChange $ipChange;

            @Override
            public Request.Builder getRequestBuilder() {
                if (AndroidInstantRuntime.support($ipChange, "59443")) {
                    return (Request.Builder) $ipChange.ipc$dispatch("59443", new Object[]{this});
                }
                Request.Builder builder = super.getRequestBuilder();
                if (builder != null) {
                    // 10000L replaces the builder's timeout and is more than three times the 3000
                    // used by getSupportedCallType. A null builder is returned unchanged.
                    builder.timeout(10000L);
                }
                return builder;
            }

            @Override
            public void onException(String code, String reason, Throwable exception) {
                if (AndroidInstantRuntime.support($ipChange, "59452")) {
                    $ipChange.ipc$dispatch("59452", new Object[]{this, code, reason, exception});
                    return;
                }
                // listener may be null, and then both the failure and the success are discarded.
                if (listener != null) {
                    listener.onOperFailed(code, reason, exception);
                }
            }

            @Override
            public void onLoadSuccess(ConfigRspModel result) {
                if (AndroidInstantRuntime.support($ipChange, "59458")) {
                    $ipChange.ipc$dispatch("59458", new Object[]{this, result});
                    return;
                }
                if (listener != null) {
                    listener.onOperSuccess(result);
                }
            }
        });
    }
}
