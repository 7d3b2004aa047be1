package cn.alrebex.android.flutter.js.registry;

import android.app.Activity;
import android.content.Context;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashSet;
import java.util.Set;

/**
 * Old-style plugin registry over an engine: each plugin key gets a registrar whose messenger is
 * the engine's Dart executor, so channels made from it talk to that engine. Activity callbacks
 * are not routed (the js bridge needs none).
 */
public class ShimPluginRegistry implements PluginRegistry {

    private final FlutterEngine mEngine;
    private final Set<String> mKeys = new HashSet<String>();

    public ShimPluginRegistry(FlutterEngine engine) {
        mEngine = engine;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        synchronized (mKeys) {
            mKeys.add(pluginKey);
        }
        return new ShimRegistrar();
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        synchronized (mKeys) {
            return mKeys.contains(pluginKey);
        }
    }

    private final class ShimRegistrar implements Registrar {
        @Override
        public Activity activity() {
            return AppLifeCycleMonitor.getTopActivity();
        }

        @Override
        public Context context() {
            Activity activity = activity();
            return activity != null ? activity.getApplicationContext() : Foundation.getApplication();
        }

        @Override
        public Context activeContext() {
            Activity activity = activity();
            return activity != null ? activity : context();
        }

        @Override
        public BinaryMessenger messenger() {
            return mEngine.getDartExecutor();
        }

        @Override
        public Registrar addActivityResultListener(ActivityResultListener listener) {
            return this;
        }

        @Override
        public Registrar addRequestPermissionsResultListener(RequestPermissionsResultListener listener) {
            return this;
        }
    }
}
