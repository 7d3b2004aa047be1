/*
 * Turns camera frames latched into an external OES texture into an ordinary 2D texture by drawing
 * a full-viewport quad into a framebuffer that has the 2D texture attached. init must run first on
 * the thread whose GL context is current. Then, for each frame, the caller calls bindFBO with the
 * target texture, draw with the SurfaceTexture's transform matrix, and unbindFBO with the
 * framebuffer that bindFBO returned, which restores the caller's framebuffer and 2D texture
 * binding. setMediaSize sets the viewport that bindFBO applies, so it must come before bindFBO.
 * destroy deletes the program, framebuffer and texture and zeroes their ids.
 */
package com.alipay.mobile.canvas.media;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws an external (camera) texture into a 2D texture through a framebuffer, so WebGL can sample
 * the frame as an ordinary texture. getTextureId is the external texture the frames are latched
 * into; bindFBO targets the 2D texture the caller had bound.
 */
public class TextureExternalFBORenderer {
    /**
     * Passes each quad corner straight through as the clip position and multiplies its texture
     * coordinate by uTex, so the crop and rotation in the SurfaceTexture transform are applied
     * here.
     */
    private static final String VERTEX = "attribute vec4 aPos;attribute vec4 aTex;uniform mat4 uTex;varying vec2 vTex;"
            + "void main(){gl_Position=aPos;vTex=(uTex*aTex).xy;}";
    /**
     * An external texture can only be read through samplerExternalOES under this extension; a
     * plain sampler2D cannot sample it.
     */
    private static final String FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;varying vec2 vTex;uniform samplerExternalOES sTex;"
            + "void main(){gl_FragColor=texture2D(sTex,vTex);}";
    /**
     * Four interleaved vertices of four floats each (clip x, y, then texture u, v), so the stride
     * is 16 bytes; in strip order they cover the whole viewport, and corner (-1,-1) maps to
     * texture (0,0).
     */
    private static final float[] QUAD = {-1f, -1f, 0f, 0f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 1f, 1f};

    private int program;
    private int textureId;
    private int framebuffer;
    private int mediaWidth;
    private int mediaHeight;
    private FloatBuffer quad;

    public boolean init() {
        try {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glGenFramebuffers(1, ids, 0);
            framebuffer = ids[0];
            program = GLES20.glCreateProgram();
            int vertexShader = shader(GLES20.GL_VERTEX_SHADER, VERTEX);
            int fragmentShader = shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT);
            GLES20.glAttachShader(program, vertexShader);
            GLES20.glAttachShader(program, fragmentShader);
            GLES20.glLinkProgram(program);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            quad.put(QUAD).position(0);
            // A zero id from any of the texture, framebuffer or program creation calls means that
            // object was not made, and init reports false.
            return textureId != 0 && framebuffer != 0 && program != 0;
        } catch (Throwable e) {
            // Anything thrown during setup becomes false instead of propagating to the caller.
            return false;
        }
    }

    private static int shader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public void setMediaSize(int width, int height) {
        mediaWidth = width;
        mediaHeight = height;
    }

    public int getTextureId() {
        return textureId;
    }

    /** Renders into targetTexture; returns the framebuffer that was bound before. */
    public int bindFBO(int targetTexture) {
        int[] current = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, current, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, targetTexture, 0);
        // The viewport follows the media size, not the target texture's size; with a 0x0 size the
        // draw covers no pixels.
        GLES20.glViewport(0, 0, mediaWidth, mediaHeight);
        return current[0];
    }

    public void draw(float[] textureTransform) {
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPos");
        int tex = GLES20.glGetAttribLocation(program, "aTex");
        // Both attributes read from the same buffer: from offset 0 for the position and from
        // offset 2 floats for the texture coordinate, each stepping 16 bytes per vertex.
        quad.position(0);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(pos);
        quad.position(2);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTex"), 1, false, textureTransform, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    public void unbindFBO(int previousFramebuffer, int previousTexture) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFramebuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, previousTexture);
    }

    public void destroy() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        // GL ignores name 0, so after the ids are zeroed a second destroy deletes nothing more.
        GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
        GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
        framebuffer = 0;
        textureId = 0;
    }
}
