/*
 * Stand-in for com.ut.device.UTDevice (the maker's device-id SDK, UTDID; not served).
 * The device id is a random id made once per install and kept in private preferences, so it
 * stays the same until the app's data is cleared.
 */
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.util.UUID;

public final class UTDevice {
    private static final String PREFS = "ut_device";
    private static final String KEY_UTDID = "utdid";

    private static volatile String sUtdid;

    private UTDevice() {
    }

    /** The install's device id (24 URL-safe characters), or null without a context. */
    public static String getUtdid(Context context) {
        String utdid = sUtdid;
        if (utdid != null) {
            return utdid;
        }
        if (context == null) {
            return null;
        }
        synchronized (UTDevice.class) {
            if (sUtdid == null) {
                Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                utdid = prefs.getString(KEY_UTDID, null);
                if (utdid == null || utdid.isEmpty()) {
                    UUID uuid = UUID.randomUUID();
                    ByteBuffer buffer = ByteBuffer.allocate(18);
                    buffer.putLong(uuid.getMostSignificantBits());
                    buffer.putLong(uuid.getLeastSignificantBits());
                    buffer.putShort((short) (System.currentTimeMillis() & 0xffff));
                    utdid = Base64.encodeToString(buffer.array(), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
                    prefs.edit().putString(KEY_UTDID, utdid).commit();
                }
                sUtdid = utdid;
            }
            return sUtdid;
        }
    }
}
