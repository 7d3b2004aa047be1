/*
 * com.ut.device.UTDevice, the device-id entry the app's modules call (the maker's device-id SDK,
 * UTDID; not served): it answers with the device id of the tree's own device-id module
 * (com.ta.utdid2.device.UTDevice: an id made once per install and kept in private preferences,
 * so it stays the same until the app's data is cleared).
 */
package com.ut.device;

import android.content.Context;

public final class UTDevice {

    private UTDevice() {
    }

    /** The install's device id (24 characters), or null without a context. */
    public static String getUtdid(Context context) {
        if (context == null) {
            return null;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return com.ta.utdid2.device.UTDevice.getUtdid(app);
    }
}
