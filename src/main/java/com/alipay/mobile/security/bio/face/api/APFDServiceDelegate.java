package com.alipay.mobile.security.bio.face.api;

/**
 * Receives the face detail of each detected frame.
 */
public interface APFDServiceDelegate {
    void onFrameDetected(APFDFrameFaceDetail detail);
}
