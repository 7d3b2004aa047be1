/*
 * Stand-in for com.aliyun.svideosdk.common.struct.effect.EffectFilter (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.common.struct.effect;

public class EffectFilter {
    private final String path;

    public EffectFilter(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
