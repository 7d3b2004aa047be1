/*
 * Checked exception thrown for a packet that does not begin with the expected magic number.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

import com.android.alibaba.ip.runtime.IpChange;

public class NotMagicNumberException extends Exception {
    public static transient volatile IpChange $ipChange;

    public NotMagicNumberException() {
        super("packet is not start with magic number");
    }
}
