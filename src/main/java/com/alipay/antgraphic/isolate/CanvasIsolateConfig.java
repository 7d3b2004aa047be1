package com.alipay.antgraphic.isolate;

/**
 * Settings of one canvas isolate (an independent render context): its id, the render backend
 * ("skia", "gles", or "unknown" to pick from config) and GL context options.
 */
public class CanvasIsolateConfig {
    public String isolateId;
    public String backend = "unknown";
    public boolean noEglTerminate;
    public boolean noUseGLSharedContext;

    @Override
    public String toString() {
        return "CanvasIsolateConfig{isolateId=" + isolateId + ", backend=" + backend + ", noEglTerminate="
                + noEglTerminate + ", noUseGLSharedContext=" + noUseGLSharedContext + "}";
    }
}
