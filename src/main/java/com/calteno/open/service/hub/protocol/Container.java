/*
 * Kinds of container a service call can run in, each mapped to a fixed integer from 0 to 4.
 */
package com.calteno.open.service.hub.protocol;

public enum Container {

    /**
     * 使用 Navtive 原生容器直接调用服务
     */
    LOCAL(0),
    WEB(1),
    FLUTTER(2),
    WEEX(3),
    MINI_APP(4);

    int mValue;

    Container(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
