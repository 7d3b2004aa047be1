/*
 * Wraps the view's SurfaceTexture in a Surface and relays the texture's lifecycle to a
 * SophonSurfaceChange listener, gated by the isAddDisplayWindow flag on a shared SophonViewStatus.
 * Creation notifies only when the flag is false and then sets it true. Size changes notify only
 * while it is true. Destruction notifies only while it is true and then clears it. Each callback
 * snapshots the status under mLock and calls the listener after leaving the lock. The listener and
 * status must be set before the texture becomes available, or the creation callback does not fire.
 */
package org.webrtc.sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.alivc.rtc.AliRtcEngine.AliRtcVideoCanvas;

import java.lang.ref.WeakReference;

import org.webrtc.model.SophonViewStatus;
import org.webrtc.utils.AlivcLog;

public class SophonTextureView extends TextureView implements TextureView.SurfaceTextureListener, IVideoRenderSink {
    private static final String TAG = "SophonTextureView";
    /**
     * Guards surfaceChange and sophonViewStatus, which the setters and the texture callbacks reach
     * from separate calls.
     */
    private Object mLock = new Object();
    private SophonSurfaceChange surfaceChange;
    private SophonViewStatus sophonViewStatus;
    private Surface mSurface;
    private final int TIME_OUT_SECOND = 2;
    private boolean isCreate;

    public SophonTextureView(Context context) {
        super(context);
        this.setSurfaceTextureListener(this);
    }



    @Override
    public Surface getSurface() {
        return mSurface;
    }

