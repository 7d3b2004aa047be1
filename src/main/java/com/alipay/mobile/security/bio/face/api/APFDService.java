package com.alipay.mobile.security.bio.face.api;

import android.content.Context;

/**
 * Face detection on camera frames: init with a context, feed YUV frames, get per-frame face
 * details through the delegate. Result codes: 100 ok, 103 model or detector missing.
 */
public interface APFDService {
    int initService(Context context);

    void setDelegate(APFDServiceDelegate delegate);

    void detectFace(byte[] yuvData, int width, int height, int orientation);

    int closeService();
}
