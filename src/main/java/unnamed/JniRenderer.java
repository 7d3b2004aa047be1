/*
 * GLSurfaceView renderer that forwards surface creation, resizing and drawing to a native engine
 * reached through ArJniWrapper. All three callbacks are synchronized and check closed, so a caller
 * holding the renderer's lock can set closed and release the engine without a frame running at the
 * same time. engineHandle is created once and reused while it stays non-zero; without an engine,
 * frames are cleared to black.
 */
package unnamed;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.alibaba.dt.ar.core.ArJniWrapper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of a JniGLView: keeps the native engine handle and the camera textures, and hands
 * surface and frame events to the native engine. Callers lock on the renderer to close it.
 */
public class JniRenderer implements GLSurfaceView.Renderer {
    public final Context context;
    public final ArJniWrapper jniWrapper;
    public final TextureHolder textureHolder = new TextureHolder();
    public final TextureHolder secondaryHolder = new TextureHolder();
    /** Native engine handle; 0 means no engine. */
    public long engineHandle;
    /**
     * Once set, no further texture is created and no native call is made.
     */
    public boolean closed;

    public JniRenderer(Context context, ArJniWrapper jniWrapper) {
        this.context = context;
        this.jniWrapper = jniWrapper;
    }

    @Override
    public synchronized void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (closed) {
            return;
        }
        // Runs on each surface creation, since a new GL context loses the earlier textures.
        textureHolder.create();
        // The handle survives surface recreation, so the engine is created only while the handle
        // is 0.
        if (engineHandle == 0L && jniWrapper != null) {
            engineHandle = jniWrapper.onNativeCreateEngine();
        }
    }

    @Override
    public synchronized void onSurfaceChanged(GL10 gl, int width, int height) {
        // The viewport is set even after closing, so GL state follows the surface size.
        GLES20.glViewport(0, 0, width, height);
        if (!closed && engineHandle != 0L) {
            jniWrapper.onNativeSurfaceChanged(engineHandle, width, height);
        }
    }

    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        if (closed) {
            return;
        }
        if (textureHolder.surfaceTexture != null) {
            // Latches the newest camera frame into the texture before the engine draws with its
            // id.
            textureHolder.surfaceTexture.updateTexImage();
        }
        if (engineHandle != 0L) {
            jniWrapper.onNativeDrawFrame(engineHandle, textureHolder.getTextureId());
        } else {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
    }
}
