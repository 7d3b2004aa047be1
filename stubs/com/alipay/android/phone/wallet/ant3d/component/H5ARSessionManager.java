/*
 * Stand-in for com.alipay.android.phone.wallet.ant3d.component.H5ARSessionManager (the maker's AR
 * engine, a host; not served): hands a running AR session's camera preview to a texture. No AR
 * session runs on this host, so there is no preview to give and setPreviewTexture answers false.
 */
package com.alipay.android.phone.wallet.ant3d.component;

import android.graphics.SurfaceTexture;

import com.alipay.android.phone.xreal.core.XCameraDeviceParam;

public class H5ARSessionManager {
    private static final H5ARSessionManager INSTANCE = new H5ARSessionManager();

    public interface SessionCameraCallback {
        void onCameraParam(XCameraDeviceParam cameraParam);
    }

    public static H5ARSessionManager getInstance() {
        return INSTANCE;
    }

    public boolean setPreviewTexture(SurfaceTexture surfaceTexture, SessionCameraCallback callback) {
        return false;
    }
}
