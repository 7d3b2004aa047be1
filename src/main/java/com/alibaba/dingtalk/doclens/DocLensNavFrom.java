package com.alibaba.dingtalk.doclens;

/**
 * Where the document scanner got its pages from: the camera scan or the photo album.
 */
public enum DocLensNavFrom {
    SCAN,
    ALBUM
}
