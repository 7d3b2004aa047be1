// Stand-in for the MSA (Mobile Security Alliance) OAID SDK (a vendor host with a native library).
// This host has no device-id service: the listener is told the device is unsupported, with a
// supplier that holds no ids, and INIT_ERROR_DEVICE_NOSUPPORT is returned.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (context == null) {
            return ErrorCode.INIT_HELPER_CALL_ERROR;
        }
        if (listener != null) {
            listener.OnSupport(false, new UnsupportedSupplier());
        }
        return ErrorCode.INIT_ERROR_DEVICE_NOSUPPORT;
    }

    private static final class UnsupportedSupplier implements IdSupplier {

        @Override
        public boolean isSupported() {
            return false;
        }

        @Override
        public String getOAID() {
            return "";
        }

        @Override
        public String getVAID() {
            return "";
        }

        @Override
        public String getAAID() {
            return "";
        }
    }
}