    @Override
    public boolean isCreate() {
        return isCreate;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        isCreate = true;
        // The Surface is built once per texture; destroy nulls it, so the next available texture
        // gets a fresh one.
        if (mSurface == null) {
            mSurface = new Surface(surface);
        }
        SophonSurfaceChange changeListener = null;
        SophonViewStatus sophonViewStatus = null;
        // Only the snapshot and flag update happen under the lock; the listener itself runs after
        // the lock is released.
        synchronized (mLock) {
            boolean isAddDisplay = false;
            try {
                // isAddDisplay is true only when a status exists and its flag is still false, that
                // is, the display has not yet been added.
                if (null != this.sophonViewStatus && !this.sophonViewStatus.isAddDisplayWindow) {
                    isAddDisplay = !this.sophonViewStatus.isAddDisplayWindow;
                }
                AlivcLog.i(TAG, "surfaceCreated " + mSurface + " sophonSurfaceChange is " + this.surfaceChange);
                if (this.surfaceChange != null && this.sophonViewStatus != null && isAddDisplay) {
                    // The listener gets a separate object, so flipping the shared flag just below
                    // leaves the snapshot's flag at false. The canvas view and sharedContext
                    // references are shared with the original, not duplicated.
                    sophonViewStatus = new SophonViewStatus();
                    sophonViewStatus.setAddDisplayWindow(this.sophonViewStatus.isAddDisplayWindow);
                    sophonViewStatus.setWidth(this.sophonViewStatus.width);
                    sophonViewStatus.setHeight(this.sophonViewStatus.height);
                    sophonViewStatus.setUid(this.sophonViewStatus.uId);
                    sophonViewStatus.setVideoTrack(this.sophonViewStatus.videoTrack);
                    sophonViewStatus.flip = this.sophonViewStatus.flip;
                    // The weak reference is re-wrapped only while its referent is alive; a cleared
                    // reference is not carried into the snapshot.
                    if(null!=this.sophonViewStatus.view && null!=this.sophonViewStatus.view.get()){
                        sophonViewStatus.view = new WeakReference<View>(this.sophonViewStatus.view.get());
                    }

                    AliRtcVideoCanvas videoCanvas = new AliRtcVideoCanvas();
                    videoCanvas.textureId = this.sophonViewStatus.videoCanvas.textureId;
                    videoCanvas.textureWidth = this.sophonViewStatus.videoCanvas.textureWidth;
                    videoCanvas.textureHeight = this.sophonViewStatus.videoCanvas.textureHeight;
                    videoCanvas.sharedContext = this.sophonViewStatus.videoCanvas.sharedContext;
                    videoCanvas.renderMode = this.sophonViewStatus.videoCanvas.renderMode;
                    videoCanvas.mirrorMode = this.sophonViewStatus.videoCanvas.mirrorMode;
                    videoCanvas.rotationMode = this.sophonViewStatus.videoCanvas.rotationMode;
                    videoCanvas.enableBeauty = this.sophonViewStatus.videoCanvas.enableBeauty;
                    videoCanvas.backgroundColor = this.sophonViewStatus.videoCanvas.backgroundColor;
                    videoCanvas.view = this.sophonViewStatus.videoCanvas.view;
                    sophonViewStatus.setVideoCanvas(videoCanvas);
                }
                // Setting the flag here makes a repeated available callback without a destroy skip
                // notification, and lets the size and destroy callbacks fire.
                if (null != this.sophonViewStatus && isAddDisplay) {
                    this.sophonViewStatus.setAddDisplayWindow(true);
                }

                // If copying throws, for example on a null videoCanvas, this line is skipped,
                // changeListener stays null, the flag stays false and no creation callback fires.
                changeListener = this.surfaceChange;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Trace: stored flag false and listener set gives a snapshot flag of false, so
        // onsurfaceCreated is called and the stored flag is now true.
        if (changeListener != null && sophonViewStatus != null && !sophonViewStatus.isAddDisplayWindow) {
            changeListener.onsurfaceCreated(mSurface, getWidth(), getHeight(), sophonViewStatus);
        } else {
            // With no listener or no eligible status, the event is only logged.
            AlivcLog.i(TAG,
                    "surfaceCreated,Surface:" + mSurface + " sophonSurfaceChange is:" + this.surfaceChange);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // isCreate drops before the Surface is released, so callers checking isCreate stop
        // treating it as usable.
        isCreate = false;
        if (null != mSurface) {
            AlivcLog.i(TAG, "onSurfaceTextureDestroyed mSurface is:" + mSurface);
            mSurface.release();
            mSurface = null;
        }
        SophonSurfaceChange changeListener;
        SophonViewStatus sophonViewStatus = null;
        synchronized (mLock) {
            boolean isAddDisplay = false;
            try {
                // isAddDisplay is true only when the display was previously added by the creation
                // path.
                if (null != this.sophonViewStatus && this.sophonViewStatus.isAddDisplayWindow) {
                    isAddDisplay = this.sophonViewStatus.isAddDisplayWindow;
                }
                AlivcLog.i(TAG, "surfaceDestroyed listener is " + this.surfaceChange);
                if (this.surfaceChange != null && this.sophonViewStatus != null && isAddDisplay) {
                    sophonViewStatus = new SophonViewStatus();
                    sophonViewStatus.setAddDisplayWindow(this.sophonViewStatus.isAddDisplayWindow);
                    sophonViewStatus.setWidth(this.sophonViewStatus.width);
                    sophonViewStatus.setHeight(this.sophonViewStatus.height);
                    sophonViewStatus.setUid(this.sophonViewStatus.uId);
                    sophonViewStatus.setVideoTrack(this.sophonViewStatus.videoTrack);
                    sophonViewStatus.flip = this.sophonViewStatus.flip;
                    if(null!=this.sophonViewStatus.view && null!=this.sophonViewStatus.view.get()){
                        sophonViewStatus.view = new WeakReference<View>(this.sophonViewStatus.view.get());
                    }

                    AliRtcVideoCanvas videoCanvas = new AliRtcVideoCanvas();
                    videoCanvas.textureId = this.sophonViewStatus.videoCanvas.textureId;
                    videoCanvas.textureWidth = this.sophonViewStatus.videoCanvas.textureWidth;
                    videoCanvas.textureHeight = this.sophonViewStatus.videoCanvas.textureHeight;
                    videoCanvas.sharedContext = this.sophonViewStatus.videoCanvas.sharedContext;
                    videoCanvas.renderMode = this.sophonViewStatus.videoCanvas.renderMode;
                    videoCanvas.mirrorMode = this.sophonViewStatus.videoCanvas.mirrorMode;
                    videoCanvas.rotationMode = this.sophonViewStatus.videoCanvas.rotationMode;
                    videoCanvas.enableBeauty = this.sophonViewStatus.videoCanvas.enableBeauty;
                    videoCanvas.backgroundColor = this.sophonViewStatus.videoCanvas.backgroundColor;
                    videoCanvas.view = this.sophonViewStatus.videoCanvas.view;
                    sophonViewStatus.setVideoCanvas(videoCanvas);
                }
                // Clearing the flag lets the next onSurfaceTextureAvailable notify creation again.
                if (null != this.sophonViewStatus && isAddDisplay) {
                    this.sophonViewStatus.setAddDisplayWindow(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            changeListener = this.surfaceChange;
        }
        // The snapshot still carries true, because it was copied before the stored flag was
        // cleared.
        if (changeListener != null && null != sophonViewStatus && sophonViewStatus.isAddDisplayWindow) {
            AlivcLog.i(TAG, "surfaceDestroyed listener is " + changeListener);
            changeListener.onSurfaceDestroyed(mSurface, sophonViewStatus);
        }
        // Returning true lets TextureView release the SurfaceTexture itself, so no rendering into
        // it should follow.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        SophonViewStatus sophonViewStatus = null;
        SophonSurfaceChange changeListener;
        synchronized (mLock) {
            AlivcLog.i(TAG, "surfaceChanged " + mSurface + " sophonSurfaceChange is " + this.surfaceChange);
            boolean isAddDisplay = false;
            try {
                if (null != this.sophonViewStatus && this.sophonViewStatus.isAddDisplayWindow) {
                    isAddDisplay = this.sophonViewStatus.isAddDisplayWindow;
                }
                if (this.surfaceChange != null && null != this.sophonViewStatus && isAddDisplay) {
                    sophonViewStatus = new SophonViewStatus();
                    sophonViewStatus.setAddDisplayWindow(this.sophonViewStatus.isAddDisplayWindow);
                    sophonViewStatus.setWidth(this.sophonViewStatus.width);
                    sophonViewStatus.setHeight(this.sophonViewStatus.height);
                    sophonViewStatus.setUid(this.sophonViewStatus.uId);
                    sophonViewStatus.setVideoTrack(this.sophonViewStatus.videoTrack);
                    sophonViewStatus.flip = this.sophonViewStatus.flip;
                    if(null!=this.sophonViewStatus.view && null!=this.sophonViewStatus.view.get()){
                        sophonViewStatus.view = new WeakReference<View>(this.sophonViewStatus.view.get());
                    }

                    AliRtcVideoCanvas videoCanvas = new AliRtcVideoCanvas();
                    videoCanvas.textureId = this.sophonViewStatus.videoCanvas.textureId;
                    videoCanvas.textureWidth = this.sophonViewStatus.videoCanvas.textureWidth;
                    videoCanvas.textureHeight = this.sophonViewStatus.videoCanvas.textureHeight;
                    videoCanvas.sharedContext = this.sophonViewStatus.videoCanvas.sharedContext;
                    videoCanvas.renderMode = this.sophonViewStatus.videoCanvas.renderMode;
                    videoCanvas.mirrorMode = this.sophonViewStatus.videoCanvas.mirrorMode;
                    videoCanvas.rotationMode = this.sophonViewStatus.videoCanvas.rotationMode;
                    videoCanvas.enableBeauty = this.sophonViewStatus.videoCanvas.enableBeauty;
                    videoCanvas.backgroundColor = this.sophonViewStatus.videoCanvas.backgroundColor;
                    videoCanvas.view = this.sophonViewStatus.videoCanvas.view;
                    sophonViewStatus.setVideoCanvas(videoCanvas);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            changeListener = this.surfaceChange;

        }
        if (changeListener != null && sophonViewStatus != null&&sophonViewStatus.isAddDisplayWindow) {
            changeListener.onSurfaceChange(mSurface, width, height, sophonViewStatus);
        }
    }

    /**
     * Per-frame updates are ignored.
     */
    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void removeListener() {
        synchronized (mLock) {
            // A callback that already copied the listener under the lock may still invoke it once
            // after removal.
            if (this.surfaceChange != null) {
                this.surfaceChange = null;
            }
        }
    }

    @Override
    public void setListener(SophonSurfaceChange listener) {
        synchronized (mLock) {
            this.surfaceChange = listener;
        }
    }

    @Override
    public void setSophonViewStatus(SophonViewStatus sophonViewStatus) {
        synchronized (mLock) {
            // The caller's object is stored as is, not copied, so the flag changes made by the
            // callbacks are visible to the caller.
            this.sophonViewStatus = sophonViewStatus;
        }
    }



}
