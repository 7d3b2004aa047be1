package com.alibaba.android.dingtalk.anrcanary.compat;

/**
 * Loads the native library of ANRCanary the way the host app loads its libraries.
 */
public interface ILibLoader {

    void loadLibrary(String libName);
}
