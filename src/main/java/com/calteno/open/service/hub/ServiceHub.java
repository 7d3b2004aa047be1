package com.calteno.open.service.hub;

import android.app.Application;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.service.hub.core.IServiceHub;
import com.calteno.open.service.hub.core.ServiceHubImpl;
import com.calteno.open.service.hub.monitor.IServiceMonitor;
import com.calteno.open.service.hub.notify.INotifyService;
import com.calteno.open.service.hub.notify.NotifyServiceImpl;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Request;

import java.util.List;

/**
 * Process-wide singleton. The first getInstance or static call builds it, and the constructor
 * reads Foundation.getApplication(), so Foundation must hold the application before then.
 */
public class ServiceHub {
    private final IServiceHub serviceHubCore = new ServiceHubImpl();
    private final INotifyService notifyService;

    private ServiceHub() {
        // The core is initialised before the notify service is created.
        serviceHubCore.init(Foundation.getApplication());
        notifyService = new NotifyServiceImpl();
    }

    public static ServiceHub getInstance() {
        return ServiceHubHolder.INSTANCE;
    }

    public static INotifyService getNotifyService() {
        return getInstance().notifyService;
    }

    /**
     * @param name the service name
     */
    public static <T extends IService> T getService(String name) {
        return getInstance().serviceHubCore.getService(name);
    }

    /**
     * @param serviceInterface The interface of the specific service module
     * @param name             The tag of the interface.
     * @param implementClass   the implementation class full name for the interface specified by `serviceInterface`
     */
    public static <T extends IService> void loadService(Class<T> serviceInterface, String name, String implementClass) {
        getInstance().serviceHubCore.loadService(serviceInterface, name, implementClass);
    }

    /**
     * Check if contain this service.
     *
     * @param name the service name, the tag name if use tag
     * @return true if exist.
     */
    public boolean containService(String name) {
        return serviceHubCore.containService(name);
    }

    /**
     * block call this service
     */
    public <T> void doAsk(Request<T> service, ServiceCallback callback) {
        serviceHubCore.call(service, callback);
    }

    /**
     * Non block way to call this service
     */
    public <T> void doAskAsync(Request<T> service, ServiceCallback callback) {
        serviceHubCore.asyncCall(service, callback);
    }

    @NonNull
    public List<String> getServices() {
        return serviceHubCore.getServices();
    }

    @Deprecated
    public void init(Application application) {
        // The constructor has already initialised the core. This call runs init again with the
        // given application.
        serviceHubCore.init(application);
    }

    /**
     * @param useTheseServices ignored.
     * @deprecated
     */
    @Deprecated
    public void init(Application application, List<String> useTheseServices) {
        // The service list is not passed on; this behaves exactly like init(Application).
        serviceHubCore.init(application);
    }

    public void setMonitor(
            IServiceMonitor monitor) {
        serviceHubCore.setMonitor(monitor);
    }

    @NonNull
    public static <T extends IService> T getService(@NonNull Class<? extends T> cls) {
        return getInstance().serviceHubCore.getService(cls);
    }

    /**
     * JVM class initialisation builds INSTANCE once and thread-safely. If the constructor throws,
     * later getInstance calls fail with NoClassDefFoundError.
     */
    private static class ServiceHubHolder {
        static final ServiceHub INSTANCE = new ServiceHub();
    }
}
