/*
 * Static hub that holds SDK-wide configuration and shared services: the environment, the app key,
 * per-module protocol versions, custom user-agent parts, listener hooks and one lazily created
 * executor. Module versions live in a concurrent map and are joined into a cached version string;
 * setVersion clears that cache, and getWKVersion rebuilds it on the next call. The custom user
 * agent, the app key and the executor are also resolved lazily on first read and then cached in
 * static fields. Connection state and listener registration go to objects injected by setters, and
 * calls made before those objects are set return defaults or do nothing.
 */
package com.alibaba.wukong;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.wukong.WKConstants.Environment;
import com.alibaba.wukong.analytics.AppStatusTrackerListener;
import com.alibaba.wukong.analytics.TraceUtils;
import com.alibaba.wukong.auth.AuthService;
import com.alibaba.wukong.auth.impl.PrefsTools;
import com.alibaba.wukong.base.WKThreadExecutor;
import com.alibaba.wukong.utils.AndroidTools;
import com.alibaba.wukong.utils.DeviceUtils;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.NetworkListener;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * WKManager
 *
 */
public class WKManager {

    private static transient IpChange $ipChange;

    /** dingding Environment */
    public static Environment mEnv = Environment.ONLINE;
    /**
     * Stays null until setWKListenerProxy is called; until then, registerListener and
     * unregisterListener do nothing.
     */
    public static WKListenerProxy sWKListenerProxy = null;
    /**
     * Created on first use by getWKExecutor or getExecutor, which share this one instance.
     */
    public static WKExecutor mExecutor = null;
    public static final String KEY_CS_IDX_VER = "CS_IDX_VER";
    public static final String AUTH_VERSION_MODULE = "au";
    /**
     * Maps module key to version number. Its iteration order, not insertion order, sets the order
     * of entries in the getWKVersion string.
     */
    public static final Map<String, Integer> mWKModules = new ConcurrentHashMap<String, Integer>();
    /**
     * Cached "key:value,key:value" string; null or empty means it must be rebuilt from mWKModules.
     */
    public static String mWKVersion;
    /**
     * Cache for the custom user agent. A non-empty value stops getCustomUserAgent from asking
     * sCustomInterface again.
     */
    public static String mCustomUA = null;
    public static CustomInterface sCustomInterface;
    public static AppStatusTrackerListener sAppStatusTrackerListener;
    /**
     * Copy-on-write list, so it can be iterated while other threads add or remove listeners;
     * registerConnectionListener does not add to it.
     */
    public static List<ConnectionListener> sConnectionListeners = new CopyOnWriteArrayList<ConnectionListener>();
    public static String mCustomUAV2 = null;

    /**
     * Set through setAppKey, or filled from manifest meta-data by getAppKey on first read.
     */
    public static String mAppKey = null;

    static {
        // Runs at class load, so the auth module's version (SDK_INT) is always in mWKModules
        // before any version string is built.
        setVersion(AUTH_VERSION_MODULE, AuthConstants.VERSION.SDK_INT);
    }

    /**
     * customize interface
     *
     */
    public static abstract class CustomInterface {

        private static transient IpChange $ipChange;

