/*
 * Supplies an access key id and secret for OssCreator when no token provider is configured.
 */
package com.calteno.open.oss;

import androidx.annotation.NonNull;

public interface OssKeyProvider {

    @NonNull
    OssKey getOssKey();

    class OssKey {
        public OssKey(String aa, String as) {
            accessKeyId = aa;
            accessKeySecret = as;
        }

        String accessKeyId;
        String accessKeySecret;
    }
}
