/*
 * Renders the preview on the GL thread. onSurfaceCreated builds the external texture, the shader
 * program and the vertex buffers, then hands the SurfaceTexture on through cameraHandler.
 * onSurfaceChanged records the viewport size. Each onDrawFrame takes the newest camera image,
 * builds a texture matrix from rotation and mirror, draws a full-screen quad and, when a photo was
 * asked for, reads the picture back. The fields other threads set are volatile so the GL thread
 * sees new values on the next frame. Once release clears the texture and program, drawing returns
 * early.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera preview of a GL preview view. It owns the preview's SurfaceTexture: once the GL
 * surface exists the texture is made and message 4098 tells the camera thread to attach the camera
 * to it. Frames are drawn turned by {@link #rotation} and mirrored when {@link #mirror}; with the
 * beauty filter on, the picture is smoothed and lightened. A pending photo
 * ({@link #takePhotoPending}) is read from the next drawn frame.
 */
public class CameraRenderer implements GLSurfaceView.Renderer {

    /** Size of the camera preview frames. */
    public static class FrameSize {
        /**
         * Read by onDrawFrame to size the beauty filter's sampling step; 0 or less selects a fixed
         * step.
         */
        public int iWidth;
        public int iHeight;
    }

    /** Gets the photo taken from the preview. */
    public interface TakePhotoCallback {
        /**
         * Called on the GL thread from onDrawFrame; bitmap is null when no viewport size has been
         * recorded yet.
         */
        void onTakePicture(Bitmap bitmap);
    }

    /**
     * Positions pass through unchanged and only texture coordinates are transformed, so all
     * turning, mirroring and the camera's own transform happen in texture space.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uTexMatrix;\n"
            + "attribute vec4 aPosition;\n"
            + "attribute vec4 aTexCoord;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  gl_Position = aPosition;\n"
            + "  vTexCoord = (uTexMatrix * aTexCoord).xy;\n"
            + "}\n";

    /**
     * With uBeauty above 0.5, the four neighbours one uStep away are averaged and mixed half and
     * half with the centre, then brightened by 1.08x + 0.02 and capped at 1; e.g. a channel of 0.5
     * becomes 0.56.
     */
    private static final String FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "uniform samplerExternalOES sTexture;\n"
            + "uniform float uBeauty;\n"
            + "uniform vec2 uStep;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "  vec4 c = texture2D(sTexture, vTexCoord);\n"
            + "  if (uBeauty > 0.5) {\n"
            + "    vec4 s = texture2D(sTexture, vTexCoord + vec2(uStep.x, 0.0))\n"
            + "           + texture2D(sTexture, vTexCoord - vec2(uStep.x, 0.0))\n"
            + "           + texture2D(sTexture, vTexCoord + vec2(0.0, uStep.y))\n"
            + "           + texture2D(sTexture, vTexCoord - vec2(0.0, uStep.y));\n"
            + "    c = mix(c, s * 0.25, 0.5);\n"
            + "    c.rgb = min(c.rgb * 1.08 + 0.02, 1.0);\n"
            + "  }\n"
            + "  gl_FragColor = c;\n"
            + "}\n";

    /**
     * The full clip-space square in triangle-strip order (bottom-left, bottom-right, top-left,
     * top-right); TEX gives the same corners in 0..1 texture space.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[] TEX = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /**
     * May be null, in which case onSurfaceCreated sends no message.
     */
    private final Handler cameraHandler;
    /**
     * Set on the GL thread in onSurfaceCreated and cleared in release; volatile so the camera
     * thread sees it once message 4098 arrives.
     */
    public volatile SurfaceTexture surfaceTexture;
    /** The preview frame size (the same object under both names the views use). */
    public final FrameSize frame = new FrameSize();
    public final FrameSize previewSize = frame;
    public volatile boolean mirror;
    public volatile int rotation;
    /** Selected filter; 0 draws the plain preview (the beauty filter is switched separately). */
    public volatile int filterType;
    /**
     * Any thread may set it; the next onDrawFrame clears it before calling back, so one request
     * yields one photo.
     */
    public volatile boolean takePhotoPending;
    private volatile boolean beautyEnabled;
    private TakePhotoCallback takePhotoCallback;

    /**
     * 0 means not created or already released; onDrawFrame draws nothing while program is 0.
     */
    private int textureId;
    private int program;
    private int viewWidth;
    private int viewHeight;
    /**
     * stMatrix comes from the SurfaceTexture for the current frame, turnMatrix holds rotation and
     * mirror, and texMatrix is their product sent to the shader.
     */
    private final float[] stMatrix = new float[16];
    private final float[] texMatrix = new float[16];
    private final float[] turnMatrix = new float[16];
    private FloatBuffer quadBuffer;
    private FloatBuffer texBuffer;

    public CameraRenderer(Activity activity, Handler cameraHandler) {
        this.cameraHandler = cameraHandler;
    }

    public void setBeautyEnabled(boolean enabled) {
        this.beautyEnabled = enabled;
    }

    public void setFaceBeautyEnable(boolean enabled) {
        setBeautyEnabled(enabled);
    }

