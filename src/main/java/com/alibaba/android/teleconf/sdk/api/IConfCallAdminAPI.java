/*
 * Contract for fetching call-admin configuration asynchronously: the request goes out, and the
 * listener later receives a ConfigRspModel or a failure.
 */
package com.alibaba.android.teleconf.sdk.api;

import com.alibaba.android.teleconf.sdk.idl.model.ConfigReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.ConfigRspModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;

public interface IConfCallAdminAPI {
    void getConfig(final ConfigReqModel requestModel, final ConfObserverCenter.OperConfObserver<ConfigRspModel> listener);
}
