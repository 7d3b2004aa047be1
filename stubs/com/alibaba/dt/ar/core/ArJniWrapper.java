/*
 * Stand-in for the AR engine's native bridge (com.alibaba.dt.ar.core, the maker's native AR
 * library; a host, not served). No native engine is loaded here: creating an engine yields handle
 * 0 ("no engine"), and the frame and close calls do nothing for that handle.
 */
package com.alibaba.dt.ar.core;

public class ArJniWrapper {

    /** Creates the native engine for the GL context current on this thread; 0 when none exists. */
    public long onNativeCreateEngine() {
        return 0L;
    }

    /** Tells the engine the size of the drawing surface. */
    public void onNativeSurfaceChanged(long engineHandle, int width, int height) {
    }

    /** Draws one frame with the camera texture. */
    public void onNativeDrawFrame(long engineHandle, int textureId) {
    }

    /** Closes the engine; the handle must not be used afterwards. */
    public void onNativeCloseEngine(long engineHandle) {
    }
}