    public void setTakePhotoCallback(TakePhotoCallback callback) {
        this.takePhotoCallback = callback;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Camera frames arrive as external images, so the texture is GL_TEXTURE_EXTERNAL_OES;
        // clamping to the edge keeps the filter's neighbour samples from wrapping at the borders.
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        textureId = tex[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // 0 when linking fails, which leaves every later frame undrawn.
        program = buildProgram();
        quadBuffer = floats(QUAD);
        texBuffer = floats(TEX);
        // The SurfaceTexture is bound to textureId, so it can only be made after the texture
        // exists, and it is assigned before the message so the camera thread finds it set.
        surfaceTexture = new SurfaceTexture(textureId);
        if (cameraHandler != null) {
            cameraHandler.sendEmptyMessage(4098);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Kept for readFrame, which reads the whole viewport.
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Read once so the null check and the calls below use the same object even if release
        // clears the field.
        SurfaceTexture texture = surfaceTexture;
        if (texture == null || program == 0) {
            return;
        }
        // Takes the newest camera frame into textureId; the matrix fetched next belongs to that
        // frame.
        texture.updateTexImage();
        texture.getTransformMatrix(stMatrix);
        // Turn and mirror the texture coordinates around the centre, then apply the camera's matrix.
        Matrix.setIdentityM(turnMatrix, 0);
        Matrix.translateM(turnMatrix, 0, 0.5f, 0.5f, 0f);
        Matrix.rotateM(turnMatrix, 0, rotation, 0f, 0f, 1f);
        if (mirror) {
            Matrix.scaleM(turnMatrix, 0, -1f, 1f, 1f);
        }
        // The operations act on a coordinate in reverse order: move to centre, mirror, rotate,
        // move back; e.g. rotation 90 without mirror takes (1, 0.5) to (0.5, 1).
        Matrix.translateM(turnMatrix, 0, -0.5f, -0.5f, 0f);
        // The turn is applied to the TEX coordinates first, then the camera's matrix.
        Matrix.multiplyMM(texMatrix, 0, stMatrix, 0, turnMatrix, 0);

        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "uBeauty"), beautyEnabled ? 1f : 0f);
        // The step is 1.5 texels of the preview frame; e.g. a width of 1280 gives about 0.00117,
        // and an unknown size uses 0.002.
        float stepX = frame.iWidth > 0 ? 1.5f / frame.iWidth : 0.002f;
        float stepY = frame.iHeight > 0 ? 1.5f / frame.iHeight : 0.002f;
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "uStep"), stepX, stepY);
        int position = GLES20.glGetAttribLocation(program, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(program, "aTexCoord");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quadBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texBuffer);
        // Four vertices as a triangle strip make two triangles covering the whole viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(position);
        GLES20.glDisableVertexAttribArray(texCoord);

        // Read after drawing so the photo is the frame just shown, with rotation, mirror and
        // beauty applied; the flag is cleared first.
        if (takePhotoPending) {
            takePhotoPending = false;
            TakePhotoCallback callback = takePhotoCallback;
            if (callback != null) {
                callback.onTakePicture(readFrame());
            }
        }
    }

    private Bitmap readFrame() {
        if (viewWidth <= 0 || viewHeight <= 0) {
            return null;
        }
        // One int per pixel; e.g. 720 x 1280 allocates 921600 ints.
        IntBuffer pixels = IntBuffer.allocate(viewWidth * viewHeight);
        GLES20.glReadPixels(0, 0, viewWidth, viewHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        int[] rgba = pixels.array();
        int[] argb = new int[rgba.length];
        // GL rows run bottom-up and its bytes are RGBA; bitmaps want top-down ARGB.
        for (int y = 0; y < viewHeight; y++) {
            int src = y * viewWidth;
            // GL row y counted from the bottom becomes bitmap row height-1-y; e.g. with height
            // 1280, GL row 0 lands in row 1279.
            int dst = (viewHeight - 1 - y) * viewWidth;
            for (int x = 0; x < viewWidth; x++) {
                int p = rgba[src + x];
                // Keeps alpha and green and swaps the lowest and third bytes, turning the red/blue
                // order of the read bytes into the ARGB ints Bitmap expects.
                argb[dst + x] = (p & 0xff00ff00) | ((p & 0x00ff0000) >> 16) | ((p & 0x000000ff) << 16);
            }
        }
        return Bitmap.createBitmap(argb, viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
    }

    /** Frees the texture and program; runs on the GL thread. */
    public void release() {
        // Cleared before release so a concurrent onDrawFrame returns early instead of using a
        // released texture.
        SurfaceTexture texture = surfaceTexture;
        surfaceTexture = null;
        if (texture != null) {
            texture.release();
        }
        // Reset to 0 so a second release deletes nothing.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private static FloatBuffer floats(float[] values) {
        // Direct and in native order because GL reads vertex data from native memory; 4 bytes per
        // float, and position 0 so the pointer starts at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    private static int buildProgram() {
        int vs = shader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fs = shader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int prog = GLES20.glCreateProgram();
        GLES20.glAttachShader(prog, vs);
        GLES20.glAttachShader(prog, fs);
        GLES20.glLinkProgram(prog);
        int[] status = new int[1];
        GLES20.glGetProgramiv(prog, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link is logged and returns 0, which switches drawing off.
        if (status[0] == 0) {
            AppLogger2.log("facebox", "CameraRenderer", "link failed: " + GLES20.glGetProgramInfoLog(prog));
            GLES20.glDeleteProgram(prog);
            return 0;
        }
        return prog;
    }

    private static int shader(int type, String source) {
        int s = GLES20.glCreateShader(type);
        GLES20.glShaderSource(s, source);
        GLES20.glCompileShader(s);
        return s;
    }
}
