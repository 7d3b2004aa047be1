/*
 * Holds only the constant topic name "c_config"; instances carry no state or behaviour.
 */
package com.alibaba.android.rimet.biz.enterprise;

import com.android.alibaba.ip.runtime.IpChange;

public class ClientHandler {
    public static transient volatile IpChange $ipChange;
    public static final String TOPIC = "c_config";// topic

    public ClientHandler() {
    }
}
