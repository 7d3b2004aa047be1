/*
 * Reads a network's link properties through reflection on ConnectivityManager and derives its IPv4
 * gateway from the routes. create picks the lookup by SDK level and returns null on any reflection
 * failure. getRoutes wraps each reflected route in a RouteInfoCompat, and getGateway scans those
 * routes for the first usable gateway on an interface matching the connection type.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.linkprop;

import android.net.Network;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.AssertEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.ConnectivityMgr;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;
import com.renretra.tv.lib.ali_tvsharelib.all.utils.StrUtil;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LinkPropertiesCompat {
    /**
     * The type passed to create, used later to match route interface names.
     */
    private ConnectivityMgr.ConnectivityType connType;
    private Object linkProps;

    private LinkPropertiesCompat() {

    }

    private String logTag() {
        return LogEx.tag(this);
    }

    @Nullable
    public static LinkPropertiesCompat create(ConnectivityMgr.ConnectivityType type) {
        AssertEx.logic(null != type && ConnectivityMgr.ConnectivityType.NONE != type);

        LogEx.i("", "type: " + type);

        LinkPropertiesCompat compat = null;
        Object linkProps = null;
        try {
            // From API 29 the properties are looked up for the active network. Before that, the
            // int overload is called with the SDK value carried by the type. Both are reached by
            // name through reflection, so a method absent at runtime ends in the catch blocks and
            // create returns null.
            if (Build.VERSION.SDK_INT >= 29) {
                linkProps = SharelibCtx.connMgr().getClass()
                        .getMethod("getLinkProperties", Network.class)
                        .invoke(SharelibCtx.connMgr(), SharelibCtx.connMgr().getActiveNetwork());
            } else {
                linkProps = SharelibCtx.connMgr().getClass()
                        .getMethod("getLinkProperties", int.class)
                        .invoke(SharelibCtx.connMgr(), type.param().mSdkVal);
            }

            if (null == linkProps) {
                LogEx.e("", "invoke getLinkProperties failed");
            } else {
                LogEx.i("", "invoke getLinkProperties succ: " + linkProps.getClass().getName());
                compat = new LinkPropertiesCompat();
                compat.connType = type;
                compat.linkProps = linkProps;
            }
        } catch (IllegalAccessException e) {
            LogEx.e("", e.toString());
        } catch (InvocationTargetException e) {
            LogEx.e("", e.toString());
        } catch (NoSuchMethodException e) {
            LogEx.e("", e.toString());
        } catch (NoSuchMethodError e) {
            LogEx.e("", e.toString());
        }

        return compat;
    }

    @Nullable
    public InetAddress getGateway() {
        InetAddress addr = null;

        boolean doSucc = false;
        List<RouteInfoCompat> routes = getRoutes();
        for (RouteInfoCompat route : routes) {
            // A route with no interface name is accepted, as well as one whose name matches the
            // connection type.
            if (!StrUtil.isValidStr(route.getInterface()) ||
                    connType.param().isNetworkInterfaceNameMatch(route.getInterface())) {
                addr = route.getGateway();
                if (null != addr &&
                        !addr.isAnyLocalAddress() &&
                        !addr.isLinkLocalAddress() &&
                        !addr.isLoopbackAddress() &&
                        !addr.isMulticastAddress() &&
                        StrUtil.isIPv4Address(addr.getHostAddress())) {
                    doSucc = true;
                }
            }

            if (doSucc) {
                break;
            }
        }

        // addr may still hold a rejected gateway from the last route examined, so doSucc decides
        // whether anything is returned.
        return doSucc
                ? addr
                : null;
    }

    @NonNull
    public List<RouteInfoCompat> getRoutes() {
        ArrayList<RouteInfoCompat> list = new ArrayList<>();

        try {
            Object retVal = linkProps
                    .getClass()
                    .getMethod("getRoutes")
                    .invoke(linkProps);
            Object[] nodes = null;
            // The reflected result is accepted as any Collection. Anything else, including null,
            // is logged and leaves the list empty.
            if (retVal instanceof List) {
                nodes = ((List)retVal).toArray();
            } else if (retVal instanceof Collection) {
                nodes = ((Collection)retVal).toArray();
            }

            if (null == nodes) {
                LogEx.e(logTag(), "invoke getRoutes failed");
            } else {
                for (Object node : nodes) {
                    list.add(RouteInfoCompat.create(node));
                }
            }
        } catch (IllegalAccessException e) {
            LogEx.e(logTag(), e.toString());
        } catch (InvocationTargetException e) {
            LogEx.e(logTag(), e.toString());
        } catch (NoSuchMethodException e) {
            LogEx.e(logTag(), e.toString());
        }

        return list;
    }
}
