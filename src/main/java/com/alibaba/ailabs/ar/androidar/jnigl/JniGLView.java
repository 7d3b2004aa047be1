/*
 * Hosts a natively driven OpenGL renderer in a GLSurfaceView. initEngine builds a JniRenderer
 * around the given wrapper, sets up an OpenGL ES 2.0 surface with 8-bit RGBA color and a 16-bit
 * depth buffer, and draws frames only on request. closeEngine tears down that same renderer while
 * holding its monitor: it closes the native engine by handle and frees the renderer's textures.
 * Both getters return null until initEngine has run, and closeEngine does nothing before then.
 */
package com.alibaba.ailabs.ar.androidar.jnigl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.alibaba.dt.ar.core.ArJniWrapper;
import com.pnf.dex2jar5;

import unnamed.JniRenderer;
import unnamed.TextureHolder;

/**
 * GLSurfaceView whose rendering is done by native code.
 */
public class JniGLView extends GLSurfaceView {
    private static final String logTag = JniGLView.class.getSimpleName();

    /**
     * Stays null until initEngine runs; closeEngine checks it before doing any teardown.
     */
    protected JniRenderer renderer = null;

    protected ArJniWrapper jniWrapper = null;

    /**
     *
     * @param context
     *            : application Context
     * @param attrs
     *            : we need this constructor to instantiate the class from XML.
     */
    public JniGLView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Creates the renderer for the given wrapper and attaches it to this view.
     * @param jniWrapper
     */
    public final void initEngine(ArJniWrapper jniWrapper) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        this.renderer = new JniRenderer(getContext(), jniWrapper);
        this.jniWrapper = jniWrapper;
        // GLSurfaceView rejects the client version and config chooser once setRenderer has been
        // called, so these calls must come first.
        setEGLContextClientVersion(2);
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil, matching the RGBA_8888 holder format set below.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        getHolder().setFormat(PixelFormat.RGBA_8888);

        setRenderer(renderer);
        // Must follow setRenderer, because the render thread it configures only exists after that
        // call; frames are drawn only when a render is requested.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public ArJniWrapper getJniWrapper() {
        return jniWrapper;
    }

    public JniRenderer getRenderer() {
        return renderer;
    }

    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public final void surfaceCreated(SurfaceHolder holder) {
            String s = logTag;
        }

        @Override
        public final void surfaceChanged(SurfaceHolder holder, int format,
                                         int width, int height) {
            String s = logTag;
        }

        @Override
        public final void surfaceDestroyed(SurfaceHolder holder) {
            String s = logTag;
        }
    };

    /**
     * Closes the native engine and releases the renderer's textures.
     */
    public final void closeEngine() {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (renderer != null) {
            JniRenderer closingRenderer = renderer;
            new StringBuilder("closeEngine : ").append(closingRenderer.engineHandle);
            // Holding the renderer's monitor makes the closed flag, handle reset and texture
            // release one step for any code that locks the same renderer.
            synchronized (closingRenderer) {
                closingRenderer.closed = true;
                // A zero handle means no native engine is open; resetting it to 0 afterwards makes
                // a repeated closeEngine skip the native close.
                if (closingRenderer.engineHandle != 0L) {
                    closingRenderer.jniWrapper.onNativeCloseEngine(closingRenderer.engineHandle);
                }
                closingRenderer.engineHandle = 0L;
                TextureHolder textureHolder = closingRenderer.textureHolder;
                // Deletes one texture, the first id in the array; nulling the array keeps a second
                // close from deleting it again.
                if (textureHolder.textureIds != null) {
                    GLES20.glDeleteTextures(1, textureHolder.textureIds, 0);
                    textureHolder.textureIds = null;
                }
                closingRenderer.textureHolder.release();
                closingRenderer.secondaryHolder.release();
            }
        }
    }
}
