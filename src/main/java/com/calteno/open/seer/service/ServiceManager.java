/*
 * Registry that looks up service implementations by interface. A lookup checks its own map first,
 * falls back to ServiceFactory's default, and registers that default through setService.
 * setService can also inject a custom implementation, or remove one when given null. On each
 * non-null registration, the tracker and monitor from SeerModule are told if they implement
 * IServiceChangeListener.
 */
package com.calteno.open.seer.service;

import com.calteno.open.seer.adapter.ITracker;
import com.calteno.open.seer.monitor.IMonitor;
import com.calteno.open.seer.port.IService;
import com.calteno.open.seer.util.AssertUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager {

    private static Map<Class, Object> serviceInstances = new ConcurrentHashMap<>();

    public static <T extends IService> T getService(Class<T> clazz) {
        // No lock here. Two threads that both miss get the same cached default from the factory,
        // so each registers it and listeners are notified twice.
        Object service = serviceInstances.get(clazz);
        if (service == null) {
            service = ServiceFactory.generate(clazz);
            if (service != null) {
                setService(clazz, service);
            }
        }
        // Fails for any class the factory does not know.
        AssertUtil.mustNotNull(service, "No impl: " + clazz);
        return (T) service;
    }


    public static void setService(Class<? extends IService> clazz, Object service) {
        // The key must be an interface; passing an implementation class fails this assertion.
        AssertUtil.mustOk(clazz != null && clazz.isInterface());
        if (service == null) {
            // After removal, the next getService gets the factory's cached default again.
            serviceInstances.remove(clazz);
        } else {
            serviceInstances.put(clazz, service);
        }

        // Listeners hear only about injections, never about removals.
        if (service != null) {
            ITracker tracker = SeerModule.getTracker();
            if (tracker instanceof IServiceChangeListener) {
                ((IServiceChangeListener)tracker).onServiceInject(clazz);
            }

            IMonitor monitor = SeerModule.getMonitor();
            if (monitor instanceof IServiceChangeListener) {
                ((IServiceChangeListener)monitor).onServiceInject(clazz);
            }
        }
    }
}
