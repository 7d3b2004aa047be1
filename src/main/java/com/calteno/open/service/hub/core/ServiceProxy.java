/*
 * Finds and invokes service implementations registered with ARouter. initRouteList reads ARouter's
 * group index by reflection, loads each group and records every route path as a service name,
 * together with its group. getService turns a name back into a path with NameUtils and navigates
 * to the instance in that group. doRequest scans the instance's declared methods for the hub
 * Method annotation whose name matches the request's method. It then invokes that method
 * reflectively, passing the callback.
 */
package com.calteno.open.service.hub.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calteno.open.service.hub.ServiceCallback;
import com.calteno.open.service.hub.config.Error;
import com.calteno.open.service.hub.protocol.IService;
import com.calteno.open.service.hub.protocol.Request;
import com.calteno.open.service.hub.utils.Assert;
import com.calteno.open.service.hub.utils.BaseSetting;
import com.calteno.open.service.hub.utils.Log;
import com.calteno.open.service.hub.utils.NameUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceProxy {
    /**
     * Holds names converted by NameUtils.toService; getServices hands out this list itself, not a
     * copy.
     */
    private List<String> serviceNames = new ArrayList<>();
    /**
     * Keyed by raw route path rather than by converted name, which is why getService converts the
     * name to a path before the lookup.
     */
    private Map<String, String> serviceGroups = new HashMap<>();

    private void notifyError(ServiceCallback cb, Error err) {
        if (null == cb) {
            return;
        }
        cb.onError(err.getCode(), err.getMessage());
    }

    private void registerServices(String group, Set<String> services) {
        for (String service : services) {
            String name = NameUtils.toService(service);
            serviceNames.add(name);
            serviceGroups.put(service, group);
        }
    }

    /**
     * 请求服务
     *
     * @param request  请求
     * @param callback 回调
     */
    public void doRequest(@NonNull Request request, final ServiceCallback callback) {
        // A null target, such as when getService caught an exception, is reported as
        // SERVICE_NOT_FOUND.
        IService target = getService(request.getService());
        if (target == null) {
            notifyError(callback, Error.SERVICE_NOT_FOUND);
            return;
        }
        boolean calling = false;
        Method targetMethod;
        // Only methods declared on the implementation class itself are searched, not inherited
        // ones.
        Method[] methods = target.getClass().getDeclaredMethods();
        if (methods != null && methods.length > 0) {
            for (Method method : methods) {
                if (method.isAnnotationPresent(com.calteno.open.service.hub.annotation.Method.class)) {
                    com.calteno.open.service.hub.annotation.Method service =
                            method.getAnnotation(com.calteno.open.service.hub.annotation.Method.class);
                    if (TextUtils.equals(service.name(), request.getMethod())) {
                        targetMethod = method;
                        try {
                            targetMethod.setAccessible(true);
                            Class<?>[] params = targetMethod.getParameterTypes();
                            // Marks a match so that the METHOD_NOT_FOUND report below is skipped
                            // after a successful call.
                            calling = true;
                            // Handlers take two arguments. If the first parameter can hold a
                            // Request, as Request or Object can, it receives the whole request;
                            // any other type receives getParams(). A handler without parameters
                            // throws here and is handled by the catch blocks below.
                            boolean request_method = params[0].isAssignableFrom(Request.class);
                            if (request_method) {
                                targetMethod.invoke(target, request, callback);
                            } else {
                                targetMethod.invoke(target, request.getParams(), callback);
                            }
                            break;
                        } catch (IllegalAccessException e) {
                            Assert.fail(e);
                        } catch (InvocationTargetException e) {
                            Assert.fail(e);
                        } catch (Exception e) {
                            Assert.fail(e);
                        }
                        // Reached only when the invocation failed, including when the handler
                        // itself threw; if the handler had already answered, the callback proxy's
                        // finish guard drops this second report.
                        notifyError(callback, Error.SERVICE_ILLEGAL_REQUEST);
                        return;
                    }
                }
            }
        }
        if (!calling) {
            notifyError(callback, Error.METHOD_NOT_FOUND);
        }
    }

    public <T extends IService> T getService(String service) {
        IService target = null;
        try {
            String path = NameUtils.toPath(service);
            // A name that was never registered gives a null group.
            String group = serviceGroups.get(path);
            target = (T) ARouter.getInstance().build(path, group).navigation();
        } catch (Exception e) {
            Assert.fail(e);
        }
        return (T) target;
    }

    public List<String> getServices() {
        return serviceNames;
    }

    public void init() {
        initRouteList();
    }

    public void initRouteList() {
        try {
            Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");

            Field groups = warehouse.getDeclaredField("groupsIndex");
            groups.setAccessible(true);
            Field routes = warehouse.getDeclaredField("routes");
            routes.setAccessible(true);
            Map<String, Class<? extends IRouteGroup>> groupsIndex =
                    (Map<String, Class<? extends IRouteGroup>>) groups.get(null);
            Set<String> mapKeys = groupsIndex.keySet();
            // route path -> route meta
            Map<String, RouteMeta> routeList = new HashMap<>(16);
            for (String key : mapKeys) {
                Class<? extends IRouteGroup> crGroup = groupsIndex.get(key);
                IRouteGroup group = crGroup.getConstructor().newInstance();
                group.loadInto(routeList);
                registerServices(key, routeList.keySet());
                routeList.clear();
            }
            if (BaseSetting.isDebug()) {
                Log.d(serviceNames.toString());
            }
        } catch (Exception ex) {
            // When Assert.fail returns, the index stays partly filled, and ServiceHubImpl goes on
            // to mark itself initialized.
            Assert.fail(ex);
        }
    }
}
