/*
 * Stand-in for com.CubeQjs (Cube native render engine, the maker's SDK; a host, not served): the engine's script VM code cache (none is written on this host).
 */
package com;

public class CubeQjs {
    public static boolean hasCodeCache(String appId, String appVersion, String url, String type) {
        return false;
    }
}
