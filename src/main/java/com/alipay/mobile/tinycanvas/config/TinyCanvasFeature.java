/*
 * Carries per-canvas feature flags with their starting defaults. Several fields are public and
 * also have getters and setters, so both routes read and write the same value. Nothing here reads
 * configuration itself.
 */
package com.alipay.mobile.tinycanvas.config;

import com.alipay.mobile.tinycanvas.util.TinyCanvasConstant;

public class TinyCanvasFeature {

    public boolean msaaEnabled;
    /**
     * Declared volatile so a write from one thread is seen by reads on another without locking.
     * Unlike most flags, these two are private and reachable only through their accessors.
     */
    private volatile boolean enableDestroyWhenEmbedViewDestroy;
    /**
     * Starts true, so replay stays enabled unless the setter turns it off.
     */
    private volatile boolean enableInstructionReplay = true;
    public boolean preserveBackBuffer;
    public boolean enableTextureViewCanvasUpdate = false;
    public boolean postInvalidateAfterLayerUpdate = true;
    public boolean gameMode = false;
    public boolean syncCanvasFrameVsync = true;
    public boolean remoteDebugEnabled;

    /**
     * Starts as GCANVAS, the same fallback that CanvasConfigService.getCanvasBackendConfig uses
     * when no backend config is set.
     */
    public TinyCanvasConstant.CanvasBackendType backendType = TinyCanvasConstant.CanvasBackendType.CANVAS_BACKEND_GCANVAS;


    public boolean getEnableDestroyWhenEmbedViewDestroy() {
        return enableDestroyWhenEmbedViewDestroy;
    }

    public boolean getEnableInstructionReplay() {
        return enableInstructionReplay;
    }

    public boolean isMsaaEnabled() {
        return msaaEnabled;
    }

    public boolean isPreserveBackBuffer() {
        return preserveBackBuffer;
    }

    public boolean isRemoteDebugEnabled() {
        return remoteDebugEnabled;
    }

    public void setEnableDestroyWhenEmbedViewDestroy(boolean enableDestroyWhenEmbedViewDestroy) {
        this.enableDestroyWhenEmbedViewDestroy = enableDestroyWhenEmbedViewDestroy;
    }

    public void setEnableInstructionReplay(boolean enableInstructionReplay) {
        this.enableInstructionReplay = enableInstructionReplay;
    }

    public void setMsaaEnabled(boolean msaaEnabled) {
        this.msaaEnabled = msaaEnabled;
    }

    public void setPreserveBackBuffer(boolean preserveBackBuffer) {
        this.preserveBackBuffer = preserveBackBuffer;
    }

    public void setRemoteDebugEnabled(boolean remoteDebugEnabled) {
        this.remoteDebugEnabled = remoteDebugEnabled;
    }
}
