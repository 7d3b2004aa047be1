/*
 * Stand-in for alivc.webrtc.ali.EglBase of the vendor alivc RTC engine (WebRTC EGL helpers): the
 * EGL config attribute lists.
 */
package alivc.webrtc.ali;

import android.opengl.EGL14;

public abstract class EglBase {

    public static final int EGL_OPENGL_ES2_BIT = 4;
    public static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public static final int[] CONFIG_PLAIN = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL14.EGL_NONE
    };

    public static final int[] CONFIG_RECORDABLE = {
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
            EGL_RECORDABLE_ANDROID, 1,
            EGL14.EGL_NONE
    };
}
