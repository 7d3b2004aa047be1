/*
 * Stand-in for io.flutter.view.TextureRegistry (Flutter engine, a host; not served here). Host stand-in: textures native code draws into for Flutter to show; here each is a SurfaceTexture.
 */
package io.flutter.view;

import android.graphics.SurfaceTexture;

public interface TextureRegistry {
    SurfaceTextureEntry createSurfaceTexture();

    SurfaceTextureEntry registerSurfaceTexture(SurfaceTexture surfaceTexture);

    interface SurfaceTextureEntry {
        SurfaceTexture surfaceTexture();

        long id();

        void release();
    }
}
