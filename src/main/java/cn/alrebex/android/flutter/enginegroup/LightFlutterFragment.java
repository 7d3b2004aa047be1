/*
 * Extends FlutterFragment and wraps each lifecycle callback in try/catch, sending any Throwable to
 * a trace and AssertUtil instead of letting it propagate. Channels registered by name before
 * onCreate are added to the engine's plugin registry in onCreate, along with a
 * Js2FlutterPluginProxy. onDestroy clears the channel handlers and, through reflection, detaches
 * the localization plugin from the engine's FlutterJNI. For a cached-engine fragment, it also
 * removes that engine from FlutterEngineCache and destroys it. When
 * LightFlutterConfigHelper.enableRenderCache() is true, pause and resume are forwarded to the
 * LightFlutterCache given through setLightFlutterCache.
 */
package cn.alrebex.android.flutter.enginegroup;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.alrebex.android.flutter.enginegroup.cache.LightFlutterCache;
import cn.alrebex.android.flutter.enginegroup.utils.LightFlutterConfigHelper;
import cn.alrebex.android.flutter.enginegroup.utils.LightFlutterUtils;
import cn.alrebex.android.flutter.js.Js2FlutterPluginProxy;
import cn.alrebex.android.flutter.utils.FlutterTraceUtils;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.reflect.ReflectionHelper;

import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** Flutter Fragment */
public class LightFlutterFragment extends FlutterFragment {
    /**
     * Keyed by a caller-chosen name. Only the entries present when onCreate runs are added to the
     * engine; later entries are stored but never added.
     */
    private final Map<String, LightFlutterChannel> channels = new HashMap<>();
    /**
     * Must be set before onPause or onResume runs whenever the render cache flag is on, since both
     * call into it without a null check.
     */
    private LightFlutterCache renderCache;

    private Js2FlutterPluginProxy jsPluginProxy;

    @Override
    public void onAttach(@NonNull Context context) {
        try {
            super.onAttach(context);
        } catch (Throwable ex) {
            traceException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // The engine must already be reachable through getFlutterEngine() when the loop runs;
            // otherwise addPlugin reports the problem and skips each plugin.
            super.onCreate(savedInstanceState);
            for (Map.Entry<String, LightFlutterChannel> entry : channels.entrySet()) {
                addPlugin(entry.getValue());
            }
            // Plugins
            jsPluginProxy = new Js2FlutterPluginProxy();
            addPlugin(jsPluginProxy);
        } catch (Throwable ex) {
            traceException(ex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return super.onCreateView(inflater, container, savedInstanceState);
        } catch (Throwable ex) {
            traceException(ex);
        }
        // If the parent throws, the host still receives a plain empty view instead of null.
        return new View(getContext());
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            FlutterEngine flutterEngine = getFlutterEngine();
            if (flutterEngine != null) {
                // Reflection reads the engine's private flutterJNI field. Any failure there is
                // reported through AssertUtil and otherwise ignored.
                disableLocalizationPlugin(flutterEngine);
            }
            for (Map.Entry<String, LightFlutterChannel> entry : channels.entrySet()) {
                // With its handler cleared, a channel answers any later Dart call with
                // notImplemented.
                unregisterChannelHandler(entry.getKey(), entry.getValue());
            }
            channels.clear();
            jsPluginProxy = null;

            // Only cached-engine fragments carry an id. Removing it drops the entry that
            // EngineBindings put in the cache, and the engine itself is destroyed.
            String engineId = getCachedEngineId();
            if (!TextUtils.isEmpty(engineId)) {
                // The engine is read before its entry is removed, so it can still be destroyed
                // after the cache no longer holds it.
                FlutterEngine cachedEngine = FlutterEngineCache.getInstance().get(engineId);
                FlutterEngineCache.getInstance().remove(engineId);
                if (cachedEngine != null) {
                    cachedEngine.destroy();
                }
            }
        } catch (Throwable ex) {
            traceException(ex);
        }
    }

    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
        } catch (Throwable ex) {
            traceException(ex);
        }
    }

    @Override
    public void onDetach() {
        try {
            super.onDetach();
        } catch (Throwable ex) {
            traceException(ex);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        try {
            super.onHiddenChanged(hidden);
        } catch (Throwable ex) {
            traceException(ex);
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        } catch (Throwable ex) {
            traceException(ex);
        }

        // Runs outside the try, so an exception thrown here reaches the caller.
        if (LightFlutterConfigHelper.enableRenderCache()) {
            renderCache.onFragmentPaused(this);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Throwable ex) {
            traceException(ex);
        }

        if (LightFlutterConfigHelper.enableRenderCache()) {
            renderCache.onFragmentResumed();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable ex) {
            traceException(ex);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
        } catch (Throwable ex) {
            traceException(ex);
        }
    }

    /** Register method channel. */
    public void registerPlugin(String channelClass, LightFlutterChannel channelHandler) {
        // A second call with the same name replaces the earlier channel in the map.
        channels.put(channelClass, channelHandler);
    }

    public void setLightFlutterCache(LightFlutterCache lightFlutterCache) {
        this.renderCache = lightFlutterCache;
    }

    /** Unregister method channel. */
    public void unregisterPlugin(String className, MethodChannel.MethodCallHandler handler) {
        // The channel is dropped from the map and its handler cleared, but it stays in the
        // engine's plugin registry.
        LightFlutterChannel method = channels.remove(className);
        if (method != null) {
            method.unregisterMethodCallHandler(handler);
        }
    }

    /** Adds a plugin to the engine's plugin registry. */
    private void addPlugin(FlutterPlugin channel) {
        final FlutterEngine flutterEngine = getFlutterEngine();
        // A missing engine and a missing registry are handled the same way: report and return
        // without adding.
        PluginRegistry pluginRegistry = flutterEngine == null ? null : flutterEngine.getPlugins();
        if (pluginRegistry == null) {
            AssertUtil.fail("pluginRegistry==null");
            LightFlutterUtils.traceD("pluginRegistry==null");
            return;
        }

        // A duplicate plugin class is reported through AssertUtil, but add is still called
        // afterwards.
        if (pluginRegistry.has(channel.getClass())) {
            AssertUtil.fail("插件的class不能重复");
        }
        pluginRegistry.add(channel);
    }

    private void unregisterChannelHandler(String name, MethodChannel.MethodCallHandler handler) {
        // Unlike unregisterPlugin, this leaves the map entry in place; onDestroy clears the whole
        // map afterwards.
        LightFlutterChannel method = channels.get(name);
        if (method != null) {
            method.unregisterMethodCallHandler(handler);
        }
    }

    private void disableLocalizationPlugin(FlutterEngine flutterEngine) {
        try {
            FlutterJNI flutterJNI =
                    (FlutterJNI) ReflectionHelper.getFieldValue(flutterEngine, "flutterJNI");
            flutterJNI.setLocalizationPlugin(null);
        } catch (Throwable ex) {
            AssertUtil.fail(ex);
        }
    }

    private static void traceException(Throwable ex) {
        // The whole stack trace is logged as one text line under this tag before the failure is
        // also passed to AssertUtil.
        FlutterTraceUtils.trace("LightFlutterFragment", Arrays.toString(ex.getStackTrace()));
        AssertUtil.fail(ex);
    }
}
