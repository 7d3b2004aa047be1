package a.a.a.c;

import android.content.Context;

/**
 * Reads the device record of this install.
 */
public class b {

    /** Null when no context is given. */
    public static a_2 a(Context context) {
        if (context == null) {
            return null;
        }
        c store = c.a(context);
        return new a_2(store.c(), store.d());
    }
}
