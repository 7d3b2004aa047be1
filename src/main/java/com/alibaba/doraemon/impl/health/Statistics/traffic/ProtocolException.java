/*
 * Unchecked exception carrying an optional message, so throwers need no throws clause.
 */
package com.alibaba.doraemon.impl.health.Statistics.traffic;

import com.android.alibaba.ip.runtime.IpChange;

public class ProtocolException extends RuntimeException {

    public static transient volatile IpChange $ipChange;

    public ProtocolException() {
    }

    public ProtocolException(String msg) {
        super(msg);
    }
}
