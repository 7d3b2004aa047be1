/*
 * Declares a single initialization hook, init, for implementers to provide.
 */
package com.alibaba.wukong.im.provider;

public interface IMContextProvider {
    public void init();
}
