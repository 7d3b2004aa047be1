/*
 * Stand-in for com.idlefish.flutterboost.FlutterBoost (FlutterBoost, a Flutter host library; not served here). Host stand-in: sets up the shared engine (kept in FlutterEngineCache under ENGINE_ID), opens pages through the delegate, and routes events from Flutter to native listeners.
 */
package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FlutterBoost {
    public static final String ENGINE_ID = "flutter_boost_default_engine";
    public static final String APP_LIFECYCLE_CHANGED_KEY = "app_lifecycle_changed_key";

    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    private static FlutterBoost sInstance;
    private FlutterBoostDelegate delegate;
    private FlutterBoostPlugin plugin;
    private final Map<String, List<EventListener>> listeners = new HashMap<>();
    private final LinkedList<Activity> activities = new LinkedList<>();

    public static synchronized FlutterBoost instance() {
        if (sInstance == null) {
            sInstance = new FlutterBoost();
        }
        return sInstance;
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback) {
        setup(application, delegate, callback, FlutterBoostSetupOptions.createDefault());
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback,
            FlutterBoostSetupOptions options) {
        if (options == null) {
            options = FlutterBoostSetupOptions.createDefault();
        }
        this.delegate = delegate;
        FlutterEngine engine = getEngine();
        if (engine == null) {
            engine = new FlutterEngine(application, options.shellArgs());
            engine.getDartExecutor().executeDartEntrypoint(
                    new DartExecutor.DartEntrypoint("flutter_assets", options.dartEntrypoint()));
            FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        }
        plugin = new FlutterBoostPlugin(engine);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.addFirst(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                activities.remove(activity);
                activities.addFirst(activity);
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
                activities.remove(activity);
            }
        });
        if (callback != null) {
            callback.onStart(engine);
        }
    }

    public FlutterEngine getEngine() {
        return FlutterEngineCache.getInstance().get(ENGINE_ID);
    }

    public FlutterBoostPlugin getPlugin() {
        if (plugin == null && getEngine() != null) {
            plugin = new FlutterBoostPlugin(getEngine());
        }
        return plugin;
    }

    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.getFirst();
    }

    public void open(String pageName, Map<String, Object> arguments) {
        open(new FlutterBoostRouteOptions.Builder().pageName(pageName).arguments(arguments).build());
    }

    public void open(FlutterBoostRouteOptions options) {
        if (delegate != null) {
            delegate.pushFlutterRoute(options);
        }
    }

    /**
     * In this stub the uniqueId argument is ignored: whichever activity was most recently created
     * or resumed is finished, if it is not already finishing. FlutterBoost instead pops the page
     * with that id through its Dart channel.
     */
    public void close(String uniqueId) {
        Activity top = currentActivity();
        if (top != null && !top.isFinishing()) {
            top.finish();
        }
    }

    public ListenerRemover addEventListener(final String key, final EventListener listener) {
        synchronized (listeners) {
            List<EventListener> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(key, list);
            }
            list.add(listener);
        }
        return new ListenerRemover() {
            @Override
            public void remove() {
                synchronized (listeners) {
                    List<EventListener> list = listeners.get(key);
                    if (list != null) {
                        list.remove(listener);
                    }
                }
            }
        };
    }

    /** Delivers an event from Flutter to the native listeners of its key. */
    public void dispatchEventFromFlutter(String key, Map<String, Object> args) {
        List<EventListener> copy;
        synchronized (listeners) {
            List<EventListener> list = listeners.get(key);
            copy = list == null ? new ArrayList<EventListener>() : new ArrayList<>(list);
        }
        for (EventListener l : copy) {
            l.onEvent(key, args);
        }
    }

    public void sendEventToFlutter(String key, Map<String, Object> args) {
        if (getPlugin() != null) {
            plugin.sendEventToFlutter(key, args);
        }
    }

    public void tearDown() {
        FlutterEngine engine = getEngine();
        if (engine != null) {
            engine.destroy();
            FlutterEngineCache.getInstance().remove(ENGINE_ID);
        }
        plugin = null;
        delegate = null;
    }
}
