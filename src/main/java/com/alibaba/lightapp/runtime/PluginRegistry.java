/*
 * Maps service names such as "device.base" to plugin classes and, optionally, to ready-made plugin
 * instances, and builds from the class map a JSON description of each service's callable actions.
 * The constructor creates the maps and then runs init. init registers the built-in plugins either
 * by class literal or by a class name loaded through reflection, and finally gives JsPluginBridge
 * a callback for adding plugins later. Every change to the class map discards the cached JSON, so
 * getMappings rebuilds it lazily on its next call.
 */
package com.alibaba.lightapp.runtime;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.plugin.alipay.VerifyIdentity;
import com.alibaba.lightapp.runtime.plugin.biz.Alipay;
import com.alibaba.lightapp.runtime.plugin.biz.Auth;
import com.alibaba.lightapp.runtime.plugin.biz.Bookshelf;
import com.alibaba.lightapp.runtime.plugin.biz.ClipboardData;
import com.alibaba.lightapp.runtime.plugin.biz.Data;
import com.alibaba.lightapp.runtime.plugin.biz.InternalChat;
import com.alibaba.lightapp.runtime.plugin.biz.Notify;
import com.alibaba.lightapp.runtime.plugin.biz.XueXiOrganization;
import com.alibaba.lightapp.runtime.plugin.biz.Zoloz;
import com.alibaba.lightapp.runtime.plugin.bridge.JsPluginBridge;
import com.alibaba.lightapp.runtime.plugin.cashier.CashierApi;
import com.alibaba.lightapp.runtime.plugin.device.Audio;
import com.alibaba.lightapp.runtime.plugin.device.Base;
import com.alibaba.lightapp.runtime.plugin.device.Connection;
import com.alibaba.lightapp.runtime.plugin.device.Geolocation;
import com.alibaba.lightapp.runtime.plugin.device.Launcher;
import com.alibaba.lightapp.runtime.plugin.device.Network;
import com.alibaba.lightapp.runtime.plugin.device.Notification;
import com.alibaba.lightapp.runtime.plugin.device.Screen;
import com.alibaba.lightapp.runtime.plugin.device.Screenshot;
import com.alibaba.lightapp.runtime.plugin.internal.AguaApi;
import com.alibaba.lightapp.runtime.plugin.internal.Alpha;
import com.alibaba.lightapp.runtime.plugin.internal.Browser;
import com.alibaba.lightapp.runtime.plugin.internal.CSpace;
import com.alibaba.lightapp.runtime.plugin.internal.CloudSetting;
import com.alibaba.lightapp.runtime.plugin.internal.Contact;
import com.alibaba.lightapp.runtime.plugin.internal.CreateOrg;
import com.alibaba.lightapp.runtime.plugin.internal.CustomerService;
import com.alibaba.lightapp.runtime.plugin.internal.Feature;
import com.alibaba.lightapp.runtime.plugin.internal.Feeds;
import com.alibaba.lightapp.runtime.plugin.internal.Guide;
import com.alibaba.lightapp.runtime.plugin.internal.HighPerformancePush;
import com.alibaba.lightapp.runtime.plugin.internal.Host;
import com.alibaba.lightapp.runtime.plugin.internal.InternalUI;
import com.alibaba.lightapp.runtime.plugin.internal.LogApi;
import com.alibaba.lightapp.runtime.plugin.internal.Lwp;
import com.alibaba.lightapp.runtime.plugin.internal.MokeyApi;
import com.alibaba.lightapp.runtime.plugin.internal.PageLink;
import com.alibaba.lightapp.runtime.plugin.internal.Performance;
import com.alibaba.lightapp.runtime.plugin.internal.Permission;
import com.alibaba.lightapp.runtime.plugin.internal.PersonalInformation;
import com.alibaba.lightapp.runtime.plugin.internal.PopLayerApi;
import com.alibaba.lightapp.runtime.plugin.internal.PushCenter;
import com.alibaba.lightapp.runtime.plugin.internal.Request;
import com.alibaba.lightapp.runtime.plugin.internal.RequestMoney;
import com.alibaba.lightapp.runtime.plugin.internal.RuntimeCache;
import com.alibaba.lightapp.runtime.plugin.internal.Schema;
import com.alibaba.lightapp.runtime.plugin.internal.Search;
import com.alibaba.lightapp.runtime.plugin.internal.Security;
import com.alibaba.lightapp.runtime.plugin.internal.SeerApi;
import com.alibaba.lightapp.runtime.plugin.internal.Sport;
import com.alibaba.lightapp.runtime.plugin.internal.UserApi;
import com.alibaba.lightapp.runtime.plugin.internal.Util;
import com.alibaba.lightapp.runtime.plugin.monitor.RuntimeMonitor;
import com.alibaba.lightapp.runtime.plugin.net.VPN;
import com.alibaba.lightapp.runtime.plugin.runtime.RuntimeInfo;
import com.alibaba.lightapp.runtime.plugin.ui.Drawer;
import com.alibaba.lightapp.runtime.plugin.ui.Input;
import com.alibaba.lightapp.runtime.plugin.ui.Nav;
import com.alibaba.lightapp.runtime.plugin.ui.PullToRefresh;
import com.alibaba.lightapp.runtime.plugin.ui.StatusBar;
import com.alibaba.lightapp.runtime.plugin.ui.Tab;
import com.alibaba.lightapp.runtime.plugin.util.DomainStorage;
import com.alibaba.lightapp.runtime.plugin.util.LocalStorage;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginRegistry {
    /**
     * Service name to plugin class. Keys are unique, so registering a name again replaces its
     * class. Every register overload writes here, and lookupClass and getMappings read from it.
     */
    private Map<String, Class<? extends Plugin>> mPluginClassMap;
    /**
     * Holds only plugins passed in as objects through register(Plugin, String). Services
     * registered by class alone have no entry here, so lookupInstance returns null for them.
     */
    private Map<String, Plugin> mPluginInstanceMap;
    /**
     * Cached result of getMappings, with one key per service whose value is a JSON array of its
     * action method names. It is replaced with a fresh empty object rather than emptied in place.
     */
    private JSONObject mCachedModuleMap;

    /**
     * Package-private, so only code in this package can create a registry. The maps must exist
     * before init runs, because every register call writes into them.
     */
    PluginRegistry() {
        mPluginClassMap = new HashMap<>();
        mPluginInstanceMap = new HashMap<>();
        mCachedModuleMap = new JSONObject();

        init();
    }

    /**
     * Order matters only when a name is repeated, where the later call replaces the earlier class.
     */
    private void init() {
        // Device
        register(Base.class, "device.base");
        register(Launcher.class, "device.launcher");
        register(Connection.class, "device.connection");
        register(Geolocation.class, "device.geolocation");
        register(Network.class, "device.network");
        register(Notification.class, "device.notification");
        register(Audio.class, "device.audio");
        register(Screenshot.class, "device.screenshot");
        register(Screen.class, "device.screen");

        // UI
        register(Input.class, "ui.input");
        register(PullToRefresh.class, "ui.pullToRefresh");
        register(Nav.class, "ui.nav");
        register(Drawer.class, "ui.drawer");
        register(Tab.class, "ui.tab");
        register(StatusBar.class, "ui.statusBar");

        // Util
        register(LocalStorage.class, "util.localStorage");
        register(DomainStorage.class, "util.domainStorage");

        // Runtime
        register(com.alibaba.lightapp.runtime.plugin.RuntimePermission.class, "runtime.permission");

        // Biz
        register("com.alibaba.lightapp.runtime.plugin.biz.Chat", "biz.chat");
        register("com.alibaba.lightapp.runtime.plugin.biz.Contact", "biz.contact");
        register("com.alibaba.lightapp.runtime.plugin.biz.CustomContact", "biz.customContact");
        register("com.alibaba.lightapp.runtime.plugin.biz.Navigation", "biz.navigation");
        register("com.alibaba.lightapp.runtime.plugin.biz.User", "biz.user");
        register("com.alibaba.lightapp.runtime.plugin.biz.Util", "biz.util");
        register("com.alibaba.lightapp.runtime.plugin.biz.Map", "biz.map");
        register("com.alibaba.lightapp.runtime.plugin.biz.CSpace", "biz.cspace");
        register("com.alibaba.lightapp.runtime.plugin.biz.Ding", "biz.ding");
        register("com.alibaba.lightapp.runtime.plugin.biz.Telephone", "biz.telephone");
        register(ClipboardData.class, "biz.clipboardData");
        register(Alipay.class, "biz.alipay");
        register("com.alibaba.lightapp.runtime.plugin.biz.RedEnvelop", "biz.redEnvelop");
        register(Notify.class, "biz.notify");
        register(Auth.class, "biz.auth");
        register(Bookshelf.class, "biz.bookshelf");
        register(XueXiOrganization.class, "biz.xuexiOrganization");
        register("com.alibaba.lightapp.runtime.plugin.biz.Verify", "biz.verify");

        // Internal
        register(PersonalInformation.class, "internal.personalInformation");
        register(Lwp.class, "internal.lwp");
        register(UserApi.class, "internal.user");
        register(Request.class, "internal.request");
        register(Util.class, "internal.util");
        register(LogApi.class, "internal.log");
        register(PageLink.class, "internal.pageLink");
        // Qualified because the biz package's Notify is imported under the short name. The two
        // classes are registered under different service names.
        register(com.alibaba.lightapp.runtime.plugin.internal.Notify.class, "internal.notify");
        register(Guide.class, "internal.guide");
        register(CustomerService.class, "internal.customerService");
        register(Performance.class, "internal.performance");
        register(Contact.class, "internal.contact");
        register(CreateOrg.class, "internal.createOrg");
        register(Host.class, "internal.host");
        register(Schema.class, "internal.schema");

        register(RuntimeMonitor.class, "runtime.monitor");
        register(RuntimeInfo.class, "runtime.info");
        register(Data.class, "biz.data");
        register(InternalChat.class, "internal.chat");
        register("com.alibaba.lightapp.runtime.plugin.biz.InternalRedPacket", "internal.redPacket");
        register(Search.class, "internal.search");
        register(CSpace.class, "internal.cspace");
        register(com.alibaba.lightapp.runtime.plugin.internal.Auth.class, "internal.auth");
        register(RuntimeCache.class, "internal.cache");
        register(Permission.class, "internal.permission");
        register(Feeds.class, "internal.feeds");
        register(InternalUI.class, "internal.ui");
        register(MokeyApi.class, "internal.mokey");
        register(AguaApi.class, "internal.agua");
        register(SeerApi.class, "internal.seer");
        register(PopLayerApi.class, "internal.poplayer");
        register(PushCenter.class, "internal.pushcenter");
        register(Browser.class, "internal.browser");
        register(Feature.class, "internal.feature");
        register(Zoloz.class, "biz.zoloz");
        register(VPN.class, "net.vpn");
        register(VerifyIdentity.class, "alipay.verifyidentity");
        register(RequestMoney.class, "internal.requestmoney");
        register(CashierApi.class, "internal.cashier");
        register(Security.class, "internal.safe");
        register(Sport.class, "internal.sport");
        register(HighPerformancePush.class, "internal.highPerformancePush");
        register(CloudSetting.class, "internal.cloudsetting");
        register(Alpha.class, "biz.alpha");
        register(com.alibaba.lightapp.runtime.plugin.internal.Beacon.class, "internal.beacon");

        // 注入动态添加的plugin
        JsPluginBridge.registerProxyPlugin(new JsPluginBridge.Register() {
            @Override
            public void registerPlugin(final String pluginKey, Class<? extends Plugin> clazz) {
                // Unlike the built-in calls above, this path checks for an existing name and
                // reports it through AssertUtil.fail before registering.
                if (PluginRegistry.this.mPluginClassMap.containsKey(pluginKey)) {
                    AssertUtil.fail("duplicate plugin " + pluginKey);
                }
                PluginRegistry.this.register(clazz, pluginKey);
            }
        });
    }

    /**
     * Builds the result from mPluginClassMap only, so registered instances play no part beyond
     * their classes.
     */
    public JSONObject getMappings() {
        // Once the cache is filled, it is reused until a register or unregister call clears it.
        // If the map is empty, or every class fails, the cache stays empty and is rebuilt on each
        // call.
        if (mCachedModuleMap.length() == 0) {
            for (String module : mPluginClassMap.keySet()) {
                try {
                    Class<? extends Plugin> pluginClass = mPluginClassMap.get(module);
                    JSONArray moduleMap = new JSONArray();
                    // getDeclaredMethods lists only methods declared in the class itself, so
                    // annotated actions inherited from a superclass are not listed, and the order
                    // of names is not fixed. For example, a class with annotated methods open and
                    // close under "device.base" yields {"device.base":["open","close"]} in some
                    // order.
                    for (Method method : pluginClass.getDeclaredMethods()) {
                        if (method.isAnnotationPresent(PluginAction.class)) {
                            moduleMap.put(method.getName());
                        }
                    }
                    mCachedModuleMap.put(module, moduleMap);
                } catch (Throwable e) { // NOSONAR
                    e.printStackTrace();
                }
            }
        }
        return mCachedModuleMap;
    }

    /**
     * Returns null for a service name that was never registered or has been unregistered.
     */
    public Class<? extends Plugin> lookupClass(String service) {
        return mPluginClassMap.get(service);
    }

    public Plugin lookupInstance(String service) {
        return mPluginInstanceMap.get(service);
    }

    /**
     * Public entry point for adding or replacing a class. Replacing the cache makes the new
     * class's actions appear on the next getMappings call.
     */
    public void register(Class<? extends Plugin> clazz, String service) {
        mPluginClassMap.put(service, clazz);
        mCachedModuleMap = new JSONObject();
    }

    public void unregister(String service) {
        // Null or empty names are ignored. Both the instance and the class are removed, and
        // mCachedModuleMap is cleared so it is rebuilt.
        if (!TextUtils.isEmpty(service)) {
            mPluginInstanceMap.remove(service);
            mPluginClassMap.remove(service);
            mCachedModuleMap = new JSONObject();
        }
    }

    @SuppressWarnings("unchecked")
    private void register(String clazz, String service) {
        try {
            // Class.forName loads and initializes the named class. A ClassNotFoundException is
            // printed and the service is not registered.
            Class<?> classObject = Class.forName(clazz);
            register((Class<? extends Plugin>)classObject, service);
        } catch (ClassNotFoundException e) {  // NOSONAR
            e.printStackTrace();
        }
    }

    /**
     * Stores a ready instance and also registers its runtime class, so lookupClass and getMappings
     * see the service too. A null plugin is ignored and nothing changes.
     */
    public void register(Plugin plugin, String service) {
        if (plugin != null) {
            mPluginInstanceMap.put(service, plugin);
            register(plugin.getClass(), service);
        }
    }
}
