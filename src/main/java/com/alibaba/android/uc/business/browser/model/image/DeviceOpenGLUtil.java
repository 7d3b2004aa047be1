/*
 * Queries the GPU's maximum texture size. On API 21 and above it builds a throwaway EGL display,
 * 64x64 pbuffer surface and GLES 1 context, makes them current, reads GL_MAX_TEXTURE_SIZE, then
 * unbinds and tears everything down. Below API 21 it reads the value from whatever context is
 * current on the calling thread. With no current context the query writes nothing, so 0 is
 * returned.
 */
package com.alibaba.android.uc.business.browser.model.image;

import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class DeviceOpenGLUtil {

    private static int getGles10LimitTexture() {
        // 使用当前线程的 GLES 上下文获取最大纹理尺寸
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        return maxSize[0];
    }

    private static int getEglLimitTexture() {
        // 1.1：获取 EGL 实例
        EGL10 egl = (EGL10) EGLContext.getEGL();
        // 1.2：连接显示设备
        EGLDisplay mEglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // Receives the EGL major and minor version; the values are not used.
        int[] version = new int[2];
        egl.eglInitialize(mEglDisplay, version);
        // 2：选择配置config
        // 定义数组存放EGL FrameBuffer configuration attributes
        int[] attributes = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0,
                EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                EGL10.EGL_NONE
        };
        // 定义数组接收所有的configs
        EGLConfig[] configs = new EGLConfig[1];
        int[] configNum = new int[1];
        // Only one matching config is requested; configs[0] receives it.
        egl.eglChooseConfig(mEglDisplay, attributes, configs, 1, configNum);
        EGLConfig mEglConfig = configs[0];
        // 3.1:创建一个离屏的surface，不需要输出到屏幕，只在后台绘制
        int[] surfaceAttr = {
                EGL10.EGL_WIDTH, 64,
                EGL10.EGL_HEIGHT, 64,
                EGL10.EGL_NONE
        };
        // The pbuffer exists only so the context can be made current; its size does not affect the
        // query.
        EGLSurface surfaceOffScreen = egl.eglCreatePbufferSurface(mEglDisplay, mEglConfig, surfaceAttr);
        // 3.2:创建EGL上下文
        int[] contextAttr = {
                EGL14.EGL_CONTEXT_CLIENT_VERSION, 1,
                EGL10.EGL_NONE
        };
        // Client version 1 matches the GLES10 call used for the query.
        EGLContext mEglContext = egl.eglCreateContext(mEglDisplay, mEglConfig, EGL10.EGL_NO_CONTEXT, contextAttr);
        // 4:绑定display,draw,read
        egl.eglMakeCurrent(mEglDisplay, surfaceOffScreen, surfaceOffScreen, mEglContext);
        // 5：执行获取最大纹理尺寸操作
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GL10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        // 6:解绑
        egl.eglMakeCurrent(mEglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(mEglDisplay, surfaceOffScreen);
        egl.eglDestroyContext(mEglDisplay, mEglContext);
        egl.eglTerminate(mEglDisplay);
        return maxSize[0];
    }
    /**
     * Each call on API 21+ creates and destroys a full EGL context, and calculateInSampleSize
     * calls this twice per loop pass.
     */
    public static int getGLESLimitTexture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getEglLimitTexture();
        } else {
            return getGles10LimitTexture();
        }
    }
}
