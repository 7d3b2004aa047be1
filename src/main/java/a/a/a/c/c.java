package a.a.a.c;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * Keeps the device id (utdid) of this install: 24 base64 characters made once from the time, a
 * random part and the package name, then stored in the app's preferences.
 */
public class c {
    private static final String PREFS = "ut_device_id";
    private static final String KEY_UTDID = "utdid";
    private static final String KEY_TIME = "utdid_time";
    private static c sInstance;

    private final SharedPreferences prefs;
    private final String packageName;

    private c(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        this.packageName = app.getPackageName();
    }

    public static synchronized c a(Context context) {
        if (sInstance == null) {
            sInstance = new c(context);
        }
        return sInstance;
    }

    /** The stored device id, made and stored first when there is none. */
    public synchronized String c() {
        String utdid = prefs.getString(KEY_UTDID, null);
        if (utdid == null || utdid.length() == 0) {
            long now = System.currentTimeMillis();
            utdid = make(now);
            prefs.edit().putString(KEY_UTDID, utdid).putLong(KEY_TIME, now).apply();
        }
        return utdid;
    }

    public synchronized long d() {
        c();
        return prefs.getLong(KEY_TIME, 0L);
    }

    private String make(long now) {
        byte[] random = new byte[8];
        new SecureRandom().nextBytes(random);
        ByteBuffer buffer = ByteBuffer.allocate(18);
        buffer.putInt((int) (now / 1000L));
        buffer.put(random);
        buffer.putShort((short) 3);
        buffer.putInt(packageName == null ? 0 : packageName.hashCode());
        return Base64.encodeToString(buffer.array(), Base64.NO_WRAP);
    }
}
