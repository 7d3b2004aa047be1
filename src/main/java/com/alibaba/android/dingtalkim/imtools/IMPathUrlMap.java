/*
 * Process-wide, synchronized cache from a path to a url string, held in a lazily created
 * singleton.
 */
package com.alibaba.android.dingtalkim.imtools;

import java.util.HashMap;
import java.util.Map;

/**
 * 缓存地址路径和url
 * */
public class IMPathUrlMap {
    private Map<String, String> pathToUrl = new HashMap<String, String>();
    
    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static IMPathUrlMap instance = new IMPathUrlMap();
    }
    
    public static IMPathUrlMap getInstance() {
        return SingletonHolder.instance;
    }
    
    public synchronized String findPath(String path) {
        if (path == null) {
            return null;
        }
        
        return pathToUrl.get(path);
    }
    
    public synchronized void putMap(String path, String url) {
        // Null paths are ignored, but a null url can be stored, so findPath returns null both for
        // unknown paths and for paths mapped to null.
        if (path == null) {
            return;
        }
        
        pathToUrl.put(path, url);
    }
}
