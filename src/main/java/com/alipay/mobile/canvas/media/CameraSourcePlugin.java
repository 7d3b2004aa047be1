/*
 * Feeds camera frames into canvas textures: init registers either an AR session preview or a
 * normal camera SurfaceTexture and returns a handle, updateMediaTexture latches the newest frame
 * into a caller texture and returns its transform, drawMediaToFBO also renders that frame into the
 * renderer's framebuffer on a shared offscreen EGL context, and destroy tears the entry down.
 * Entries live in mCameraMap keyed by the handle, and frame listeners set a per-entry flag that
 * the update path consumes. One shared EglCore serves every camera and is released on each
 * destroy.
 */
package com.alipay.mobile.canvas.media;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.alipay.android.phone.mobilecommon.multimedia.video.data.CameraParams;
import com.alipay.android.phone.wallet.ant3d.component.H5ARSessionManager;
import com.alipay.android.phone.xreal.core.XCameraDeviceParam;
import com.alipay.antgraphic.isolate.media.BaseMediaSourcePlugin;
import com.alipay.antgraphic.isolate.media.UpdateTextureResult;
import com.alipay.mobile.canvas.extension.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@Keep
public class CameraSourcePlugin implements BaseMediaSourcePlugin {
    public static final String TAG = "CameraSourcePlugin";

    /**
     * Keyed by each MediaSurfaceTextureInfo's hashCode, which is also the handle that init
     * returns.
     */
    private Map<Integer, MediaSurfaceTextureInfo> mCameraMap = new HashMap<>();
    private EglCore mEglCoreForFBO;
    /**
     * Shared by every camera's frame listener, so the every-150 log sampling counts frames across
     * all cameras; updateCount does the same for update calls.
     */
    private int frameCount = 0;
    private int updateCount = 0;
    /**
     * Set before the shared EglCore is built, so a build that throws is not retried on every draw.
     * Once set, a null mEglCoreForFBO is not rebuilt here. releaseFBOContext clears the flag, but
     * only while an EglCore exists; a failed checkout or restore clears it too.
     */
    private volatile boolean isFBOInited = false;

    /**
     * Lazily builds an EglCore sharing the current context with a 1x1 offscreen surface, then
     * calls its checkoutFBOContext. Returns false when no context is current, when an earlier
     * build attempt already set isFBOInited, or when checkout fails; a failed checkout releases
     * the EglCore so a later call may rebuild it.
     */
    private boolean checkoutFBOContext() {
        if (mEglCoreForFBO == null) {
            try {
                if (isFBOInited) return false;
                EGLContext context = EglCore.eglGetCurrentContext();
                if (context == null) return false;
                isFBOInited = true;
                mEglCoreForFBO = new EglCore(context, 2);
                mEglCoreForFBO.initOffscreenSurface(1,1);
            } catch (Exception e) {
                LogUtils.e(TAG, " failed init forFBO", e);
                trace("CAMERA_INIT_FBO_SHARED_CONTEXT_FAIL" , e.getMessage());
            }
        }

        // Still null here when the build threw or was skipped.
        if (mEglCoreForFBO == null) return false;
        if (!mEglCoreForFBO.checkoutFBOContext()) {
            mEglCoreForFBO.release();
            mEglCoreForFBO = null;
            isFBOInited = false;
            trace("CAMERA_CHECKOUT_FBO_CONTEXT_FAIL", String.valueOf(EGL14.eglGetError()));
            return false;
        }
        return true;
    }

