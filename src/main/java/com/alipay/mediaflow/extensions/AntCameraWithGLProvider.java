/*
 * Puts a camera preview inside this view and passes camera frames to an MFDataProvider listener.
 * The constructors build a center-crop TextureView and hand its surface to a GL render thread.
 * Once that thread has a SurfaceTexture, the camera service starts previewing into it. openAsync
 * sets up and prepares the camera. Frames arriving in mPreviewCB are either delivered to the
 * listener at once or, in steady-fps mode, copied into the shared mDataWrapper and delivered on a
 * HandlerThread tick at a fixed interval. mDataWrapper is both the latest-frame slot and the lock
 * shared by the camera callback, the tick thread and the draw callback.
 */
package com.alipay.mediaflow.extensions;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.EGLContext;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.alipay.mediaflow.codecs.encoder.MFTextureHWEncoder;
import com.alipay.mediaflow.gles.MFGLRenderThread;
import com.alipay.mediaflow.protocols.MFDataProvider;
import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mediaflow.utils.LogProxy;
import com.alipay.mediaflow.view.MFCenterCropTextureView;
import com.alipay.mobile.antcamera.AntCameraInfoWrapper;
import com.alipay.mobile.antcamera.callbacks.ACCallbacks;
import com.alipay.mobile.antcamera.parameters.ACUserConfigure;
import com.alipay.mobile.antcamera.service.AntCameraService;
import com.alipay.mobile.antcamera.utils.FpsCalculator;
import com.alipay.mobile.antcamera.utils.LogCameraProxy;

public class AntCameraWithGLProvider extends AntCameraBaseProvider {
	
	protected static final String TAG = "AntCameraWithGLProvider";
	//the preview screen
	protected MFCenterCropTextureView mTextureView;
	//the MF data listener
	protected MFDataProvider.MFDataListener mDataListener;
	//render thread of GL
	protected MFGLRenderThread mfglRenderThread;
	protected AntCameraService mProxy;
	protected Activity mActivity;
    /**
     * Counts frames arriving from the camera callback; mCapRunnableFpsCal below counts capture
     * ticks instead.
     */
    protected FpsCalculator mFpsCal = new FpsCalculator();
    protected FpsCalculator mCapRunnableFpsCal = new FpsCalculator();
 	/**
 	 * Created by initHandler on the first openAsync and nulled by release; the preview callback
 	 * drops frames while it is null.
 	 */
 	private Handler mCapHandler;
	private HandlerThread mThread;
	/**
	 * Single-slot buffer: a newer frame overwrites one not yet delivered. used == true means
	 * nothing is pending. The object is also the lock for every access to the frame.
	 */
	private FrameWrapper mDataWrapper = new FrameWrapper();
	/**
	 * Set by openAsync and cleared by close; it gates both accepting frames and rescheduling
	 * ticks.
	 */
	private boolean mIsRunning = false;
    private boolean mUseSteadyFps = false;
	/**
	 * Milliseconds between capture ticks. doInit replaces this value with 1000 divided by the
	 * configured fps, so 25 fps gives 40.
	 */
	private int mCapInterval = 50;
	private final static int CAP_FRAME_MSG = 10000;
	protected ACUserConfigure mUserConfig = ACUserConfigure.create();
	/**
	 * Kept from the render thread's onPrepared so that a later openAsync can restart preview on
	 * the same texture.
	 */
	protected SurfaceTexture mPreviewTexture;

	public AntCameraWithGLProvider(Context context) {
		super(context);
        doInit(context);
	}
	
	public AntCameraWithGLProvider(Context context, AttributeSet attrs) {
		super(context, attrs);
        doInit(context);
	}
	
