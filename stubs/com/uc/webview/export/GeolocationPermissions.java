/*
 * Stand-in for com.uc.webview.export.GeolocationPermissions (UC web engine SDK, the maker's; not fetched). Host stand-in: geolocation permissions of origins, handed to the platform.
 */
package com.uc.webview.export;

public class GeolocationPermissions {
    private static final GeolocationPermissions sInstance = new GeolocationPermissions();

    public interface Callback {
        void invoke(String origin, boolean allow, boolean retain);
    }

    public static GeolocationPermissions getInstance() {
        return sInstance;
    }

    public void allow(String origin) {
        android.webkit.GeolocationPermissions.getInstance().allow(origin);
    }

    public void clear(String origin) {
        android.webkit.GeolocationPermissions.getInstance().clear(origin);
    }

    public void clearAll() {
        android.webkit.GeolocationPermissions.getInstance().clearAll();
    }
}
