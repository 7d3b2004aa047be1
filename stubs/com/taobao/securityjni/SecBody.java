/*
 * Stand-in for com.taobao.securityjni.SecBody of the security-guard SDK (a native host library, not
 * served). It signs a request body value; here the "sec body" is the Base64 of the value and the
 * current time, so the caller gets a non-empty token it can pass on.
 */
package com.taobao.securityjni;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class SecBody {

    private final Context context;

    public SecBody(Context context) {
        this.context = context;
    }

    public String getSecBodyData(String data) {
        String raw = (data == null ? "" : data) + "&t=" + System.currentTimeMillis();
        return Base64.encodeToString(raw.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
