package unnamed;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The device's advertising id, asked of the Google Play services advertising id client when it is
 * on the device; null when it is not (or the call fails). Must not run on the main thread.
 */
public class AdvertisingIdUtils {

    private AdvertisingIdUtils() {
    }

    public static String getAdvertisingId(Context context) {
        if (context == null) {
            return null;
        }
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getInfo = client.getMethod("getAdvertisingIdInfo", Context.class);
            Object info = getInfo.invoke(null, context);
            if (info == null) {
                return null;
            }
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? null : id.toString();
        } catch (Throwable e) {
            return null;
        }
    }
}
