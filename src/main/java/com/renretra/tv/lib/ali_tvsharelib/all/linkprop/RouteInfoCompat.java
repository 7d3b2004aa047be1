/*
 * Wraps a route object obtained by reflection and reads its gateway and interface name by calling
 * methods of those names on whatever class it has. Each accessor returns null when the call fails,
 * so callers must handle a missing value.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.linkprop;

import androidx.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;

public class RouteInfoCompat {
    private Object routeObj;

    private RouteInfoCompat() {

    }

    private String logTag() {
        return LogEx.tag(this);
    }

    @Nullable
    public static RouteInfoCompat create(Object obj) {
        AssertEx.logic(null != obj);

        // The object is stored as given, with no check here that it has the expected methods, so a
        // mismatch shows up only as null from the accessors.
        RouteInfoCompat compat = new RouteInfoCompat();
        compat.routeObj = obj;
        return compat;
    }

    public InetAddress getGateway() {
        InetAddress gateway = null;

        try {
            Object retVal = routeObj
                    .getClass()
                    .getMethod("getGateway")
                    .invoke(routeObj);
            // The result is cast directly, so a route whose getGateway returns null yields null
            // here too.
            gateway = (InetAddress)retVal;
        } catch (IllegalAccessException e) {
            LogEx.e(logTag(), e.toString());
        } catch (InvocationTargetException e) {
            LogEx.e(logTag(), e.toString());
        } catch (NoSuchMethodException e) {
            LogEx.e(logTag(), e.toString());
        }

        return gateway;
    }

    public String getInterface() {
        String ret = null;

        try {
            Object retVal = routeObj
                    .getClass()
                    .getMethod("getInterface")
                    .invoke(routeObj);
            ret = (String)retVal;
        } catch (IllegalAccessException e) {
            LogEx.e(logTag(), e.toString());
        } catch (InvocationTargetException e) {
            LogEx.e(logTag(), e.toString());
        } catch (NoSuchMethodException e) {
            LogEx.e(logTag(), e.toString());
        }

        return ret;
    }
}
