/*
 * Route resolution for the router: init reads a fixed root table into Warehouse.groupsIndex and
 * the known provider tables into Warehouse.providersIndex, and completion later fills a Postcard
 * from Warehouse.routes, loading a group's routes when one of its paths first misses. Provider
 * instances are created once per class, initialised with the context kept by init, and cached in
 * Warehouse.providers. providerRoute maps a service interface name to a provider route, falling
 * back once to loading every group and indexing each provider route by the interfaces its class
 * implements. init must run before the other calls, which rely on the tables and context it fills.
 */
package com.alibaba.android.arouter.core;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the route tables and resolves postcards. Groups are loaded lazily, the first time a path
 * of the group is asked for.
 */
public class LogisticsCenter {

    /**
     * Table classes are found by name through reflection; a missing root table is fatal, a missing
     * provider table is not.
     */
    private static final String ROUTE_ROOT = "com.alibaba.android.arouter.routes.ARouter$$Root$$app";
    private static final String[] PROVIDER_TABLES = {
            "com.alibaba.android.arouter.routes.ARouter$$Providers$$BookshelfModel"
    };

    private static Context sContext;
    private static boolean sProvidersScanned;

    public static synchronized void init(Context context) {
        // Kept for provider init; calling init again loads the tables once more into the same
        // maps.
        sContext = context;
        try {
            IRouteRoot root = (IRouteRoot) Class.forName(ROUTE_ROOT).getConstructor().newInstance();
            root.loadInto(Warehouse.groupsIndex);
        } catch (Exception e) {
            throw new IllegalStateException("ARouter root table missing", e);
        }
        for (String name : PROVIDER_TABLES) {
            try {
                IProviderGroup group = (IProviderGroup) Class.forName(name).getConstructor().newInstance();
                group.loadInto(Warehouse.providersIndex);
            } catch (Exception ignored) {
                // a missing provider table only means fewer typed lookups
            }
        }
    }

    /**
     * An unknown group returns with no change, so completion then reports the missing route; the
     * group stays in groupsIndex, so a later miss in it builds the group again and puts the same
     * entries again.
     */
    private static void loadGroup(String group) {
        Class<? extends IRouteGroup> groupClass = Warehouse.groupsIndex.get(group);
        if (groupClass == null) {
            return;
        }
        try {
            IRouteGroup routeGroup = groupClass.getConstructor().newInstance();
            Map<String, RouteMeta> atlas = new HashMap<>();
            routeGroup.loadInto(atlas);
            for (Map.Entry<String, RouteMeta> e : atlas.entrySet()) {
                Warehouse.routes.put(e.getKey(), e.getValue());
                // the table key and the stored path may differ in case; both resolve
                RouteMeta meta = e.getValue();
                // The table key is stored first and the meta's own path is added only when that
                // key is free, so it never replaces a route stored under it; a key /Book/list with
                // path /book/list gives both keys.
                if (meta.getPath() != null && !Warehouse.routes.containsKey(meta.getPath())) {
                    Warehouse.routes.put(meta.getPath(), meta);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("can not load route group " + group, e);
        }
    }

    /**
     * Fills the postcard's destination and type from the route table.
     */
    public static synchronized void completion(Postcard postcard) {
        // Looked up by exact path; only on a miss with a non-null group is that group loaded and
        // the lookup tried once more.
        RouteMeta meta = Warehouse.routes.get(postcard.getPath());
        if (meta == null && postcard.getGroup() != null) {
            loadGroup(postcard.getGroup());
            meta = Warehouse.routes.get(postcard.getPath());
        }
        if (meta == null) {
            // Also reached when the group is null or its table lacks the path.
            throw new IllegalArgumentException("no route for " + postcard.getPath() + " in group " + postcard.getGroup());
        }
        postcard.setDestination(meta.getDestination());
        postcard.setType(meta.getType());
        // Only provider routes get an instance, which is built and cached on first use.
        if (meta.getType() == RouteType.PROVIDER) {
            postcard.setProvider(provider(meta.getDestination()));
        }
    }

    /**
     * Not synchronized itself; completion holds the class lock when calling it. Creation needs a
     * public no-argument constructor, and the provider's init receives the context from
     * LogisticsCenter.init, which is null if that has not run.
     */
    static IProvider provider(Class<?> destination) {
        IProvider instance = Warehouse.providers.get(destination);
        if (instance == null) {
            try {
                instance = (IProvider) destination.getConstructor().newInstance();
                instance.init(sContext);
                // Cached only after init succeeds, so a provider whose creation threw is tried
                // again on the next request.
                Warehouse.providers.put(destination, instance);
            } catch (Exception e) {
                throw new IllegalStateException("can not create provider " + destination, e);
            }
        }
        return instance;
    }

    /**
     * The provider route of a service interface name: from the provider tables, or else any
     * provider route whose class implements that interface.
     */
    public static synchronized RouteMeta providerRoute(String serviceName) {
        RouteMeta meta = Warehouse.providersIndex.get(serviceName);
        if (meta != null) {
            return meta;
        }
        // The flag is set before scanning, so the scan runs at most once; a name not found by it
        // gives null on every later call.
        if (!sProvidersScanned) {
            sProvidersScanned = true;
            // Loads every group so that all provider routes are in Warehouse.routes before they
            // are indexed.
            for (String group : new ArrayList<>(Warehouse.groupsIndex.keySet())) {
                loadGroup(group);
            }
            for (RouteMeta route : new ArrayList<>(Warehouse.routes.values())) {
                if (route.getType() != RouteType.PROVIDER || route.getDestination() == null) {
                    continue;
                }
                for (Class<?> itf : allInterfaces(route.getDestination())) {
                    // Each interface extending IProvider, but not IProvider itself, is mapped to
                    // the route; if the class implements an interface S that extends IProvider,
                    // the route is stored under S's binary name. The first route met for an
                    // interface wins, and entries from the provider tables are never replaced.
                    if (IProvider.class.isAssignableFrom(itf) && itf != IProvider.class
                            && !Warehouse.providersIndex.containsKey(itf.getName())) {
                        Warehouse.providersIndex.put(itf.getName(), route);
                    }
                }
            }
        }
        return Warehouse.providersIndex.get(serviceName);
    }

    /**
     * Walks the class and each superclass, gathering their interfaces and, through collect, every
     * super-interface, with no duplicates.
     */
    private static List<Class<?>> allInterfaces(Class<?> clazz) {
        List<Class<?>> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Class<?> itf : c.getInterfaces()) {
                collect(itf, list);
            }
        }
        return list;
    }

    private static void collect(Class<?> itf, List<Class<?>> list) {
        // Stops at an interface already seen, so one reached along two paths is added only once.
        if (list.contains(itf)) {
            return;
        }
        list.add(itf);
        for (Class<?> parent : itf.getInterfaces()) {
            collect(parent, list);
        }
    }
}
