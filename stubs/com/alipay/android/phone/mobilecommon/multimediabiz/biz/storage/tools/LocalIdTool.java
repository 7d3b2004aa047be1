/*
 * Stand-in for the mPaaS multimedia API (com.alipay.android.phone.mobilecommon.multimedia, the maker's SDK; a host, not served):
 * maps local file paths to opaque local ids (and back) that pages may use in URLs.
 */
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.storage.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class LocalIdTool {
    private static final LocalIdTool INSTANCE = new LocalIdTool();

    public static LocalIdTool get() {
        return INSTANCE;
    }

    public String encodeToLocalId(String path) {
        if (path == null) {
            return null;
        }
        return Base64.encodeToString(path.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public String decodeToPath(String localId) {
        if (localId == null) {
            return null;
        }
        return new String(Base64.decode(localId, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                StandardCharsets.UTF_8);
    }
}
