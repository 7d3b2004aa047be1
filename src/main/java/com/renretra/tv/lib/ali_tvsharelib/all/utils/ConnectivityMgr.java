/*
 * Keeps one shared connectivity manager that maps each connection type except NONE to its SDK type
 * value and its interface-name prefixes. createInst builds that table in the constructor, then
 * starts _ConnMonitor on the main thread. Queries for the current type and listener registration
 * go to the _ConnMonitor singleton, and IP and gateway lookups go to _ConnProp. createInst must
 * run before getInst, ConnectivityType.param or any query, and freeInstIf clears the shared
 * reference before it frees the monitor.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.net.ConnectivityManager;

import androidx.annotation.NonNull;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;
import com.renretra.tv.lib.ali_tvsharelib.all.connectivity._ConnMonitor;
import com.renretra.tv.lib.ali_tvsharelib.all.connectivity._ConnProp;

import java.util.HashMap;
import java.util.Locale;

/**
 * 联网信息管理器
 */
public class ConnectivityMgr {
    /**
     * 联网信息通知者，通过 {@link _ConnMonitor} 注册
     */
    public interface IConnectivityListener {
        /**
         * 联网发生变化
         *
         * @param newType 变化后的联网类型
         */
        void onConnectivityChanged(ConnectivityType newType);
    }

    /**
     * 网络类型
     */
    public enum ConnectivityType {
        /**
         * NONE is never put in paramMap, so it has no parameters; param() rejects it with an
         * assertion.
         */
        NONE, ETHERNET, WIFI, MOBILE, PPPOE;

        /**
         * Reads the table of the shared manager, so it needs createInst to have run; otherwise the
         * assertion in getInst fails first.
         */
        @NonNull
        public ConnectivityParam param() {
            AssertEx.logic(this != NONE);

            ConnectivityParam p = getInst().paramMap.get(this);
            AssertEx.logic("invalid type: " + this, p != null);
            return p;
        }
    }

    public static class ConnectivityParam {
        /**
         * For PPPOE the value is read by reflection at startup and stays -1 if that read fails.
         */
        public final int mSdkVal; // sdk 中的网络类型 value
        /**
         * Prefixes that are compared against the start of an interface name; they must be
         * lowercase because only the name being tested is lowercased.
         */
        private final String[] ifaceNames; // 可支持多个网络接口名

        /**
         * @param sdkVal sdk 中的网络类型 value
         * @param ifaces 网络接口名，对于移动网络可有多个
         */
        ConnectivityParam(int sdkVal, String... ifaces) {
            mSdkVal = sdkVal;
            ifaceNames = ifaces;
        }

        /**
         * 判断网络接口名是否匹配
         * @param ifaceName 网络接口名
         * @return 匹配返回 true，否则 false
         */
        public boolean isNetworkInterfaceNameMatch(String ifaceName) {
            // A null or invalid name returns false without scanning the prefixes.
            if (!StrUtil.isValidStr(ifaceName))
                return false;

            boolean found = false;

            for (String name: ifaceNames) {
                // Lowercasing with Locale.US keeps the result the same under any device locale.
                // Example: "WLAN0" becomes "wlan0", which starts with "wlan", so it matches WIFI;
                // "rmnet_data0" matches MOBILE through its first prefix.
                if (ifaceName.toLowerCase(Locale.US).startsWith(name)) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        @Override
        public String toString() {
            String str = "";

            // Each name is followed by a space, so MOBILE prints as "[sdk val: <TYPE_MOBILE
            // value>, interface name: rmnet ccmni ]".
            for (String name: ifaceNames)
                str += name + " ";

            return "[sdk val: " + mSdkVal + ", interface name: " + str + "]";
        }
    }

    // 单实例
    private static ConnectivityMgr inst;

    // 联网参数表
    private HashMap<ConnectivityType, ConnectivityParam> paramMap = new HashMap<>();

    //
    // private
    //

    private ConnectivityMgr() {
        LogEx.i(logTag(), "hit");

        // The table is filled before createInst calls startMonitor, so param() works even before
        // the monitor exists.
        initParams();
    }

    private void freeMonitor() {
        LogEx.i(logTag(), "hit");

        _ConnMonitor.freeInstIf();
    }

    /**
     * 创建单实例
     */
    public static void createInst() {
        // A second createInst without a freeInstIf in between fails this assertion.
        AssertEx.logic(null == inst);

        inst = new ConnectivityMgr();
        // When createInst is called off the main thread, monitor creation is only posted, so it
        // may not have run yet when createInst returns.
        inst.startMonitor();
    }

    private int readPppoeSdkVal() {
        int sdkVal = -1;
        try {
            // Reads a field named TYPE_PPPOE declared on the runtime class of the
            // ConnectivityManager instance; if the field is missing or cannot be read, sdkVal
            // stays -1.
            sdkVal = ReflectUtil.getInt(SharelibCtx.connMgr(), SharelibCtx.connMgr().getClass(), "TYPE_PPPOE");
        } catch (IllegalAccessException | NoSuchFieldException e) {
            LogEx.w(logTag(), "get TYPE_PPPOE failed");
        }
        LogEx.i(logTag(), "pppoe sdk value is: " + sdkVal);
        return sdkVal;
    }

    private void initParams() {
        paramMap.put(ConnectivityType.ETHERNET, new ConnectivityParam(ConnectivityManager.TYPE_ETHERNET, "eth"));
        paramMap.put(ConnectivityType.WIFI, new ConnectivityParam(ConnectivityManager.TYPE_WIFI, "wlan"));
        paramMap.put(ConnectivityType.MOBILE, new ConnectivityParam(ConnectivityManager.TYPE_MOBILE, "rmnet", "ccmni"));
        paramMap.put(ConnectivityType.PPPOE, new ConnectivityParam(readPppoeSdkVal(), "ppp"));
    }

    private void startMonitor() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Whether it runs directly or is posted to the main handler,
                // _ConnMonitor.createInst only ever runs on the main thread.
                AssertEx.logic(ThreadUtil.isMainThread());

                LogEx.i(logTag(), "start conn monitor");
                _ConnMonitor.createInst();
            }
        };

