/*
 * Contract of the service hub: initialize it with the Application, then look services up by class
 * or name and dispatch Requests whose results arrive through a ServiceCallback, optionally
 * observed by a monitor.
 */
package com.calteno.open.service.hub.core;

import android.app.Application;

import androidx.annotation.NonNull;

import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.monitor.IServiceMonitor;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Request;

import java.util.List;

public interface IServiceHub {
    <T> void asyncCall(Request<T> request, ServiceCallback result);

    <T> void call(Request<T> request, ServiceCallback result);

    boolean containService(String service);

    <T extends IService> T getService(Class<? extends T> type);

    <T extends IService> T getService(String service);

    @NonNull
    List<String> getServices();

    /**
     * In ServiceHubImpl, calls made before this succeeds fail with SERVICE_INIT_ERROR.
     */
    void init(Application application);

    <T extends IService> void loadService(Class<T> type, String service, String version);

    void setMonitor(IServiceMonitor monitor);
}
