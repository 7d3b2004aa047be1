/*
 * Stand-in for io.flutter.embedding.engine.renderer.FlutterRenderer (Flutter engine, a host; not served here). Host stand-in: the engine's renderer: it hands out SurfaceTextures for native textures; with no Dart UI it never reports Flutter UI as displayed.
 */
package io.flutter.embedding.engine.renderer;

import android.graphics.SurfaceTexture;

import io.flutter.view.TextureRegistry;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

public class FlutterRenderer implements TextureRegistry {
    private final AtomicLong nextTextureId = new AtomicLong(0L);
    private final Set<FlutterUiDisplayListener> listeners = new CopyOnWriteArraySet<>();
    private boolean isDisplayingFlutterUi;

    public FlutterRenderer(Object flutterJNI) {
    }

    /** The last rendered frame; there is no Dart UI on this host, so there is none. */
    public android.graphics.Bitmap getBitmap() {
        return null;
    }

    public boolean isDisplayingFlutterUi() {
        return isDisplayingFlutterUi;
    }

    public void addIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.add(listener);
        if (isDisplayingFlutterUi) {
            listener.onFlutterUiDisplayed();
        }
    }

    public void removeIsDisplayingFlutterUiListener(FlutterUiDisplayListener listener) {
        listeners.remove(listener);
    }

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.detachFromGLContext();
        return registerSurfaceTexture(surfaceTexture);
    }

    @Override
    public SurfaceTextureEntry registerSurfaceTexture(final SurfaceTexture surfaceTexture) {
        final long id = nextTextureId.getAndIncrement();
        return new SurfaceTextureEntry() {
            private boolean released;

            @Override
            public SurfaceTexture surfaceTexture() {
                return surfaceTexture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                if (!released) {
                    released = true;
                    surfaceTexture.release();
                }
            }
        };
    }
}