        if (ThreadUtil.isMainThread())
            r.run();
        else
            SharelibCtx.mainHandler().post(r);
    }

    /**
     * 释放单实例
     */
    public static void freeInstIf() {
        if (null == inst)
            return;

        ConnectivityMgr thiz = inst;
        // The reference is cleared before the monitor is freed, so haveInst already returns false
        // during teardown and a repeated freeInstIf returns at once.
        inst = null;

        thiz.freeMonitor();
    }

    private String logTag() {
        return LogEx.tag("ConnectivityMgr", this);
    }

    //
    // public
    //

    /**
     * 获取单实例
     * @return 不能为 null
     */
    public static ConnectivityMgr getInst() {
        AssertEx.logic(null != inst);

        return inst;
    }

    /**
     * 是否有单实例
     * @return 返回是否有单实例
     */
    public static boolean haveInst() {
        return null != inst;
    }

    /**
     * 获取当前网络连接类型
     * @return 为 NONE 表示暂无网络，否则为某一连接类型
     */
    public ConnectivityType getCurrentConnectivity() {
        // Needs the _ConnMonitor singleton to exist, which after createInst may still wait on the
        // posted main-thread task.
        return _ConnMonitor.getInst().getCurrentConnectivity();
    }

    /**
     * 获取指定连接类型的网关 ip
     * @param type 指定的连接类型
     * @return ip 字符串形式，可能为空
     */
    public String getGatewayIp(ConnectivityType type) {
        return _ConnProp.getGatewayIp(type);
    }

    /**
     * 获取当前网络连接类型的网关 ip
     * @return ip 字符串形式，可能为空
     */
    public String getGatewayIpOfCurrentConnectivity() {
        ConnectivityType type = getCurrentConnectivity();
        // For NONE it returns "" without asking _ConnProp.
        if (ConnectivityType.NONE != type)
            return getGatewayIp(type);
        else
            return "";
    }

    /**
     * 获取指定连接类型的 ip
     * @param type 指定的连接类型
     * @return ip 字符串形式，可能为空
     */
    public String getIPAddress(ConnectivityType type) {
        return _ConnProp.getIPAddress(type);
    }

    /**
     * 获取当前网络连接类型的 ip
     * @return ip 字符串形式，可能为空
     */
    public String getIPAddressOfCurrentConnectivity() {
        ConnectivityType type = getCurrentConnectivity();
        if (ConnectivityType.NONE != type)
            return getIPAddress(type);
        else
            return "";
    }

    /**
     * 是否有网络连接
     * @return 返回 true 表示有连接，否则为 false
     */
    public boolean haveConnectivty() {
        return ConnectivityType.NONE != getCurrentConnectivity();
    }

    /**
     * 联网信息通知者，注册
     * @param l 联网信息通知者
     */
    public void registerConnectivityListener(IConnectivityListener l) {
        // Listeners are stored by _ConnMonitor, not by this class.
        _ConnMonitor.getInst().registerListener(l);
    }

    /**
     * 联网信息通知者，取消注册
     * @param l 联网信息通知者
     */
    public void unregisterConnectivityListenerIf(IConnectivityListener l) {
        _ConnMonitor.getInst().unregisterListenerIf(l);
    }
}
