/*
 * Stand-in for com.aliyun.render.AliyunVRRender (the maker's panoramic-video GL renderer; not served).
 * Render host stand-in: on the GL thread it makes the external texture the player draws into and
 * tells the listener, reports the surface size and asks for a texture update each frame, then
 * clears the frame (no sphere is drawn). The sphere plugin keeps the view angle, rotation and
 * field of view that touch and the view set.
 */
package com.aliyun.render;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import com.aliyun.render.listeners.VRRenderListener;
import com.aliyun.render.utils.StatusHelper;
import com.aliyun.vr.VRSensorAngleChangeListener;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class AliyunVRRender implements GLSurfaceView.Renderer {
    public interface OnTextureSizeChangedCallback {
        void onTextureSizeChanged(int width, int height);
    }

    /** The angle and scale of the view onto the video sphere. */
    public static class SpherePlugin {
        private volatile float mDeltaX;
        private volatile float mDeltaY;
        private volatile float mFovDegree = 90f;
        private final float[] mRotationMatrix = new float[16];
        private final SensorEventHandler mSensorEventHandler = new SensorEventHandler();

        SpherePlugin() {
            Matrix.setIdentityM(mRotationMatrix, 0);
        }

        public float getDeltaX() {
            return mDeltaX;
        }

        public void setDeltaX(float deltaX) {
            mDeltaX = deltaX;
        }

        public float getDeltaY() {
            return mDeltaY;
        }

        public void setDeltaY(float deltaY) {
            mDeltaY = Math.max(-90f, Math.min(90f, deltaY));
        }

        public float[] getRotationMatrix() {
            synchronized (mRotationMatrix) {
                return mRotationMatrix.clone();
            }
        }

        public void setRotationMatrix(float[] matrix) {
            if (matrix != null && matrix.length >= 16) {
                synchronized (mRotationMatrix) {
                    System.arraycopy(matrix, 0, mRotationMatrix, 0, 16);
                }
            }
        }

        public void updateScale(float fovDegree) {
            if (fovDegree > 0 && fovDegree < 180) {
                mFovDegree = fovDegree;
            }
        }

        public float getFovDegree() {
            return mFovDegree;
        }

        public SensorEventHandler getSensorEventHandler() {
            return mSensorEventHandler;
        }
    }

    /** Would feed the rotation sensor into the view; the stand-in registers no sensor. */
    public static class SensorEventHandler {
        private volatile boolean mReleased;

        public void releaseResources() {
            mReleased = true;
        }

        public boolean isReleased() {
            return mReleased;
        }
    }

    private final SpherePlugin mSpherePlugin = new SpherePlugin();
    private final float[] mTextureMatrix = new float[16];
    private StatusHelper mStatusHelper;
    private volatile VRRenderListener mRenderListener;
    private VRSensorAngleChangeListener mSensorListener;
    private int mRenderSizeType;
    private volatile boolean mSensorEnabled = true;
    private int mTextureId;

    protected AliyunVRRender() {
    }

    public static AliyunVRRender newInstance() {
        return new AliyunVRRender();
    }

    public AliyunVRRender setStatusHelper(StatusHelper statusHelper) {
        mStatusHelper = statusHelper;
        return this;
    }

    public StatusHelper getStatusHelper() {
        return mStatusHelper;
    }

    public AliyunVRRender setRenderListener(VRRenderListener listener) {
        mRenderListener = listener;
        return this;
    }

    public AliyunVRRender setRenderSizeType(int type) {
        mRenderSizeType = type;
        return this;
    }

    public AliyunVRRender init(VRSensorAngleChangeListener listener) {
        mSensorListener = listener;
        if (listener != null) {
            listener.onSensorAngleChanged(0);
        }
        return this;
    }

    public SpherePlugin getSpherePlugin() {
        return mSpherePlugin;
    }

    public void isSensorEnable(boolean enable) {
        mSensorEnabled = enable;
    }

    public boolean isSensorEnabled() {
        return mSensorEnabled;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        VRRenderListener listener = mRenderListener;
        if (listener != null) {
            listener.onRenderSurfaceCreated(mTextureId);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        VRRenderListener listener = mRenderListener;
        if (listener != null) {
            listener.setDefaultBufferSize(width, height);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        VRRenderListener listener = mRenderListener;
        if (listener != null) {
            listener.doTextureUpdate(mTextureMatrix);
        }
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
