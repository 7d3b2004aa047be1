/*
 * Stand-in for com.uc.webview.export.extension.IRunningCoreInfo (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: facts about the web core that is running (here the system WebView).
 */
package com.uc.webview.export.extension;

public interface IRunningCoreInfo {
    int coreType();

    String path();

    String libPath();

    Throwable failedCause();
}
