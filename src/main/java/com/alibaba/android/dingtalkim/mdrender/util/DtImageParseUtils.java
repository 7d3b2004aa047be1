/*
 * Turns a URL-encoded string into a DtImageFormat. It URL-decodes the input and then parses the
 * result as JSON with FastJsonProxy. Whenever a step fails or yields nothing, it falls back to
 * DtImageFormat.buildDefault, using the decoded string if there is one and otherwise the raw
 * input.
 */
package com.alibaba.android.dingtalkim.mdrender.util;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.FastJsonProxy;
import com.alibaba.android.dingtalkim.mdrender.format.DtImageFormat;

import java.net.URLDecoder;

public class DtImageParseUtils {

    public static DtImageFormat parse2DtImageFormat(String fileIdHttpUrl) {
        // Empty or null input gets a default with no URL.
        if (TextUtils.isEmpty(fileIdHttpUrl)) {
            return DtImageFormat.buildDefault(null);
        }
        try {
            // Single-argument decode uses the platform default charset. A malformed %-sequence
            // throws here and ends at the final fallback with the raw input.
            String decodedUrl = URLDecoder.decode(fileIdHttpUrl);
            if (!TextUtils.isEmpty(decodedUrl)) {

                try {
                    DtImageFormat dtImageFormat = FastJsonProxy.parseObject(decodedUrl, DtImageFormat.class);
                    // A null parse result, as well as a parse exception, falls back to a default
                    // built from the decoded text.
                    if (dtImageFormat == null) {

                        dtImageFormat = DtImageFormat.buildDefault(decodedUrl);
                    }

                    return dtImageFormat;
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return DtImageFormat.buildDefault(decodedUrl);
                }
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // Reached when decoding throws or decodes to an empty string.
        return DtImageFormat.buildDefault(fileIdHttpUrl);
    }
}
