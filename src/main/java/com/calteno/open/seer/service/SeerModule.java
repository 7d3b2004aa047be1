/*
 * Static registry of the eight subsystem modules: the static initializer builds one instance of
 * each and stores it in a map keyed by its concrete class. The typed getters look up instances by
 * that class and cast them, and init hands the context and config to every module. Because
 * instances exist once the class is loaded, a getter called before init returns an instance whose
 * init has not yet run.
 */
package com.calteno.open.seer.service;

import android.content.Context;

import com.calteno.open.seer.adapter.ITracker;
import com.calteno.open.seer.adapter.Tracker;
import com.calteno.open.seer.adapter.js.IJsTracker;
import com.calteno.open.seer.adapter.js.JsTracker;
import com.calteno.open.seer.alarm.Alarm;
import com.calteno.open.seer.config.ConfigModule;
import com.calteno.open.seer.debug.SeerDebugger;
import com.calteno.open.seer.monitor.IMonitor;
import com.calteno.open.seer.monitor.Monitor;
import com.calteno.open.seer.port.SeerConfig;
import com.calteno.open.seer.store.IStore;
import com.calteno.open.seer.store.Store;
import com.calteno.open.seer.upload.Uploader;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SeerModule {

    /**
     * Keyed by getClass(), so registering the same class twice replaces the first instance;
     * ConcurrentHashMap gives no fixed iteration order.
     */
    private static Map<Class, IModule> modules = new ConcurrentHashMap<>();

    static {
        // Registration order does not set the init order, because init walks the map's values.
        registerModule(new ConfigModule());
        registerModule(new Store());
        registerModule(new Uploader());
        registerModule(new Tracker());
        registerModule(new JsTracker());
        registerModule(new SeerDebugger());
        registerModule(new Monitor());
        registerModule(new Alarm());
    }

    /**
     * Keys on the runtime class, so a getter must ask for that exact concrete class, and a
     * subclass instance would be stored under the subclass.
     */
    private static void registerModule(IModule module) {
        modules.put(module.getClass(), module);
    }

    public static Alarm getAlarm() {
        return (Alarm) modules.get(Alarm.class);
    }

    public static ConfigModule getConfig() {
        return (ConfigModule) modules.get(ConfigModule.class);
    }

    public static SeerDebugger getDebugger() {
        return (SeerDebugger) modules.get(SeerDebugger.class);
    }

    /**
     * Looked up by the concrete JsTracker class but returned as IJsTracker; the monitor, store and
     * tracker getters follow the same pattern.
     */
    public static IJsTracker getJsTracker() {
        return (IJsTracker) modules.get(JsTracker.class);
    }

    public static IMonitor getMonitor() {
        return (IMonitor) modules.get(Monitor.class);
    }

    public static IStore getStore() {
        return (IStore) modules.get(Store.class);
    }

    public static ITracker getTracker() {
        return (ITracker) modules.get(Tracker.class);
    }

    public static Uploader getUploader() {
        return (Uploader) modules.get(Uploader.class);
    }

    /**
     * Each call runs init on every module again, in map order, and an exception from one module
     * stops the loop before later modules are initialised.
     */
    public static void init(Context context, SeerConfig seerConfig) {
        for (IModule module : modules.values()) {
            module.init(context, seerConfig);
        }
    }


}
