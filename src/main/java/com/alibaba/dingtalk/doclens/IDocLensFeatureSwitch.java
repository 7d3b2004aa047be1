package com.alibaba.dingtalk.doclens;

/**
 * Switches of the document scanner offered by the host app.
 */
public interface IDocLensFeatureSwitch {
    boolean isFeatureEnable();

    boolean hasSpaceEntrance();
}
