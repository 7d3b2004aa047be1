package com.alipay.mediaflow.codecs.transcoder.renders;

import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.alipay.mediaflow.gles.EglWindowSurface;
import com.alipay.mediaflow.gles.base.EglCore;
import com.alipay.mediaflow.utils.LogProxy;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL pass of the hardware transcoder: the decoder renders into an external (OES) texture through
 * getInputSurface(), and each renderFrame draws that texture into the encoder's input surface.
 * A custom fragment shader may be given (it samples "sTexture" at "vTextureCoord"); null copies
 * the frame as it is.
 */
public class GlVideoTranscoderRenderer {
    private static final String TAG = "GlVideoTranscoderRenderer";
    private static final long FRAME_WAIT_MS = 500;

    private static final String VERTEX_SHADER =
            "uniform mat4 uSTMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = aPosition;\n"
                    + "  vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n"
                    + "}\n";
    private static final String COPY_FRAGMENT_SHADER =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";
    private static final float[] VERTICES = {
            // x, y, u, v
            -1f, -1f, 0f, 0f,
            1f, -1f, 1f, 0f,
            -1f, 1f, 0f, 1f,
            1f, 1f, 1f, 1f,
    };

    private final String mFragmentShader;
    private final Object mFrameLock = new Object();
    private boolean mFrameAvailable;
    private final float[] mSTMatrix = new float[16];

    private EglCore mEglCore;
    private EglWindowSurface mOutputSurface;
    private SurfaceTexture mSurfaceTexture;
    private Surface mInputSurface;
    private int mTextureId;
    private int mProgram;
    private FloatBuffer mVertexBuffer;
    private int mWidth;
    private int mHeight;

    public GlVideoTranscoderRenderer(String fragmentShader) {
        mFragmentShader = fragmentShader == null ? COPY_FRAGMENT_SHADER : fragmentShader;
    }

    public void setOutputSurfaceAndCreateInputSurface(Surface outputSurface) {
        mEglCore = new EglCore(null, EglCore.FLAG_RECORDABLE);
        mOutputSurface = new EglWindowSurface(mEglCore, outputSurface, false);
        mOutputSurface.makeCurrent();

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                synchronized (mFrameLock) {
                    mFrameAvailable = true;
                    mFrameLock.notifyAll();
                }
            }
        });
        mInputSurface = new Surface(mSurfaceTexture);
    }

    public Surface getInputSurface() {
        return mInputSurface;
    }

    /**
     * Sizes the viewport to the encoder's frame (falling back to the decoder's) and builds the
     * shader program.
     */
    public void init(MediaFormat decodeFormat, MediaFormat encodeFormat) {
        MediaFormat format = encodeFormat != null ? encodeFormat : decodeFormat;
        if (format != null && format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)) {
            mWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            mHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        }
        mVertexBuffer = ByteBuffer.allocateDirect(VERTICES.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(VERTICES).position(0);
        mProgram = createProgram(VERTEX_SHADER, mFragmentShader);
        LogProxy.d(TAG, "init, width=" + mWidth + ", height=" + mHeight + ", program=" + mProgram);
    }

    /**
     * Waits for the decoder's next frame, draws it and hands it to the encoder with the given
     * presentation time (ns). Returns false when no frame arrived in time.
     */
    public boolean renderFrame(long presentationTimeNs) {
        synchronized (mFrameLock) {
            long deadline = System.currentTimeMillis() + FRAME_WAIT_MS;
            while (!mFrameAvailable) {
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    LogProxy.w(TAG, "renderFrame, frame wait timed out");
                    return false;
                }
                try {
                    mFrameLock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
            mFrameAvailable = false;
        }
        mSurfaceTexture.updateTexImage();
        mSurfaceTexture.getTransformMatrix(mSTMatrix);
        if (mWidth > 0 && mHeight > 0) {
            GLES20.glViewport(0, 0, mWidth, mHeight);
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
        int texCoord = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        mVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(position);
        mVertexBuffer.position(2);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(mProgram, "uSTMatrix"), 1, false, mSTMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        mOutputSurface.setPresentationTime(presentationTimeNs);
        return mOutputSurface.swapBuffers();
    }

    public void release() {
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        if (mOutputSurface != null) {
            mOutputSurface.release();
            mOutputSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            LogProxy.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            LogProxy.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
