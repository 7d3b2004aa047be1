/*
 * Stand-in for io.flutter.embedding.engine.FlutterJNI (Flutter engine, a host; not served here). Host stand-in: the engine's native interface. There is no native engine on this host; the object carries listeners only.
 */
package io.flutter.embedding.engine;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterJNI {
    private final Set<FlutterEngine.EngineLifecycleListener> engineLifecycleListeners = new CopyOnWriteArraySet<>();
    private boolean attached;

    public static class Factory {
        public FlutterJNI provideFlutterJNI() {
            return new FlutterJNI();
        }
    }

    private Object localizationPlugin;

    public void setLocalizationPlugin(Object localizationPlugin) {
        this.localizationPlugin = localizationPlugin;
    }

    public boolean isAttached() {
        return attached;
    }

    public void attachToNative() {
        attached = true;
    }

    public void detachFromNativeAndReleaseResources() {
        attached = false;
    }

    public void addEngineLifecycleListener(FlutterEngine.EngineLifecycleListener listener) {
        engineLifecycleListeners.add(listener);
    }

    public void removeEngineLifecycleListener(FlutterEngine.EngineLifecycleListener listener) {
        engineLifecycleListeners.remove(listener);
    }
}
