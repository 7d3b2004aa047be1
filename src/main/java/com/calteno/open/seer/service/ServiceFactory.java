/*
 * Creates the default implementation for a service interface on its first request and caches it,
 * so this factory hands out one instance per interface. The whole look-up-and-create step is
 * locked on the map, so threads racing on a first call get the same instance. For an interface
 * with no branch it calls AssertUtil.fail and, if that returns, returns null without caching
 * anything.
 */
package com.calteno.open.seer.service;

import com.calteno.open.seer.adapter.page.IPageService;
import com.calteno.open.seer.port.IService;
import com.calteno.open.seer.port.service.IAssistantTracer;
import com.calteno.open.seer.port.service.IBizPageTracker;
import com.calteno.open.seer.port.service.IGlobalParamsService;
import com.calteno.open.seer.port.service.IKnife;
import com.calteno.open.seer.port.service.ILogger;
import com.calteno.open.seer.port.service.IRequestService;
import com.calteno.open.seer.upload.service.api.RequestServiceImpl;
import com.calteno.open.seer.util.AssertUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactory {

    /**
     * Keyed by interface class. This map is separate from ServiceManager's registry and keeps the
     * defaults even after ServiceManager drops an entry.
     */
    private static Map<Class, Object> serviceInstances = new ConcurrentHashMap<>();

    public static <T extends IService> T generate(Class<T> clazz) {
        Object service;
        synchronized (serviceInstances) {
            service = serviceInstances.get(clazz);
            if (service == null) {
                // The match uses equals on the exact Class, so a subinterface or an implementation
                // class falls through to the unknown branch.
                if (IRequestService.class.equals(clazz)) {
                    service = new RequestServiceImpl();
                } else if (IGlobalParamsService.class.equals(clazz)) {
                    service = new SeerParamsService();
                } else if (IKnife.class.equals(clazz)) {
                    service = new KnifeServiceImpl();
                } else if (ILogger.class.equals(clazz)) {
                    service = new LoggerImpl();
                } else if (IAssistantTracer.class.equals(clazz)) {
                    service = new AssistantTracerImpl();
                } else if (IPageConfigService.class.equals(clazz)) {
                    service = new DefaultPageConfigService();
                } else if (IPageService.class.equals(clazz)) {
                    service = new DefaultPageService();
                } else if (IBizPageTracker.class.equals(clazz)) {
                    service = new BizPageTrackerImpl();
                } else if (IMonitorSample.class.equals(clazz)) {
                    service = new DefaultMonitorSample();
                } else if (IRemoteConfigService.class.equals(clazz)) {
                    service = new DefaultRemoteConfigService();
                } else {
                    AssertUtil.fail("Unknown class: " + clazz);
                }

                // Null here only when the class was unknown, so no null entry is ever stored.
                if (service != null) {
                    serviceInstances.put(clazz, service);
                }
            }
        }
        // An unchecked cast. It is correct because each branch above pairs an interface with its
        // own implementation.
        return (T) service;
    }
}
