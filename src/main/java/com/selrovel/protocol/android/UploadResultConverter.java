/*
 * Builds a fresh mutable map from an upload result: its headers first, then the media, auth media
 * and upload ids, each only when not null.
 */
package com.selrovel.protocol.android;

import com.selrovel.protocol.upload.Constants;
import com.selrovel.protocol.upload.UploadResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Flattens an upload result into the header-style map older callers read ("up-media",
 * "up-auth-media", "upId"...).
 */
public final class UploadResultConverter {

    private UploadResultConverter() {
    }

    public static Map<String, String> toMap(UploadResult result) {
        Map<String, String> map = new HashMap<String, String>();
        if (result == null) {
            // A null result gives an empty map rather than null.
            return map;
        }
        // Copied first so the three id fields override a header with the same key; result.headers
        // must not be null.
        map.putAll(result.headers);
        if (result.mediaId != null) {
            map.put(Constants.MEDIA_ID, result.mediaId);
        }
        if (result.authMediaId != null) {
            map.put(Constants.AUTH_MEDIA_ID, result.authMediaId);
        }
        if (result.uploadId != null) {
            map.put(Constants.UPLOAD_ID, result.uploadId);
        }
        return map;
    }
}
