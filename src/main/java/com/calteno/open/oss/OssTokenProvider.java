/*
 * Supplies a non-null OssToken on demand through a single method.
 */
package com.calteno.open.oss;

import androidx.annotation.NonNull;

/**
 * 阿里云授权
 */
public interface OssTokenProvider {

    @NonNull
    OssToken getOssToken();

}
