/*
 * Stand-in for com.serenegiant.glutils.GLDrawer2D of saki4510t's "common" GL utilities (UVCCamera),
 * which no registry here serves. Draws a texture (external OES or 2D) over the whole viewport with
 * GLES 2.0.
 */
package com.serenegiant.glutils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GLDrawer2D {

    private static final float[] VERTICES = {1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f};
    private static final float[] TEXCOORD = {1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};

    private static final String VSS = "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "attribute highp vec4 aPosition;\n"
            + "attribute highp vec4 aTextureCoord;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMVPMatrix * aPosition;\n"
            + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
            + "}\n";
    private static final String FSS_OES = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() { gl_FragColor = texture2D(sTexture, vTextureCoord); }\n";
    private static final String FSS_2D = "precision mediump float;\n"
            + "uniform sampler2D sTexture;\n"
            + "varying highp vec2 vTextureCoord;\n"
            + "void main() { gl_FragColor = texture2D(sTexture, vTextureCoord); }\n";

    private final int mTexTarget;
    private final FloatBuffer pVertex;
    private final FloatBuffer pTexCoord;
    private final float[] mMvpMatrix = new float[16];
    private int hProgram;

    public GLDrawer2D(boolean isOES) {
        mTexTarget = isOES ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GLES20.GL_TEXTURE_2D;
        pVertex = asBuffer(VERTICES);
        pTexCoord = asBuffer(TEXCOORD);
        android.opengl.Matrix.setIdentityM(mMvpMatrix, 0);
        hProgram = loadShader(VSS, isOES ? FSS_OES : FSS_2D);
    }

    private static FloatBuffer asBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.flip();
        return buffer;
    }

    private static int loadShader(String vss, String fss) {
        int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vs, vss);
        GLES20.glCompileShader(vs);
        int fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fs, fss);
        GLES20.glCompileShader(fs);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        return program;
    }

    /** Makes a texture for this drawer's target and returns its name. */
    public int initTex() {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        GLES20.glBindTexture(mTexTarget, tex[0]);
        GLES20.glTexParameteri(mTexTarget, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(mTexTarget, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(mTexTarget, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(mTexTarget, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        return tex[0];
    }

    public void deleteTex(int texId) {
        GLES20.glDeleteTextures(1, new int[]{texId}, 0);
    }

    public void draw(int texId, float[] texMatrix, int offset) {
        if (hProgram < 0) {
            return;
        }
        GLES20.glUseProgram(hProgram);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(hProgram, "uMVPMatrix"), 1, false, mMvpMatrix, 0);
        if (texMatrix != null) {
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(hProgram, "uTexMatrix"), 1, false, texMatrix, offset);
        }
        int position = GLES20.glGetAttribLocation(hProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(hProgram, "aTextureCoord");
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 8, pVertex);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 8, pTexCoord);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(mTexTarget, texId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(mTexTarget, 0);
        GLES20.glUseProgram(0);
    }

    public void release() {
        if (hProgram >= 0) {
            GLES20.glDeleteProgram(hProgram);
        }
        hProgram = -1;
    }
}
