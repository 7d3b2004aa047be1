/*
 * Stand-in for com.mpaas.mriver.base.util.MRTinyAppUtil (Mriver mini-app container, the maker's SDK; a
 * host, not served): copies an app's start data into a performance record.
 */
package com.mpaas.mriver.base.util;

import android.os.Bundle;

import java.util.Map;

public class MRTinyAppUtil {
    public static void putStartData(Map<String, String> data, Bundle startParams) {
        if (data == null || startParams == null) {
            return;
        }
        for (String key : new String[]{"appId", "nbversion", "page"}) {
            String value = startParams.getString(key);
            if (value != null) {
                data.put(key, value);
            }
        }
    }
}