        /**
         * The base implementation returns an empty string, which generalUserAgent treats as having
         * no custom part.
         */
        public String getCustomUA() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1219")) {
                return (String) ipChange.ipc$dispatch("1219", new Object[]{this});
            }
            return "";
        }

        public String getCustomUAV2() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1275")) {
                return (String) ipChange.ipc$dispatch("1275", new Object[]{this});
            }
            return "";
        }

        @Deprecated
        public String getCustomVersionName() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "1380")) {
                return (String) ipChange.ipc$dispatch("1380", new Object[]{this});
            }
            return "";
        }
    }


    /**
     * Wraps the listener in an anonymous LWP network adapter. It converts the adapter's Exception
     * into the String that ConnectionListener expects.
     */
    public static void registerConnectionListener(final ConnectionListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2614")) {
            ipChange.ipc$dispatch("2614", new Object[]{listener});
            return;
        }
        LWP.addNetworkListener(new NetworkListener.NetworkListenerAdapter() {
            private static transient IpChange $ipChange;

            @Override
            public void onConnected() {
                IpChange ipChange1 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange1, "1013")) {
                    ipChange1.ipc$dispatch("1013", new Object[]{this});
                    return;
                }
                // A null listener still registers an adapter, but that adapter does nothing when
                // events arrive.
                if (listener != null) {
                    listener.onConnected();
                }
            }

            @Override
            public void onDisconnected(Exception paramException) {
                IpChange ipChange1 = $ipChange;
                if (AndroidInstantRuntime.support(ipChange1, "1041")) {
                    ipChange1.ipc$dispatch("1041", new Object[]{this, paramException});
                    return;
                }
                if (listener != null) {
                    // A null exception is passed on as an empty string; getMessage can itself
                    // return null, and that null is passed on unchanged.
                    String des = (paramException == null) ? "" : paramException.getMessage();
                    listener.onDisconnected(des);
                }
            }
        });
    }

    /**
     * 是否已经连接至LWP服务器
     */
    public static synchronized boolean isConnected() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2529")) {
            return (Boolean) ipChange.ipc$dispatch("2529", new Object[0]);
        }
        // Connection state comes only from the injected tracker; this method returns false until
        // setAppStatusTrackerListener has been called.
        if (sAppStatusTrackerListener != null) {
            return sAppStatusTrackerListener.isConnected();
        }
        return false;
    }

    public static synchronized void setVersion(String module, int version) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2991")) {
            ipChange.ipc$dispatch("2991", new Object[]{module, version});
            return;
        }
        // Null or empty module keys are ignored, so they never appear in the version string.
        if (TextUtils.isEmpty(module)) {
            return;
        }

        // A second call with the same key replaces the old version.
        mWKModules.put(module, version);
        /*
         * 保存新的版本号后，需要将缓存的version置空
         */
        mWKVersion = null;
    }

    public static synchronized int getVersion(String module) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2371")) {
            return (Integer) ipChange.ipc$dispatch("2371", new Object[]{module});
        }
        // An empty key returns 0 without reading the map.
        if (TextUtils.isEmpty(module)) {
            return 0;
        }

        return Utils.intValue(mWKModules.get(module));
    }

    /**
     * 是否支持多端sync
     *
     * @return boolean返回值true表示支持多端，false表示不支持
     */
    public static boolean isSupportMultiChannel() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2607")) {
            return (Boolean) ipChange.ipc$dispatch("2607", new Object[0]);
        }
        // Reading the sync version is only meaningful once AuthService is initialized. If it is
        // not, the method logs once, raises an assertion failure and returns false, in case fail
        // returns.
        if (!AuthService.getInstance().isInitialized()) {
            TraceUtils.infoOnce("[TAG] wkmanager", "[auth] wkManager authservice initialized false", "base");
            AssertUtil.fail("some err happen, wkmanage, authservice not init.");
            return false;
        }
        int ver = getVersion(WKConstants.SYNC_MODULE_KEY);
        // A missing or non-positive sync version counts as unsupported.
        if (ver <= 0) {
            TraceUtils.infoOnce("[TAG] wkmanager", "[auth] synvesion <=0 , syncVersion:" + ver, "base");
            return false;
        }
        // For example, a sync version of 6 returns true and a sync version of 5 returns false.
        return ver >= WKConstants.DEFAULT_SYNC_VERSION;
    }

    public synchronized static String getWKVersion() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2481")) {
            return (String) ipChange.ipc$dispatch("2481", new Object[0]);
        }
        // Rebuilds the string only when the cache is empty. When "sy" is missing, the default is
        // written into the map itself, so the entry stays for later calls too.
        if (TextUtils.isEmpty(mWKVersion)) {
            if (!mWKModules.containsKey(WKConstants.SYNC_MODULE_KEY)) {
                mWKModules.put(WKConstants.SYNC_MODULE_KEY, WKConstants.DEFAULT_SYNC_VERSION);
            }
            StringBuilder sb = new StringBuilder();
            boolean first = true;
            // Joins the entries as key:value pairs separated by commas, for example "au:37,sy:6";
            // the order follows the map's iteration order.
            for (Map.Entry<String, Integer> entry : mWKModules.entrySet()) {
                if (first) {
                    first = false;
                } else {
                    sb.append(",");
                }

                sb.append(entry.getKey());
                sb.append(":");
                sb.append(entry.getValue());
            }

            mWKVersion = sb.toString();
            return mWKVersion;
        }

        return mWKVersion;
    }

    public static void setEnvironment(Environment env) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2953")) {
            ipChange.ipc$dispatch("2953", new Object[]{env});
            return;
        }
        // A null environment is ignored, and the current one stays.
        if (null == env) {
            return;
        }

        mEnv = env;
    }

    public static String generalUserAgent(boolean v2) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1426")) {
            return (String) ipChange.ipc$dispatch("1426", new Object[]{v2});
        }
        // Produces a string such as "Android/<release> (<brand> <model>;<locale>)"; brand and
        // model pass through Utils.utf8Encode, and the locale is the default one at call time.
        StringBuilder sb = new StringBuilder();
        sb.append("Android");
        sb.append("/");
        sb.append(android.os.Build.VERSION.RELEASE);
        sb.append(" (");
        sb.append(Utils.utf8Encode(android.os.Build.BRAND));
        sb.append(" ");
        sb.append(Utils.utf8Encode(android.os.Build.MODEL));
        sb.append(";");
        sb.append(Locale.getDefault().toString());
        sb.append(")");

        // custom ua
        String customUA = "";
        // The v2 flag only chooses which custom suffix to add, V2 or classic; the base part is the
        // same either way.
        if (v2) {
            customUA = getCustomUserAgentV2();
        } else {
            customUA = getCustomUserAgent();
        }
        // A null or empty custom part adds nothing, so the string then ends with ")".
        if (!TextUtils.isEmpty(customUA)) {
            sb.append(" ");
            sb.append(customUA);
        }

        return sb.toString();
    }

    public static String getUserAgent(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2294")) {
            return (String) ipChange.ipc$dispatch("2294", new Object[]{context});
        }
        return generalUserAgent(false);
    }

    /** get user agent ,v2 unified version */
    public static String getUserAgentV2(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2307")) {
            return (String) ipChange.ipc$dispatch("2307", new Object[]{context});
        }
        return generalUserAgent(true);
    }

    public static String getKickOutMsg() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2108")) {
            return (String) ipChange.ipc$dispatch("2108", new Object[0]);
        }
        // Reads the kick-out message from the temp-token store in PrefsTools, under KICKOUT_MSG.
        String kickMsg = PrefsTools.getInstance().getTempTokenInfo(WKConstants.KICKOUT_MSG);
        return kickMsg;
    }

    public static String getTempToken() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2162")) {
            return (String) ipChange.ipc$dispatch("2162", new Object[0]);
        }
        String tmpToken = PrefsTools.getInstance().getTempTokenInfo(WKConstants.TMP_TOKEN);
        return tmpToken;
    }

    public static void clearTempToken() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1412")) {
            ipChange.ipc$dispatch("1412", new Object[0]);
            return;
        }
        // The clear is delegated in full to PrefsTools.clearTempTokenInfo.
        PrefsTools.getInstance().clearTempTokenInfo();
    }


	public static String getDeviceId(Context context){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1821")) {
            return (String) ipChange.ipc$dispatch("1821", new Object[]{context});
        }
		return DeviceUtils.getDeviceId(context);
    }

    public static Environment getEnvironment() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1967")) {
            return (Environment) ipChange.ipc$dispatch("1967", new Object[0]);
        }
        return mEnv;
    }

    public synchronized static WKExecutor getWKExecutor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2430")) {
            return (WKExecutor) ipChange.ipc$dispatch("2430", new Object[0]);
        }

        // Synchronized on the class, as getExecutor is, so the two methods cannot create two
        // instances; both return the same object.
        if (mExecutor == null) {
            mExecutor = new WKThreadExecutor(6);
        }
        return mExecutor;
    }

    public synchronized static Executor getExecutor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2033")) {
            return (Executor) ipChange.ipc$dispatch("2033", new Object[0]);
        }

        // Same lazy creation as getWKExecutor, with the result returned as a plain Executor.
        if (mExecutor == null) {
            mExecutor = new WKThreadExecutor(6);
        }
        return mExecutor;
    }

    public static void setCustomUserAgent(String customUserAgent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2867")) {
            ipChange.ipc$dispatch("2867", new Object[]{customUserAgent});
            return;
        }
        // A non-empty value takes priority over sCustomInterface. Setting null or an empty string
        // makes getCustomUserAgent ask the interface again.
        mCustomUA = customUserAgent;
    }

    public static String getCustomUserAgent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1660")) {
            return (String) ipChange.ipc$dispatch("1660", new Object[0]);
        }
        // The interface is asked only while the cache is empty. A non-empty answer is kept and the
        // interface is not asked again; an empty answer means it is asked again on the next call.
        if (TextUtils.isEmpty(mCustomUA)) {
            CustomInterface customInterface = sCustomInterface;
            if (customInterface != null) {
                try {
                    mCustomUA = customInterface.getCustomUA();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return mCustomUA;
    }

    public static String getCustomUserAgentV2() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1752")) {
            return (String) ipChange.ipc$dispatch("1752", new Object[0]);
        }
        // Same lazy, cached lookup as getCustomUserAgent, but through getCustomUAV2 and its own
        // cache field.
        if (TextUtils.isEmpty(mCustomUAV2)) {
            CustomInterface customInterface = sCustomInterface;
            if (customInterface != null) {
                try {
                    mCustomUAV2 = customInterface.getCustomUAV2();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
        return mCustomUAV2;
    }

    public static void setCustomInterface(CustomInterface customInterface) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2841")) {
            ipChange.ipc$dispatch("2841", new Object[]{customInterface});
            return;
        }
        // This does not reset mCustomUA or mCustomUAV2, so user-agent values already cached stay
        // in use.
        sCustomInterface = customInterface;
    }

    public static void setAppStatusTrackerListener(AppStatusTrackerListener appStatusTrackerListener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2804")) {
            ipChange.ipc$dispatch("2804", new Object[]{appStatusTrackerListener});
            return;
        }
        sAppStatusTrackerListener = appStatusTrackerListener;
    }

    public static void registerListener(WKListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2634")) {
            ipChange.ipc$dispatch("2634", new Object[]{listener});
            return;
        }
        // Listeners registered before a proxy is set are dropped; they are not queued for later.
        if (null != sWKListenerProxy) {
            sWKListenerProxy.registerListener(listener);
        }
    }

    public static void unregisterListener(WKListener listener) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3103")) {
            ipChange.ipc$dispatch("3103", new Object[]{listener});
            return;
        }
        if (null != sWKListenerProxy) {
            sWKListenerProxy.unregisterListener(listener);
        }
    }

    /**
     * 注入其他插件
     */
    public static void setWKListenerProxy(WKListenerProxy impl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "3066")) {
            ipChange.ipc$dispatch("3066", new Object[]{impl});
            return;
        }
        sWKListenerProxy = impl;
    }

    /**
     * 获取AppKey,未设置时从meta-data读取
     */
    public static String getAppKey(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1523")) {
            return (String) ipChange.ipc$dispatch("1523", new Object[]{context});
        }
        // Falls back to the "wk.appKey" manifest meta-data entry. A value set through setAppKey
        // always wins, and an empty result is looked up again on the next call.
        if (TextUtils.isEmpty(mAppKey)) {
            mAppKey = AndroidTools.getMetaData(context, "wk.appKey");
        }
        return mAppKey;
    }

    public static void setAppKey(String appKey) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2761")) {
            ipChange.ipc$dispatch("2761", new Object[]{appKey});
            return;
        }
        mAppKey = appKey;
    }

	public static void saveConfigVersion(String csidxVer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "2703")) {
            ipChange.ipc$dispatch("2703", new Object[]{csidxVer});
            return;
        }
		// The stored key is "CS_IDX_VER" followed by the current open id, so each user gets a
		// separate config version entry.
		String	key = KEY_CS_IDX_VER + AuthService.getInstance().getOpenId();
		PrefsTools.getInstance().putString(key, csidxVer);
	}

    public static List<ConnectionListener> getConnectionListeners() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "1604")) {
            return (List<ConnectionListener>) ipChange.ipc$dispatch("1604", new Object[0]);
        }
        // Returns the live shared list, not a copy, so a caller's changes affect every other
        // reader.
        return sConnectionListeners;
    }


}
