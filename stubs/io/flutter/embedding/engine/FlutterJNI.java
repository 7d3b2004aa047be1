/*
 * Stand-in for io.flutter.embedding.engine.FlutterJNI (Flutter engine, a host; not served here). Host stand-in: the engine's native interface. There is no native engine on this host; the object carries listeners, and an engine started with --observatory-port=<port> (0: a free one) opens its VM service port on loopback and publishes its address (getObservatoryUri) until it is released; no Dart VM answers there.
 */
package io.flutter.embedding.engine;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterJNI {
    private final Set<FlutterEngine.EngineLifecycleListener> engineLifecycleListeners = new CopyOnWriteArraySet<>();
    private boolean attached;
    private static volatile String observatoryUri;
    private ServerSocket observatory;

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
        if (observatory != null) {
            observatoryUri = null;
            try {
                observatory.close();
            } catch (IOException ignored) {
            }
            observatory = null;
        }
    }

    public static String getObservatoryUri() {
        return observatoryUri;
    }

    void openObservatory(String[] shellArgs) {
        for (String arg : shellArgs == null ? new String[0] : shellArgs) {
            if (arg.startsWith("--observatory-port=")) {
                try {
                    observatory = new ServerSocket(Integer.parseInt(arg.substring(19)), 50, InetAddress.getLoopbackAddress());
                    observatoryUri = "http://127.0.0.1:" + observatory.getLocalPort() + "/";
                } catch (IOException | NumberFormatException e) {
                    observatory = null;
                }
            }
        }
    }

    public void addEngineLifecycleListener(FlutterEngine.EngineLifecycleListener listener) {
        engineLifecycleListeners.add(listener);
    }

    public void removeEngineLifecycleListener(FlutterEngine.EngineLifecycleListener listener) {
        engineLifecycleListeners.remove(listener);
    }
}