    @Keep
    @Override
    public int init(String id, boolean isWebgl) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }

        // Case-insensitive substring match, so an id such as "myARSession1" takes the AR path and
        // anything else the normal camera path.
        if (id.toLowerCase().contains("arsession")) {
            return initARSessionCamera(id, isWebgl);
        } else {
            return initNormalCamera(id, isWebgl);
        }
    }

    private int initARSessionCamera(String id, final boolean isWebgl) {
        // Created against texture name 0 and detached right away, so it belongs to no GL context
        // until updateMediaTexture attaches it to the caller's texture.
        SurfaceTexture surfaceTexture = new SurfaceTexture(0);
        surfaceTexture.detachFromGLContext();

        MediaSurfaceTextureInfo mediaInfo = new MediaSurfaceTextureInfo();
        mediaInfo.surfaceTexture = surfaceTexture;
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mediaInfo.setFrameAvailable(true);
                if (frameCount % 150 == 0) {
                    LogUtils.i(TAG + " AR onFrameAvailable " + frameCount);
                }
                frameCount++;
            }
        });

        // The handle is computed before setPreviewTexture so the camera callback can log it.
        final int mediaId = mediaInfo.hashCode();
        boolean isOK =
            H5ARSessionManager.getInstance().setPreviewTexture(surfaceTexture, new H5ARSessionManager.SessionCameraCallback() {
                @Override
                public void onCameraParam(XCameraDeviceParam cameraParam) {
                    // Only a weak reference is held, so the entry does not keep the AR camera
                    // parameters alive.
                    mediaInfo.weakReferenceARCamera = new WeakReference<>(cameraParam);

                    LogUtils.i(TAG + " initARCameraDecoder XCameraDeviceParam: "
                            + id + " " + isWebgl + cameraParam.hashCode() + " " + mediaId);
                }
            });

        LogUtils.i(TAG + " initARCameraDecoder " + id + " " + isWebgl + "  isOK:" + isOK + " " + mediaId);
        if (isOK) {
            if (isWebgl) {
                mediaInfo.isWebgl = true;
                TextureExternalFBORenderer renderer = new TextureExternalFBORenderer();
                // If renderer init fails the entry still works with updateMediaTexture, but
                // drawMediaToFBO rejects it because renderer stays null.
                if (renderer.init()) {
                    mediaInfo.renderer = renderer;
                }
            }
            mCameraMap.put(mediaId, mediaInfo);
            return mediaId;
        }
        // On failure the listener is cleared and the texture released, and -1 tells the caller no
        // entry was stored.
        surfaceTexture.setOnFrameAvailableListener(null);
        surfaceTexture.release();
        return -1;
    }

    private int initNormalCamera(String id, boolean isWebgl) {
        // Depends on CameraParams registered through CanvasBridgeManager; a null reference, a
        // cleared one, or params with an empty surface all yield -1.
        WeakReference<CameraParams> cameraParams = CanvasBridgeManager.getInstance().getCurrentCameraParams();
        if (cameraParams == null) {
            LogUtils.i(TAG + " initNormalCameraDecoder " + id + " " + isWebgl + "  isOK:" + false + " " + -1);
            return -1;
        }
        CameraParams params = cameraParams.get();
        if (params == null || params.isEmptySurface()) {
            LogUtils.i(TAG + " initNormalCameraDecoder " + id + " " + isWebgl + "  isOK:" + false + " " + -1);
            return -1;
        }
        MediaSurfaceTextureInfo mediaInfo = new MediaSurfaceTextureInfo();
        mediaInfo.surfaceTexture = params.surfaceTexture();
        // Replaces any listener already set on the camera's own SurfaceTexture, and destroy later
        // releases that same texture.
        mediaInfo.surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                mediaInfo.setFrameAvailable(true);
                if (frameCount % 150 == 0) {
                    LogUtils.i(TAG + " Normal onFrameAvailable " + frameCount);
                }
                frameCount++;
            }
        });

        int id1 = mediaInfo.hashCode();
        mediaInfo.weakReferenceNormalCamera = new WeakReference<>(params);
        if (isWebgl) {
            mediaInfo.isWebgl = true;
            TextureExternalFBORenderer renderer = new TextureExternalFBORenderer();
            if (renderer.init()) {
                mediaInfo.renderer = renderer;
            }
        }
        mCameraMap.put(id1, mediaInfo);
        LogUtils.i(TAG + " initNormalCameraDecoder " + id + " " + isWebgl + "  isOK:" + true + " " + id1);
        return id1;
    }

    @Keep
    @Override
    public int destroy(int cameraId) {
        // Removing first means a second destroy for the same id finds nothing and returns -1.
        MediaSurfaceTextureInfo info = mCameraMap.remove(cameraId);
        LogUtils.i(TAG + " destroyCameraDecoder " + cameraId + " value:" +
                (info == null ? "null" : info.hashCode()));
        if (info == null) {
            return -1;
        }

        // Set before releasing, so the later isDestroy checks in updateMediaTexture and
        // drawMediaToFBO stop on an entry they already fetched.
        info.isDestroy = true;
        SurfaceTexture remove = info.surfaceTexture;
        if (remove != null) {
            try {
                remove.setOnFrameAvailableListener(null);
                // isReleased exists only from API 26; older versions call release unconditionally.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!remove.isReleased()) {
                        remove.release();
                    }
                } else {
                    remove.release();
                }
            } catch (Throwable e) {
                LogUtils.e(TAG + " destroyCameraDecoder Error ", e.toString());
            }
        }

        info.setFrameAvailable(false);
        WeakReference<XCameraDeviceParam> weakReferenceARCamera = info.weakReferenceARCamera;
        if (weakReferenceARCamera != null) {
            weakReferenceARCamera.clear();
        }
        WeakReference<CameraParams> weakReferenceNormalCamera = info.weakReferenceNormalCamera;
        if (weakReferenceNormalCamera != null) {
            weakReferenceNormalCamera.clear();
        }
        if (info.renderer != null) {
            info.renderer.destroy();
            info.renderer = null;
        }
        // Tears down the shared EglCore even if other cameras remain; since the flag is cleared
        // with it, the next drawMediaToFBO rebuilds it.
        releaseFBOContext();
        return 1;
    }

    @Keep
    @NonNull
    @Override
    public UpdateTextureResult updateMediaTexture(int cameraId, int cameraTextureId) {
        MediaSurfaceTextureInfo info = mCameraMap.get(cameraId);
        if (info == null || info.isDestroy) {
            LogUtils.i(TAG + " updateCameraTexture1 " + cameraId + "  " + cameraTextureId);
            return new UpdateTextureResult(-1, 0, 0);
        }

        if (updateCount % 150 == 0) {
            LogUtils.i(TAG + " updateVideoTexture " + updateCount);
        }
        updateCount++;

        // A frame is consumed only when the listener flagged one; without a new frame the result
        // is -1 but still carries the last known size.
        if (info.checkIsFrameAvailable()) {
            info.setFrameAvailable(false);
            // Attaching happens once, on the first frame, to whatever texture id this call passes;
            // later calls with a different id keep that first attachment.
            if (!info.isAttached) {
                info.isAttached = true;
                info.surfaceTexture.attachToGLContext(cameraTextureId);
                // Size is read once at attach time, and the renderer only learns it when
                // initMediaSize reports success.
                if (info.initMediaSize() && info.renderer != null) {
                    info.renderer.setMediaSize(info.mediaWidth, info.mediaHeight);
                }
                LogUtils.i(TAG + " updateCameraTexture0  " + info.toString());
            }

            if (info.isDestroy) {
                return new UpdateTextureResult(-1, 0, 0);
            }
            try {
                info.surfaceTexture.updateTexImage();
            } catch (Throwable e) {
                LogUtils.e(TAG + " updateCameraTexture2  Error ", e.toString());
                return new UpdateTextureResult(-1, 0, 0);
            }
            info.surfaceTexture.getTransformMatrix(info.textureTransform);
            // Post-multiplied, so a point first moves by -1 in y and then rotates 180 degrees
            // about x, mapping y to 1-y: y=0 becomes 1 and y=1 becomes 0, a vertical flip applied
            // before the SurfaceTexture transform.
            Matrix.rotateM(info.textureTransform, 0, 180f, 1f, 0f, 0f);
            Matrix.translateM(info.textureTransform, 0, 0, -1f, 0f);
            return new UpdateTextureResult(1, info.mediaWidth, info.mediaHeight, info.textureTransform);
        }

        return new UpdateTextureResult(-1, info.mediaWidth, info.mediaHeight);
    }

    @Keep
    @NonNull
    @Override
    public UpdateTextureResult drawMediaToFBO(int cameraId) {
        MediaSurfaceTextureInfo info = mCameraMap.get(cameraId);
        if (info == null || info.renderer == null || info.isDestroy) {
            LogUtils.i(TAG + " drawCameraToFBO false ");
            return new UpdateTextureResult(-1, 0, 0);
        }
        TextureExternalFBORenderer renderer = info.renderer;

        // The renderer's own texture id is passed, so the frame is attached to and latched into
        // that texture.
        UpdateTextureResult result = updateMediaTexture(cameraId, renderer.getTextureId());
        if (result.result == 1 && !info.isDestroy) {
            int[] oldTextureBinding = new int[1];
            // Read in the caller's context, before checkoutFBOContext switches, and handed to
            // bindFBO and unbindFBO.
            GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, oldTextureBinding, 0);

            // When no shared context can be checked out, the frame is still latched but reported
            // as -1.
            if (!checkoutFBOContext()) {
                result.result = -1;
                return result;
            }
            int currentFBO = renderer.bindFBO(oldTextureBinding[0]);

            if (!info.isDestroy) {
                renderer.draw(result.textureTransform);
            }

            renderer.unbindFBO(currentFBO, oldTextureBinding[0]);
            // Skipped when checkout failed; a failed restore releases the EglCore so the next draw
            // rebuilds it.
            restoreContext();
        }

        return result;
    }

    private void releaseFBOContext() {
        if (mEglCoreForFBO != null) {
            mEglCoreForFBO.release();
            mEglCoreForFBO = null;
            isFBOInited = false;
        }
    }

    private void restoreContext() {
        if (mEglCoreForFBO == null) return;

        if (!mEglCoreForFBO.restoreContext()) {
            mEglCoreForFBO.release();
            mEglCoreForFBO = null;
            isFBOInited = false;
            trace("CAMERA_RESTORE_CONTEXT_FAIL", String.valueOf(EGL14.eglGetError()));
        }
    }

    private void trace(String status, String content) {
        LogUtils.e(TAG, status + " " + content);
    }

    @Override
    public String getType() {
        return TAG;
    }
}
