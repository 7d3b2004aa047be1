/*
 * Hands out a new NavigatorImpl on every getArtifact call and needs no setup. The instances still
 * share the navigator's static authenticator, listener and route cache.
 */
package com.alibaba.doraemon.impl.navigator;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

/**
 * 获取{@link Navigator}的代理对象
 *
 */
public class NavigatorFetcher implements ArtifactFetcher {

    @Override
    public Object getArtifact() {
        return new NavigatorImpl();
    }

    @Override
    public void init(Context context) {
    }
}
