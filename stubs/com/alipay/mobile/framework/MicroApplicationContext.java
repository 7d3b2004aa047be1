/*
 * Stand-in for the mPaaS framework (com.alipay.mobile.framework, the maker's SDK; a host, not served):
 * the registry of framework services, looked up by interface name.
 */
package com.alipay.mobile.framework;

import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroApplicationContext {
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    MicroApplicationContext() {
        services.put(TaskScheduleService.class.getName(), new TaskScheduleService());
    }

    @SuppressWarnings("unchecked")
    public <T> T findServiceByInterface(String name) {
        return name == null ? null : (T) services.get(name);
    }

    /** External services are kept in the same registry. */
    public <T> T getExtServiceByInterface(String name) {
        return findServiceByInterface(name);
    }

    public void registerService(String name, Object service) {
        if (name != null && service != null) {
            services.put(name, service);
        }
    }
}
