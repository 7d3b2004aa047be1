/*
 * Null-safe emptiness checks for strings, collections and maps, plus normalising a library name to
 * the lib-prefixed .so file form.
 */
package com.calteno.open.so.dynamic.sdk.util;

import android.text.TextUtils;

import java.util.Collection;
import java.util.Map;

public class TOCUtil {

    /**
     * Suffix is added before the prefix, e.g. "foo" becomes "foo.so" then "libfoo.so"; "libbar.so"
     * is unchanged and a null or empty name is returned as given.
     */
    public static String checkLibraryNameAddSuffix(String libraryName) {
        if (TOCUtil.isEmpty(libraryName)) {
            return libraryName;
        }

        String lFinalLibaryName = libraryName;
        if (!lFinalLibaryName.endsWith(".so")) {
            lFinalLibaryName = lFinalLibaryName + ".so";
        }

        if (!lFinalLibaryName.startsWith("lib")) {
            lFinalLibaryName = "lib" + lFinalLibaryName;
        }

        return lFinalLibaryName;
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isEmpty(Collection l) {
        return l == null || l.size() == 0;
    }

    public static boolean isEmpty(Map map) {
        return map == null || map.size() == 0;
    }
}
