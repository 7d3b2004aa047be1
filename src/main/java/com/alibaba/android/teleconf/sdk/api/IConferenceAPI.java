/*
 * Contract for asking which call types are supported. The answer or a failure arrives later
 * through the observer, not as a return value.
 */
package com.alibaba.android.teleconf.sdk.api;

import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;

public interface IConferenceAPI {
    void getSupportedCallType(final CallTypeReqModel callTypeReqModel,final ConfObserverCenter.OperConfObserver<CallTypeRspModel> listener);
}
