/*
 * Lists preload play modes, each carrying a fixed string in element, such as watchPlayMode.
 */
package com.alibaba.android.uc.service.media.playlist;

/***
 * 预加载
 */
public enum PreloadPlayListMode {
    NoPreloadPlayMode("noPreloadPlayMode"), WatchPlayMode("watchPlayMode"), ListenPlayMode("listenPlayMode");

    public final String element;

    PreloadPlayListMode(String element) {
        this.element = element;
    }
}
