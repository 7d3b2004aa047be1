/*
 * Stand-in for com.uc.webview.export.WebStorage (UC web engine SDK, the maker's; not fetched). Host stand-in: web storage of origins, handed to the platform WebStorage.
 */
package com.uc.webview.export;

public class WebStorage {
    private static final WebStorage sInstance = new WebStorage();

    public static WebStorage getInstance() {
        return sInstance;
    }

    public void deleteOrigin(String origin) {
        android.webkit.WebStorage.getInstance().deleteOrigin(origin);
    }

    public void deleteAllData() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }
}
