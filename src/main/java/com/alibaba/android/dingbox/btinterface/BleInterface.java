package com.alibaba.android.dingbox.btinterface;

/**
 * Bluetooth link to a DingBox device: the error a device reports when a bind step fails.
 */
public interface BleInterface {

    /** A failed step as the device reports it: code, text and the address it tried. */
    class ErrorModel {
        public int code;
        public String msg;
        public String ip;
    }
}
