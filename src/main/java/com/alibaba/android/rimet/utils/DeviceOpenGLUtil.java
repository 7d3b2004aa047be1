/*
 * Reports the largest texture size the device's OpenGL ES driver accepts, read from
 * GL_MAX_TEXTURE_SIZE. On API 21 and later it builds a temporary EGL display, a 64x64 pbuffer
 * surface and a context, queries the value with that context current, then tears everything down.
 * On older versions it queries directly on the calling thread's current context.
 */
package com.alibaba.android.rimet.utils;

import android.opengl.GLES10;
import android.os.Build;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class DeviceOpenGLUtil {
    private static transient IpChange $ipChange;

    private static int getMaxTextureSizeLegacy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21054")) {
            return (int) ipChange.ipc$dispatch("21054", new Object[0]);
        }
        int[] textureSize = new int[1];
        // Uses whatever GL context is current on the calling thread; if the query writes nothing,
        // the zero-initialised array makes the result 0.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, textureSize, 0);
        return textureSize[0];
    }

    private static int getMaxTextureSizeViaEgl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21093")) {
            return (int) ipChange.ipc$dispatch("21093", new Object[0]);
        }
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        egl.eglInitialize(display, version);
        // Requests an RGB colour buffer at level 0 that can back a pbuffer surface; only the first
        // matching config is taken.
        int[] configAttributes =
                {
                        EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                        EGL10.EGL_LEVEL, 0,
                        EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                        EGL10.EGL_NONE
                };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl.eglChooseConfig(display, configAttributes, configs, 1, numConfig);
        EGLConfig config = configs[0];
        int[] surfaceAttributes = {
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
        };
        EGLSurface surface = egl.eglCreatePbufferSurface(display, config, surfaceAttributes);

        // EGL10 has no constant for the EGL_CONTEXT_CLIENT_VERSION attribute, so it is declared
        // here; value 1 asks for an ES 1.x context, matching the GLES10 query below.
        int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
        int[] contextAttributes = {
                EGL_CONTEXT_CLIENT_VERSION, 1,
                EGL10.EGL_NONE
        };
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, contextAttributes);
        egl.eglMakeCurrent(display, surface, surface, context);
        int[] textureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, textureSize, 0);
        // The value is already copied out before teardown; the context is released from the thread
        // first, then the surface and context are destroyed and the display terminated.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);
        return textureSize[0];
    }

    public static int getGLESLimitTexture() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "21048")) {
            return (int) ipChange.ipc$dispatch("21048", new Object[0]);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getMaxTextureSizeViaEgl();
        } else {
            return getMaxTextureSizeLegacy();
        }
    }
}
