/*
 * Immutable pair of possible preview targets; either may be null, and nothing here checks that
 * exactly one is set. Their types match AntCameraManager's setPreviewDisplay and
 * setPreviewTexture.
 */
package com.alipay.mobile.antcamera.service;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

/**
 * Where a camera preview goes: a surface holder or a texture.
 */
public class AbsConfigDelegate {
    private final SurfaceHolder surfaceHolder;
    private final SurfaceTexture surfaceTexture;

    public AbsConfigDelegate(SurfaceHolder surfaceHolder, SurfaceTexture surfaceTexture) {
        this.surfaceHolder = surfaceHolder;
        this.surfaceTexture = surfaceTexture;
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    @Override
    public String toString() {
        return "AbsConfigDelegate{holder=" + surfaceHolder + ", texture=" + surfaceTexture + "}";
    }
}
