/*
 * Stand-in for io.flutter.embedding.engine.loader.FlutterLoader (Flutter engine, a host; not served here). Host stand-in: finds the Flutter app bundle; there is no native engine library to load on this host.
 */
package io.flutter.embedding.engine.loader;

import android.content.Context;

public class FlutterLoader {
    private boolean initialized;
    private String appBundlePath = "flutter_assets";

    public void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public void ensureInitializationComplete(Context applicationContext, String[] args) {
        initialized = true;
    }

    public boolean initialized() {
        return initialized;
    }

    public String findAppBundlePath() {
        return appBundlePath;
    }

    public String getLookupKeyForAsset(String asset) {
        return appBundlePath + "/" + asset;
    }

    public String getLookupKeyForAsset(String asset, String packageName) {
        return getLookupKeyForAsset("packages/" + packageName + "/" + asset);
    }
}
