/*
 * Stand-in for alivc.webrtc.ali.TextureDrawer of the vendor alivc RTC engine: draws an OES or 2D
 * texture into a viewport with GLES 2.0, optionally flipped horizontally.
 */
package alivc.webrtc.ali;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureDrawer {

    /** Kinds of input texture; the native side sends their ordinals. */
    public enum TextureType {
        TEXTURE_TYPE_OES,
        TEXTURE_TYPE_2D
    }

    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};
    private static final float[] TEX_COORDS_FLIP = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};

    private static final String VERTEX_SHADER = "uniform mat4 texMatrix;\n"
            + "attribute vec4 in_pos;\n"
            + "attribute vec4 in_tc;\n"
            + "varying vec2 interp_tc;\n"
            + "void main() {\n"
            + "    gl_Position = in_pos;\n"
            + "    interp_tc = (texMatrix * in_tc).xy;\n"
            + "}\n";
    private static final String OES_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 interp_tc;\n"
            + "uniform samplerExternalOES tex;\n"
            + "void main() { gl_FragColor = texture2D(tex, interp_tc); }\n";
    private static final String RGB_SHADER = "precision mediump float;\n"
            + "varying vec2 interp_tc;\n"
            + "uniform sampler2D tex;\n"
            + "void main() { gl_FragColor = texture2D(tex, interp_tc); }\n";

    private final FloatBuffer vertexBuffer = asBuffer(VERTICES);
    private final FloatBuffer texBuffer = asBuffer(TEX_COORDS);
    private final FloatBuffer texFlipBuffer = asBuffer(TEX_COORDS_FLIP);
    private int oesProgram = -1;
    private int rgbProgram = -1;
    private boolean flip;

    private static FloatBuffer asBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.flip();
        return buffer;
    }

    private static int createProgram(String fragmentShader) {
        int vs = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        GLES20.glShaderSource(vs, VERTEX_SHADER);
        GLES20.glCompileShader(vs);
        int fs = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        GLES20.glShaderSource(fs, fragmentShader);
        GLES20.glCompileShader(fs);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vs);
        GLES20.glAttachShader(program, fs);
        GLES20.glLinkProgram(program);
        GLES20.glDeleteShader(vs);
        GLES20.glDeleteShader(fs);
        return program;
    }

    public void setFlip(boolean flip) {
        this.flip = flip;
    }

    public void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        if (oesProgram < 0) {
            oesProgram = createProgram(OES_SHADER);
        }
        draw(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId, texMatrix,
                viewportX, viewportY, viewportWidth, viewportHeight);
    }

    public void draw2d(int textureId, float[] texMatrix, int frameWidth, int frameHeight,
                       int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        if (rgbProgram < 0) {
            rgbProgram = createProgram(RGB_SHADER);
        }
        draw(rgbProgram, GLES20.GL_TEXTURE_2D, textureId, texMatrix,
                viewportX, viewportY, viewportWidth, viewportHeight);
    }

    private void draw(int program, int target, int textureId, float[] texMatrix,
                      int x, int y, int width, int height) {
        GLES20.glUseProgram(program);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "texMatrix"), 1, false, texMatrix, 0);
        int pos = GLES20.glGetAttribLocation(program, "in_pos");
        int tc = GLES20.glGetAttribLocation(program, "in_tc");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(tc);
        GLES20.glVertexAttribPointer(tc, 2, GLES20.GL_FLOAT, false, 0, flip ? texFlipBuffer : texBuffer);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glViewport(x, y, width, height);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(target, 0);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tc);
    }

    public void release() {
        if (oesProgram >= 0) {
            GLES20.glDeleteProgram(oesProgram);
            oesProgram = -1;
        }
        if (rgbProgram >= 0) {
            GLES20.glDeleteProgram(rgbProgram);
            rgbProgram = -1;
        }
    }
}
