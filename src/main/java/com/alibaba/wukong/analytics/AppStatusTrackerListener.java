/*
 * Single query in which implementers report whether they are currently connected.
 */
package com.alibaba.wukong.analytics;

public interface AppStatusTrackerListener {

    public abstract boolean isConnected();
}
