/*
 * Returns an identifier string from one of two lookups, substituting a fixed all-'f' string when
 * the value is null or f.a returns true for it; getUtdid delegates to b and getUtdidForUpdate to
 * a.
 */
package com.ta.utdid2.device;

import a.a.a.a.a.f;
import a.a.a.c.a_2;
import a.a.a.c.b;
import a.a.a.c.c;

import android.content.Context;

public class UTDevice {

    public static String a(Context context) {
        String utdid = c.a(context).c();
        if (utdid != null && !f.a(utdid)) {
            return utdid;
        } else {
            return "ffffffffffffffffffffffff";
        }
    }

    public static String b(Context context) {
        a_2 cd = b.a(context);
        return cd != null && !f.a(cd.d()) ? cd.d() : "ffffffffffffffffffffffff";
    }

    @Deprecated
    public static String getUtdid(Context context) {
        return b(context);
    }

    @Deprecated
    public static String getUtdidForUpdate(Context context) {
        return a(context);
    }
}