	public AntCameraWithGLProvider(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
        doInit(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public int close() {
		LogProxy.d(TAG, "close");
		// Cleared before the camera is stopped so that the preview callback ignores late frames
		// and handleCapture stops rescheduling. The HandlerThread stays alive, so a later
		// openAsync reuses it.
		mIsRunning = false;
		if (mProxy != null) {
			mProxy.stopAndReleaseCamera();
		}
		if (mCapHandler != null) {
			mCapHandler.removeMessages(CAP_FRAME_MSG);
		}
		LogProxy.d(TAG, "close finished");
		return 0;
	}

	@Override
	public void enableOrDisableEncoder(boolean enable) {
		mfglRenderThread.enableOrDisableEncoder(enable);
	}

	@Override
	public int getCameraFacing() {
		// Without a service the answer is back; with a service but no configuration it is front;
		// otherwise the configured face is mapped.
		if (mProxy == null) {
			return Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		
		ACUserConfigure config = mProxy.getUserConfigure();
		if (config == null) {
			return Camera.CameraInfo.CAMERA_FACING_FRONT;
		}
		
		if (config.getCameraFace() == ACUserConfigure.CameraFace.Back) {
			return Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		return Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	public boolean getPushing() {
		return mProxy.isReady();
	}
	
	
	@Override
	public int openAsync(Bundle data, MFDataProvider.MFDataListener listener) {
		LogProxy.d(TAG, "openAsync, data=" + data + ", listener=" + listener);
		mDataListener = listener;

        // initHandler does nothing if the thread already exists, so reopening after close keeps
        // the same thread.
        initHandler();

		// 构造ACUserConfigure
		int w = data.getInt("previewWidth", 1280);
		int h = data.getInt("previewHeight", 720);
		int facing = data.getInt("cameraFacing", Camera.CameraInfo.CAMERA_FACING_FRONT);
		mUserConfig = ACUserConfigure.create()
				.setCameraFace(facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? ACUserConfigure.CameraFace.Front : ACUserConfigure.CameraFace.Back)
				.setPreviewSize(w, h)
				.setSceneMode(ACUserConfigure.SceneMode.OnlyPreview);
		mTextureView.setRendMode("fill");
		// Height is passed first, matching the order used in mPrepareCB when the real frame size
		// arrives.
		mTextureView.setRealSize(h, w);
		
		if (mProxy != null) {
			mProxy.prepareCamera(mActivity, mUserConfig, mPrepareCB);
			mProxy.setEventCallback(mEvenCB);
			// If the render thread has not yet produced its texture, preview starts later from
			// onPrepared instead.
			if (mPreviewTexture != null) {
				mProxy.startPreview(mPreviewTexture);
			}
		}

		mIsRunning = true;
		// Any stale tick is removed, and only steady mode schedules the first one. Each later tick
		// reschedules itself in handleCapture.
		if (mCapHandler != null) {
			mCapHandler.removeMessages(CAP_FRAME_MSG);
            if (mUseSteadyFps) {
                mCapHandler.sendEmptyMessageDelayed(CAP_FRAME_MSG, mCapInterval);
            }
		}

        LogProxy.d(TAG, "openAsync finished");
		return 0;
	}

	@Override
	public int release() {
		LogProxy.d(TAG, "release");
		mfglRenderThread.release();
		// 清除线程消息
        if (mCapHandler != null) {
            mCapHandler.removeMessages(CAP_FRAME_MSG);
            mCapHandler = null;
        }

        // Quitting the looper and nulling mThread makes the next initHandler build a fresh thread.
        if (mThread != null) {
            mThread.quit();
            mThread = null;
        }
        // Marking the slot used makes a tick that is already running skip delivery, because the
        // array is gone.
        if (mDataWrapper != null) {
            synchronized (mDataWrapper) {
                mDataWrapper.clear();
                mDataWrapper.used = true;
            }
        }

		// The steady-mode copy in mPreviewCB reads mProxy while holding this lock, so the proxy is
		// not torn down in the middle of such a copy.
		synchronized (mDataWrapper) {
			if (mProxy != null) {
				mProxy.stopAndReleaseCamera();
				mProxy.release();
				mProxy = null;
			}
		}
        LogProxy.d(TAG, "close finished");
		return 0;
	}

	public void setEncoderSurface(MFTextureHWEncoder encoder) {
		mfglRenderThread.setEncoderSurface(encoder);
	}

	@Override
	public void setMirror(boolean isMirror) {
		if(mfglRenderThread != null) {
			mfglRenderThread.setMirror(isMirror);
		}
	}

	public void setPushing(boolean pushing) {
		mProxy.setPreviewActive(pushing);
	}
	
	@Override
	public void switchCamera() {
		LogProxy.d(TAG, "switchCamera");
		if (mProxy != null) {
			mProxy.switchCamera();
		}
	}

	@Override
	public void toggleTorch(boolean toggle) {
		LogProxy.d(TAG, "toggleTorch");
		if (mProxy != null) {
			mProxy.setTorch(toggle);
		}
	}	
	
	@Override
	public void updateCaptureFps(int fps) {
		// Zero is rejected before the division; any other value is accepted as given.
		if (fps == 0) {
            LogProxy.e(TAG, "updateCaptureFps, current fps=" + fps);
			return;
		}
		
		// Integer division: 30 fps gives 33 ms. A tick already queued keeps its old delay, and the
		// new interval applies from the next reschedule.
		int interval = 1000/fps;
		if (interval != mCapInterval) {
			mCapInterval = interval;
            LogProxy.i(TAG, "updateCaptureFps, current fps=" + fps);
		}
	}

	private void doInit(Context context) {
        // A non-Activity context leaves mActivity null, and that null then goes to the TextureView
        // constructor and to prepareCamera.
        if (context instanceof Activity) {
            mActivity = (Activity)context;
        }
        mCapInterval = 1000/ConfigUtils.getIntValue("mf_livepush_capture_fps", 25);
        mUseSteadyFps = ConfigUtils.getBooleanValue("mf_livepush_steady_fps", true);
        // Sends the camera library's log output through LogProxy at the matching level.
        LogCameraProxy.setWorker(new LogCameraProxy.LogProxyWorker() {
            @Override
            public int debug(String tag, String msg) {
                LogProxy.d(tag, msg);
                return 0;
            }

            @Override
            public int info(String tag, String msg) {
                LogProxy.i(tag, msg);
                return 0;
            }

            @Override
            public int warn(String tag, String msg) {
                LogProxy.w(tag, msg);
                return 0;
            }

            @Override
            public int error(String tag, String msg) {
                LogProxy.e(tag, msg);
                return 0;
            }
        });
        // The service and its frame listener are set up once here, before any openAsync.
        mProxy = new AntCameraService();
        mProxy.setFrameListener(mPreviewCB);
        // Runs when the render thread has created its GL texture. It stores the texture, starts
        // the camera preview on it, and then gives subclasses the EGL context through initEffect.
        mfglRenderThread = new MFGLRenderThread(new MFGLRenderThread.ITexturePreparedListener() {
            @Override
            public void onPrepared(EGLContext eglContext, int texId, SurfaceTexture texture) {
                LogProxy.e(TAG, "MFGLRenderThread.onPrepared, texture=" + texture);
                mPreviewTexture = texture;
                mProxy.startPreview(texture);
                initEffect(eglContext);
            }
        });
        // External-frame mode is fixed at construction from isUsingExternalFrame. Only in that
        // mode does the render thread's draw callback deliver frames.
        mfglRenderThread.setDrawExternalFrame(isUsingExternalFrame());
        if (isUsingExternalFrame()) {
            mfglRenderThread.setDrawFrameListener(mDrawFrameListener);
        }
        mTextureView = new MFCenterCropTextureView(mActivity);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                LogProxy.d(TAG, "onSurfaceTextureAvailable, surface=" + surface + ", width=" + width + ", height=" + height);
                // Any error while handing the surface to the render thread is swallowed, leaving
                // the view without preview output.
                try {
                    mfglRenderThread.setSurfaceTexture(surface, width, height);
                } catch (Throwable e) {}
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                LogProxy.d(TAG, "onSurfaceTextureSizeChanged, surface=" + surface + ", width=" + width + ", height=" + height);
                mfglRenderThread.onSurfaceChanged(width, height);
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                LogProxy.d(TAG, "onSurfaceTextureDestroyed, surface=" + surface);
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        addView(mTextureView, param);
        LogCameraProxy.logInfo(TAG, "doInit, mCapInterval=" + mCapInterval);
    }

    /**
     * Returns false here, so frames go straight to the data listener. A subclass returning true
     * has frames passed to drawEffect, and delivery then comes from mDrawFrameListener.
     */
    public boolean isUsingExternalFrame() {
        return false;
    }

    public void drawEffect(FrameWrapper wrapper) {
    }

    public void initEffect(EGLContext eglContext) {
    }

    /**
     * Safe to call more than once while the thread exists. CAP_FRAME_MSG is the only message that
     * triggers work.
     */
    private void initHandler() {
        // init handler
        if (mThread != null) {
            return;
        }
        mThread = new HandlerThread("AntCameraProvider");
        mThread.start();
        mCapHandler = new Handler(mThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                if (message.what == CAP_FRAME_MSG) {
                    handleCapture();
                }

                return true;
            }
        });
    }

    /**
     * Runs on the HandlerThread and delivers the latest frame at most once, guarded by used. With
     * the camera at 30 fps and a 40 ms tick, some frames are overwritten before any tick sees
     * them. At 15 fps, some ticks find used true and deliver nothing.
     */
    private void handleCapture() {
        long start = System.currentTimeMillis();
        long wait;
        long now = start;
        synchronized (mDataWrapper) {
            // Time spent waiting for the lock held by the camera callback.
            wait = System.currentTimeMillis() - start;
            mCapRunnableFpsCal.recordFrame();
            mCapRunnableFpsCal.logFps(TAG, "[FpsCal]CapRunnable.drawEffect");
            if (!mDataWrapper.used) {
                if (isUsingExternalFrame()) {
                    drawEffect(mDataWrapper);
                    // now becomes the drawEffect duration measured from start, not a timestamp.
                    now = System.currentTimeMillis() - start;
                } else {
                    if (mDataListener != null) {
                        Bundle exceptionData = new Bundle();
                        exceptionData.putLong("camera_time", mDataWrapper.startTime);
                        mDataWrapper.bundle = exceptionData;
                        mDataListener.onRecv(mDataWrapper.data, mDataWrapper.width, mDataWrapper.height, mDataWrapper.format, exceptionData);
                    }
                }
                mDataWrapper.used = true;
            }
        }

        // Rescheduling only when no tick is queued keeps at most one pending message. Once close
        // clears mIsRunning, the chain ends.
        if (mIsRunning && mCapHandler != null && !mCapHandler.hasMessages(CAP_FRAME_MSG)) {
            mCapHandler.sendEmptyMessageDelayed(CAP_FRAME_MSG, mCapInterval);
        }

        long cost = System.currentTimeMillis() - start;
        // Slow ticks are logged with lock wait and draw time split out, so contention with the
        // camera thread can be told apart from slow drawing.
        if (cost > 50) {
            LogProxy.e(TAG, "[FpsCal]CapRunnable.run, cost too much time, usedTime=" + cost + " ms, " +
                    "waitForLockcost=" + wait + "ms, drawEffectCost=" + now);
        }
    }

    protected ACCallbacks.PrepareCallback mPrepareCB = new ACCallbacks.PrepareCallback() {

		@Override
		public final void onPrepared(AntCameraInfoWrapper info) {
			LogProxy.d(TAG, "onPrepared, info=" + info + ", mDataListener=" + mDataListener);

			if (mDataListener != null) {
				// Reports the frame size and format that the camera actually negotiated, which may
				// differ from the requested size.
				mDataListener.onPrepared(14, info.getFrameInfo().getWidth(), info.getFrameInfo().getHeight(),
						info.getFrameInfo().getFormat(), null);
			}
			if (mTextureView != null) {
				// Re-sizes the view to the real frame, height first as in openAsync.
				mTextureView.setRealSize(info.getFrameInfo().getHeight(), info.getFrameInfo().getWidth());
			}
		}

		@Override
		public final void onFailed(int code, String msg) {
			LogProxy.d(TAG, "onFailed, code=" + code + ", msg=" + msg);
			if (mDataListener != null) {
				mDataListener.onError(code, msg);
			}
		}
	};
	
	protected ACCallbacks.EventCallback mEvenCB = new ACCallbacks.EventCallback() {
		@Override
		public final void onEvent(int code, String msg) {
			LogProxy.d(TAG, "mEvenCB , code=" + code + ", msg=" + msg);
			// Every camera event is forwarded through onError, whatever its code.
			if (mDataListener != null) {
				mDataListener.onError(code, msg);
			}
		}
	};

	protected ACCallbacks.PreviewCallback mPreviewCB = new ACCallbacks.PreviewCallback() {

		@Override
		public final void onPreviewFrame(byte[] data, AntCameraInfoWrapper info) {
            // Drops frames before openAsync, after close or release, or before the handler exists.
            if (mDataWrapper == null || mCapHandler == null || mProxy == null || !mIsRunning) {
                return;
            }
            mFpsCal.recordFrame();
            mFpsCal.logFps(TAG, "[FpsCal]Camera.onPreviewFrame");
			long start = System.currentTimeMillis();
            if (mUseSteadyFps) {
                long wait;
                long now;
                // Steady mode only copies here, and the tick thread delivers. If the copy throws,
                // used keeps its previous value, so no partial frame is marked ready.
                synchronized (mDataWrapper) {
                    wait = System.currentTimeMillis() - start;
                    try {
                        mDataWrapper.copyDataIn(data, info.getFrameInfo().getWidth(), info.getFrameInfo().getHeight(), info.getFrameInfo().getFormat(), info.getFrameInfo().getTimestamp(), null);
                        mDataWrapper.setFacing(mProxy.getUserConfigure().getCameraFace());
                        mDataWrapper.used = false;
                    } catch (Throwable e) {
                    }
                    now = System.currentTimeMillis() - start;
                }
                long cost = System.currentTimeMillis() - start;
                if (cost > 50) {
                    LogProxy.e(TAG, "[FpsCal]Camera.onPreviewFrame, cost too much time, usedTime=" + cost + " ms, " +
                            "waitForLockcost=" + wait + "ms, copyDataCost=" + now);
                }
            } else {
                // Direct mode delivers on the camera callback thread. In external mode the copy is
                // made under the lock and drawEffect runs after the lock is released.
                long drawCost = 0;
                if (isUsingExternalFrame()) {
                    synchronized (mDataWrapper) {
                        mDataWrapper.copyDataIn(data, info.getFrameInfo().getWidth(), info.getFrameInfo().getHeight(), info.getFrameInfo().getFormat(), info.getFrameInfo().getTimestamp(), null);
                        mDataWrapper.setFacing(mProxy.getUserConfigure().getCameraFace());
                    }
                    drawEffect(mDataWrapper);
                    drawCost = System.currentTimeMillis() - start;
                } else if (mDataListener != null) {
                    Bundle exceptionData = new Bundle();
                    exceptionData.putLong("camera_time", info.getFrameInfo().getTimestamp());
                    // This path hands the listener the camera's own array rather than a copy.
                    mDataListener.onRecv(data, info.getFrameInfo().getWidth(), info.getFrameInfo().getHeight(), info.getFrameInfo().getFormat(), exceptionData);
                }
                long cost = System.currentTimeMillis() - start;
                if (cost > 50) {
                    LogProxy.e(TAG, "[FpsCal]Camera.onPreviewFrame, cost too much time, totalCost=" + cost + " ms, drawEffectCost=" + drawCost);
                }
            }
		}
	};

    /**
     * Registered only in external-frame mode. On each drawn frame it sends the wrapper's current
     * bytes while holding the lock, so a concurrent copy cannot change them mid-delivery.
     */
    protected MFGLRenderThread.IDrawFrameListener mDrawFrameListener = new MFGLRenderThread.IDrawFrameListener() {
        @Override
        public void onDrawFrame(long presentTimeUS, boolean used) {
            if (mDataListener != null && mDataWrapper != null) {
                synchronized (mDataWrapper) {
                    Bundle exceptionData = new Bundle();
                    exceptionData.putLong("camera_time", mDataWrapper.startTime);
                    mDataWrapper.bundle = exceptionData;
                    mDataListener.onRecv(mDataWrapper.data, mDataWrapper.width, mDataWrapper.height, mDataWrapper.format, mDataWrapper.bundle);
                }
            }
        }
    };

    /**
     * used starts true so that no tick delivers anything before the first frame is copied in.
     */
    public static class FrameWrapper {
        Bundle bundle;
        byte[] data;
        int height;
        int width;
        int format;
        boolean used = true;
        ACUserConfigure.CameraFace face;
        long startTime;

        public void copyDataIn(byte[] input, int width, int height, int format, long startTime, Bundle bundle) {
            // Invalid input is ignored and the previous frame's contents are kept.
            if (input == null || width <= 0 || height <= 0) {
                return;
            }
            // Reallocates only when the size changes, so a stream of same-size frames reuses one
            // array.
            if (data == null || data.length != input.length) {
                data = new byte[input.length];
            }

            if (data == null) {
                return;
            }

            System.arraycopy(input, 0, data, 0, data.length);
            this.width = width;
            this.height = height;
            this.format = format;
            this.bundle = bundle;
            this.startTime = startTime;
        }

        public void setFacing(ACUserConfigure.CameraFace cameraFace) {
            face = cameraFace;
        }

        /**
         * Dropping the array means the next copyDataIn allocates a new one.
         */
        public void clear() {
            data = null;
            bundle = null;
        }
    }
}
