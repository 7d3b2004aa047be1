/*
 * Static helpers that HttpResourceFetcher uses to read a response body, copy its headers into a
 * map, and check the body against a Content-MD5 header. readBody and md5 return null on failure
 * rather than throwing. verifyMd5 fails only when a digest was computed and did not match the
 * header.
 */
package com.calteno.open.prefetcher.resource;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpResourceUtils {
    HttpResourceUtils() {
    }

    /**
     * Keys are lower-cased, and OkHttp's Headers.get returns the last value of a repeated header,
     * so only one value per name is kept; a response with no headers yields an immutable empty
     * map.
     */
    static Map<String ,String > extractHeaders(@NonNull Response response) {
        final Headers headers = response.headers();
        Set<String> names = headers.names();
        if (CollectionUtil.isEmpty(names)) {
            return Collections.emptyMap();
        }
        Map<String ,String > target = new HashMap<>(names.size());
        for (String key: names) {
            target.put(key.toLowerCase(), headers.get(key));
        }
        return target;
    }

    /**
     * Returns null when the response has no body, or when reading it throws IOException or
     * OutOfMemoryError; both errors are reported through AssertUtil.fail.
     */
    static byte[] readBody(Response response) {
        byte[] buff = null;
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            try {
                buff = responseBody.bytes();
            }
            catch (IOException e) {
                AssertUtil.fail(e);
            }
            catch (OutOfMemoryError e) {
                AssertUtil.fail(e);
            }
        }
        return buff;
    }

    /**
     * Any exception, such as the algorithm being unavailable, gives null instead of a digest.
     */
    static byte[] md5(byte[] body) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(body);
            return md5.digest();
        }
        catch (Exception ignore) {
            return null;
        }
    }

    /**
     * Returns true when there is no body, no Content-MD5 header (absent reads as ""), or the
     * digest could not be computed; false only on a real mismatch.
     */
    static boolean verifyMd5(@NonNull Response response, byte[] body) {
        if (response.body() == null) {
            return true;
        }
        String md5 = response.header("Content-MD5", "");
        if (TextUtils.isEmpty(md5)) {
            return true;
        }
        try {
            byte[] bytes = md5(body);
            if (bytes != null) {
                // Base64.DEFAULT ends its output with a newline, so trim is needed before the text
                // can equal the header value.
                return TextUtils.equals(Base64.encodeToString(bytes, Base64.DEFAULT).trim(), md5);
            }
            AssertUtil.fail(new Throwable("http cache md5 bytes null"));
        }
        catch (OutOfMemoryError e) {
            AssertUtil.fail(e);
        }

        // pass this error
        return true;
    }
}
