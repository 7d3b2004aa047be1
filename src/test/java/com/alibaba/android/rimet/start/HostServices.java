package com.alibaba.android.rimet.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the device does for the app and Robolectric, its host here, leaves out: the app's own
 * services are created when started (then get onStartCommand) or when first bound (the binding
 * gets the service's onBind binder), the running-task list has the app's resumed screen in front,
 * and the device is a 64-bit one, as the app's native libraries expect.
 */
public final class HostServices {

    private static final Map<ComponentName, ServiceController<? extends Service>> running = new HashMap<>();
    private static final Map<ComponentName, IBinder> bound = new HashMap<>();
    private static int startId;

    private HostServices() {
    }

    /** Call before the app binds its services. */
    public static void serve(final Application app) {
        running.clear();
        bound.clear();
        ShadowBuild.setSupportedAbis(new String[] {"arm64-v8a", "armeabi-v7a"});
        app.registerActivityLifecycleCallbacks(new FrontTask());
        ServiceInfo[] services;
        try {
            services = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (services == null) {
            return;
        }
        for (ServiceInfo info : services) {
            final ComponentName component = new ComponentName(info.packageName, info.name);
            final Intent intent = new Intent().setComponent(component);
            // The service is created on the first call through its binder, as on the first bind.
            IBinder binder = (IBinder) Proxy.newProxyInstance(IBinder.class.getClassLoader(),
                    new Class<?>[] {IBinder.class}, (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.getName().equals("equals") ? proxy == args[0]
                                    : method.getName().equals("hashCode") ? System.identityHashCode(proxy)
                                    : "binder of " + component.getShortClassName();
                        }
                        IBinder real = bind(app, component, intent);
                        if (real == null) {
                            Class<?> type = method.getReturnType();
                            return type == boolean.class ? Boolean.FALSE : null;
                        }
                        try {
                            return method.invoke(real, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    });
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
        }
    }

    /**
     * A service that the app binds in its own process: on a device the binding gets the service's
     * own binder object (the app checks its type), which a lazy binder cannot be. From now on each
     * bind of it creates the service, as a device does (again once it has stopped itself), and
     * hands the service's onBind binder to the binding. Call after {@link #serve}.
     */
    @SuppressWarnings("unchecked")
    public static void serveInProcess(Application app, Class<? extends Service> type) {
        ComponentName component = new ComponentName(app, type);
        try {
            // the host's bind looks up each intent's binding here, at the bind
            Method host = ShadowContextWrapper.class.getDeclaredMethod("getShadowInstrumentation");
            host.setAccessible(true);
            Object instrumentation = host.invoke(null);
            Field bindings = ShadowInstrumentation.class.getDeclaredField("serviceConnectionDataForIntent");
            bindings.setAccessible(true);
            Map<Object, Object> current = (Map<Object, Object>) bindings.get(instrumentation);
            InProcessBindings inProcess = current instanceof InProcessBindings ? (InProcessBindings) current
                    : new InProcessBindings(app, current);
            inProcess.components.put(new Intent.FilterComparison(new Intent().setComponent(component)), component);
            bindings.set(instrumentation, inProcess);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The binder the app's last binding of an in-process service got, or null. */
    public static IBinder boundBinder(Application app, Class<? extends Service> type) {
        return bound.get(new ComponentName(app, type));
    }

    /** The host's bindings by intent, with the in-process services created at their bind. */
    private static final class InProcessBindings extends HashMap<Object, Object> {
        private final Application app;
        private final Map<Intent.FilterComparison, ComponentName> components = new HashMap<>();

        InProcessBindings(Application app, Map<Object, Object> bindings) {
            super(bindings);
            this.app = app;
        }

        @Override
        public Object getOrDefault(Object key, Object otherwise) {
            ComponentName component = components.get(key);
            if (component == null) {
                return super.getOrDefault(key, otherwise);
            }
            ServiceController<? extends Service> service = running.get(component);
            if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
                // it stopped itself and its bindings went: the device destroyed it
                service.destroy();
                running.remove(component);
                bound.remove(component);
            }
            IBinder binder = bind(app, component, new Intent().setComponent(component));
            try {
                // the host's record of a binding: its component and binder
                Constructor<?> binding = Class.forName(ShadowInstrumentation.class.getName() + "$ServiceConnectionDataWrapper")
                        .getDeclaredConstructor(ComponentName.class, IBinder.class);
                binding.setAccessible(true);
                return binding.newInstance(component, binder);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Creates and starts each service the app has asked to start since the last call. */
    public static void runStarted(Application app) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
                if (resolved == null) {
                    continue;
                }
                component = new ComponentName(resolved.serviceInfo.packageName, resolved.serviceInfo.name);
            } else if (!declared(app, component)) {
                // As on a device: a service that the manifest does not declare is not started.
                System.out.println("[host] service " + component.getClassName() + " is not declared: not started");
                continue;
            }
            ServiceController<? extends Service> service = service(app, component, intent);
            if (service != null) {
                service.withIntent(intent).startCommand(0, ++startId);
            }
        }
    }

    private static boolean declared(Application app, ComponentName component) {
        try {
            app.getPackageManager().getServiceInfo(component, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Keeps the app's task, with its resumed screen on top, in front of the running tasks. */
    private static final class FrontTask implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = activity.getComponentName();
            task.baseActivity = activity.getComponentName();
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            shadowOf(manager).setTasks(Collections.singletonList(task));
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static IBinder bind(Application app, ComponentName component, Intent intent) {
        if (!bound.containsKey(component)) {
            ServiceController<? extends Service> service = service(app, component, intent);
            bound.put(component, service == null ? null : service.get().onBind(intent));
        }
        return bound.get(component);
    }

    private static ServiceController<? extends Service> service(Application app, ComponentName component, Intent intent) {
        ServiceController<? extends Service> service = running.get(component);
        if (service == null) {
            Class<? extends Service> type;
            try {
                type = Class.forName(component.getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                System.out.println("[host] service " + component.getClassName() + " is not in the build");
                return null;
            }
            service = Robolectric.buildService(type, intent).create();
            running.put(component, service);
        }
        return service;
    }
}
