/*
 * Runs a screen-projection session that captures the device screen and hands either raw RGBA
 * frames or AVC-encoded frames to a native client. Calls must follow the order init, then
 * requestProjection, then startScreenCapture with the consent Intent, then stopScreenCapture, then
 * terminate; pwpProjectionState enforces that order. startScreenCapture picks one of three capture
 * paths from the codec type saved by requestProjection. On the software path an ImageReader
 * receives the frames. On the direct path the virtual display renders straight into the encoder's
 * input surface. On the indirect path DrawTask redraws a SurfaceTexture onto that surface with
 * GLES. Encoder output is drained on its own thread, which prepends the cached codec-config bytes
 * to key frames before passing them to native.
 */
package ali.mmpc.pwp;

import ali.mmpc.interfaces.ConferenceException;
import ali.mmpc.util.MmpcGlobal;
import ali.mmpc.util.MmpcUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import com.serenegiant.glutils.EGLBase;
import com.serenegiant.glutils.EglTask;
import com.serenegiant.glutils.GLDrawer2D;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MMPC pwp project module client.
 */
public class PwpClient implements LogCallback {

    private static final String LOG_TAG_PWP = "mmpc_pwp";

    private static final String SCREENCAP_TAG = "screencap";

    private Context context = null;

    /**
     * Created in init and released in terminate; session start and stop, layout changes, and both
     * raw and encoded frames all go through this object.
     */
    private PwpClientNative pwpClientNative = null;

    /**
     *  java log meter.
     */
    private LogCallback mLogcallback = null;

    private MediaProjectionManager mProjectionManager = null;
    /**
     * Static, so it outlives a single instance; it is obtained in startScreenCapture, and
     * stopScreenCapture unregisters the callback, stops it and clears it.
     */
    private static MediaProjection mediaProjection = null;

    /**
     * Only the software path creates this reader, at the encode resolution.
     */
    private ImageReader mImageReader;

    /**
     * Assigned in startScreenCapture for the software and direct paths, and inside
     * DrawTask.onStart for the indirect path; stopScreenCapture releases it in each case.
     */
    private VirtualDisplay mVirtualDisplay;

    // mirror(display) resolution
    private int mScreenWidth;
    /**
     * Pixel size of the Display given to init; requestProjection uses it for the 720p threshold,
     * and the native client is built with it.
     */
    private int mScreenHeight;
    /**
     * densityDpi of the application resources, not of the passed display; used for every virtual
     * display created here.
     */
    private int mDensity;
    private Display mDisplay;
    // encode resolution
    private int mEncWidth;
    /**
     * Chosen by requestProjection and used for the virtual display, the ImageReader, the
     * SurfaceTexture and the encoder format.
     */
    private int mEncHeight;
    // rate control
    private int mMaxFrameRate = 25;
    /**
     * Kilobits per second; the MediaCodec keys get them multiplied by 1000, so 3000 becomes
     * 3,000,000 bits per second.
     */
    private int mMinBitRate;
    private int mStartBitRate;
    private int mMaxBitRate;

    /**
     * Static singleton; once terminate clears it, the instance checks in requestProjection,
     * startScreenCapture and stopScreenCapture make those calls return early.
     */
    private static PwpClient instance = null;


    private final int IMAGE_FORMAT = 1;// PixelFormat.RGBA_8888;
    // for software encoder
    private byte[] frameData = null;
    //mediacodec
    private boolean quitEncode = false;
    private MediaCodec codec  = null;
    /**
     * Indexed by the value that dequeueOutputBuffer returns, and refreshed when the codec reports
     * INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] codecOutputBuffers;
    private Thread getCodecOutThread = null;
    /**
     * Direct buffer of 2,097,152 bytes allocated in init and overwritten for each encoded frame;
     * the codec-config bytes plus the frame must fit in its capacity.
     */
    private ByteBuffer frameBuffer = null;
    private int frameSize;// frameBuffer使用的大小
    private Thread mScreenCaptureThread = null;
    /**
     * 40,000 microseconds, so the output thread rechecks quitEncode at least every 40 ms even when
     * the encoder is idle.
     */
    private final long OUTPUT_TIMEOUT_US = 40000;

    // GLES Drawer
    private DrawTask mScreenCaptureTask = null;
    /**
     * Lock shared by the SurfaceTexture frame listener, the draw loop that waits on it, and
     * stopScreenCapture, which wakes the loop on shutdown.
     */
    private final Object mSync = new Object();
    /**
     * Volatile because it is written by the caller of start and stop, and read by the frame
     * listener and the draw-loop thread.
     */
    private volatile boolean mIsRecording;
    // encoded surface
    private Surface mSurfaceEncoder = null;


    // encoder paras
    private final int AVC_NALU_START_CODE_PREFIX_LENGTH = 4;
    /**
     * Compared against the low five bits of a NAL header byte.
     */
    private final byte NALU_TYPE_IDR = 5;
    private final byte NALU_TYPE_SEI = 6;
    private final byte NALU_TYPE_SPS = 7;
    private final byte NALU_TYPE_PPS = 8;
    private final byte NALU_TYPE_AUD = 9;
    /**
     * Rate-control mode values; only the constant mode (2, the same value as
     * MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR) is passed to the encoder.
     */
    private final int OMX_Video_ControlRateDisable = 0;
    private final int OMX_Video_ControlRateVariable = 1;
    private final int OMX_Video_ControlRateConstant = 2;
    private final int OMX_Video_ControlRateVariableSkipFrames = 3;
    private final int OMX_Video_ControlRateConstantSkipFrames = 4;

    // process encoded outpout buffer
    private final int MAX_FRAME_LENGHT_BYTE = 2097152;
    /**
     * Holds the last codec-config output and is prepended to each key frame; stopScreenCapture
     * clears it so a new session never reuses old parameters.
     */
    private byte[] csdBitsBuffer = null;

    // pwp projection internal state
    private PWPProjectionState pwpProjectionState = PWPProjectionState.PWP_PROJECTION_STATE_UNINITED;


    /**
     * init moves the state from UNINITED to INITED, requestProjection moves it to REQUESTED,
     * startScreenCapture to STARTED and stopScreenCapture to STOPED; terminate returns it to
     * UNINITED, and requestProjection accepts both INITED and STOPED.
     */
    enum PWPProjectionState {
        PWP_PROJECTION_STATE_UNINITED,
        PWP_PROJECTION_STATE_INITED,
        PWP_PROJECTION_STATE_REQUESTED,
        PWP_PROJECTION_STATE_STARTED,
        PWP_PROJECTION_STATE_STOPED
    }

    // virtual display flags
    private static final int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY |
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;

    /* multi codec support*/
    public enum CODEC_TYPE {
        INDIRECT_MEDIACODEC,   // virtual display drawn through GLES onto the encoder surface
        DIRECT_MEDIACODEC,     // virtual display using surface of encoder directly
        SOFTWARE_CODEC         // software encoder
    }

    public enum ADAPTION_STRETEGY {
        CLARITY_FIRST,   // 1920x1080 when the display is larger than 720p and a hardware codec is used
        FLUENCY_FIRST    // 1280x720 resolution
    }

    /**
     * Private class, use getInstance().
     */
    private PwpClient() {
        // Until setJavaLogcallback replaces it, every log line goes to LogPrint below, which drops
        // debug and info messages.
        mLogcallback = this;
    }

    public static PwpClient getInstance() {
        if (instance == null) {
            instance = new PwpClient();
        }
        return instance;
    }

    /**
     * Replaces the singleton directly; setting null makes the instance checks of the session
     * methods fail.
     */
    public static void setInstance(PwpClient instance) {
        PwpClient.instance = instance;
    }

    /**
     * Set the log callback and default is PwpClient.class.
     *
     * @param logcallback The log callback.
     */
    public void setJavaLogcallback(LogCallback logcallback) {
        // A null argument is ignored, so the previous sink stays in place.
        if (logcallback != null) {
            mLogcallback = logcallback;
        }
    }

    /**
     * Get log path for native library.
     *
     * @return Log path for native library.
     */
    public String getNativeLogDir() {
        return MmpcGlobal.MMPC_NATIVE_LOG_PATH;
    }

    /**
     * Initialize pwp wrapper.
     *
     * @param AppContext Application context
     * @throws ConferenceException
     */
    public void init(PwpClientCallback pwpClientCallback, Context AppContext, Display display) throws ConferenceException {
        mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP,"init");
        // Only an uninitialized client is set up; any later call just logs an error and returns.
        if (pwpProjectionState != PWPProjectionState.PWP_PROJECTION_STATE_UNINITED) {
            mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"current pwpProjectionState is not PWP_PROJECTION_STATE_UNINITED, will not init");
            return;
        }
        mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP,"init pwp client");
        // load native library
        System.loadLibrary("pwp_client");

        context = AppContext;

        // Density comes from the application context, while the size below comes from the passed
        // Display.
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        mDensity = metrics.densityDpi;
        mDisplay = display;

        Point size = new Point();
        mDisplay.getSize(size);
        mScreenWidth = size.x;
        mScreenHeight = size.y;
        mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP,"original display width:" + mScreenWidth + ", height:" + mScreenHeight);
        mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP,"native log path:" + MmpcGlobal.MMPC_NATIVE_LOG_PATH);

        // The call below creates the log file and its directories when missing, so native logging
        // is enabled unless that creation throws.
        if(isNativeLogFileExists()) {
            PwpClientNative.enableMmpcNativeLog(MmpcGlobal.MMPC_NATIVE_LOG_PATH);
        }

        // The native client receives the display's pixel size, not the encode size chosen later.
        pwpClientNative = new PwpClientNative(pwpClientCallback, this,
                mScreenWidth, mScreenHeight);

        // Get the projection manager
        mProjectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // update state
        frameBuffer = ByteBuffer.allocateDirect(MAX_FRAME_LENGHT_BYTE);
        // Set last, so an exception thrown earlier in init leaves the state UNINITED and init can
        // be called again.
        pwpProjectionState = PWPProjectionState.PWP_PROJECTION_STATE_INITED;
    }

    public void terminate() {
        mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP,"terminate");

        // Acts only while the singleton is set; afterwards getInstance builds a fresh client, and
        // this one rejects further session calls.
        if (instance != null) {
            stopScreenCapture();
            if (pwpClientNative != null) {
                pwpClientNative.release();
                pwpClientNative = null;
            }
            pwpProjectionState = PWPProjectionState.PWP_PROJECTION_STATE_UNINITED;
            instance = null;
        }
    }

    /**
     * Returns -1 without changing state when the code is not exactly five characters, the
     * singleton is cleared or init has not run; otherwise it returns the native start result, and
     * the state becomes REQUESTED whatever that result is.
     */
    public int requestProjection(String verfCode, ADAPTION_STRETEGY adaptionStrategy, CODEC_TYPE codecType) {
        mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP,"requestProjection verfCode:" + verfCode + ", adaptionStrategy:" + adaptionStrategy + ", codecType:" + codecType);
        if (verfCode == null || verfCode.length() != 5) {
            mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"verfCode is wrong!");
            return -1;
        } else {
            if (instance == null) {
                mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"instance is null");
                return -1;
            }

            if (pwpProjectionState == PWPProjectionState.PWP_PROJECTION_STATE_UNINITED) {
                mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"current pwpProjectionState is PWP_PROJECTION_STATE_UNINITED,should init first");
                return -1;
            } else if (pwpProjectionState == PWPProjectionState.PWP_PROJECTION_STATE_REQUESTED ||
                       pwpProjectionState == PWPProjectionState.PWP_PROJECTION_STATE_STARTED) {
                mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"current pwpProjectionState is PWP_PROJECTION_STATE_REQUESTED or PWP_PROJECTION_STATE_STARTED,we will stop first");
                // A projection that is pending or running is torn down first, so a repeated
                // request replaces the previous session instead of failing.
                stopScreenCapture();
            }
        }

        // The threshold is an area of 921,600 pixels: a 1920x1080 display (2,073,600) with
        // CLARITY_FIRST and a hardware codec takes the 1080p branch, while a 1280x720 display is
        // equal, not greater, and takes the 720p branch.
        if (((mScreenWidth * mScreenHeight) > (1280 * 720)) && adaptionStrategy == ADAPTION_STRETEGY.CLARITY_FIRST && codecType != CODEC_TYPE.SOFTWARE_CODEC) {
            // Integer arithmetic gives 1080 * 16 / 9 = 17280 / 9 = 1920.
            mEncWidth = 1080 * 16 / 9 ;
            mEncHeight = 1080;
            mMinBitRate = 800;
            mStartBitRate = 5000;
            mMaxBitRate = 7000;
        } else {
            mEncWidth = 1280;
            mEncHeight = 720;
            mMinBitRate = 600;
            mStartBitRate = 3000;
            mMaxBitRate = 5000;
        }

        // start the native screen capture session
        int ret = pwpClientNative.startScreenCapture(verfCode, adaptionStrategy.ordinal(),
                codecType.ordinal(),
                mMinBitRate, mStartBitRate, mMaxBitRate, mMaxFrameRate);

        // update codec usage, ensure we used the same codec to capture screen and encode frame
        codecTypeUsed = codecType;

        // update state
        pwpProjectionState = PWPProjectionState.PWP_PROJECTION_STATE_REQUESTED;

        return ret;
    }

    /**
     * Expects the consent Intent from the screen-capture request, and does nothing unless
     * requestProjection has left the state at REQUESTED.
     */
    public void startScreenCapture(Intent data) {
        mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP,"startScreenCapture");
        if (instance == null) {
            mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"instance is null");
            return;
        } else if (pwpProjectionState != PWPProjectionState.PWP_PROJECTION_STATE_REQUESTED) {
            mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"current pwpProjectionState is not PWP_PROJECTION_STATE_REQUESTED, will not startScreenCapture");
            return;
        }

        // -1 is the value of Activity.RESULT_OK, so the Intent is always treated as granted
        // consent.
        mediaProjection = mProjectionManager.getMediaProjection(-1, data);

        // A null projection returns with the state still REQUESTED, so this method can be called
        // again with another Intent.
        if (mediaProjection == null) {
            return;
        } else {
            if (codecTypeUsed == CODEC_TYPE.SOFTWARE_CODEC) {
                // 0x01 is the same value as IMAGE_FORMAT; with at most two images buffered, the
                // listener's acquireLatestImage drops older frames when it falls behind.
                mImageReader = ImageReader.newInstance(mEncWidth, mEncHeight, 0x01, 2);
                mVirtualDisplay = mediaProjection.createVirtualDisplay(SCREENCAP_TAG, mEncWidth,
                        mEncHeight, mDensity, VIRTUAL_DISPLAY_FLAGS, mImageReader.getSurface(), null, null);
                // A null handler makes the reader deliver callbacks on the calling thread's
                // Looper.
                mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), null);
            } else {

                String deviceBrand = MmpcUtils.getProductBrandTypeString();
                String deviceName = MmpcUtils.getProductBrandName();
                String cpuHardware = MmpcUtils.getCpuInfoHardware();
                mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP,"device info, deviceBrand:" + deviceBrand + ", deviceName:" + deviceName + ", cpuHardware:" +cpuHardware);
                // Logging only; the encoder choice is made by searchOmxEncoderName.
                listComponentsName();

                String omxEncoderName = searchOmxEncoderName();
                // Without a matching encoder the method returns in state REQUESTED with the
                // projection obtained but no capture set up; stopScreenCapture still releases it.
                if (omxEncoderName == null) {
                    mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"can not found encoder!!!");
                    return ;
                }

                // set mediacodec parameters
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, mEncWidth, mEncHeight);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                        MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);// encoder color format

                // The start rate is used as the encoder's initial bitrate, for example 5000 kbps
                // becomes 5,000,000 bits per second.
                format.setInteger(MediaFormat.KEY_BIT_RATE, mStartBitRate * 1000);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, mMaxFrameRate);
                format.setInteger("capture-rate", mMaxFrameRate);
                format.setInteger("operating-rate", mMaxFrameRate);
                // Repeat interval in microseconds: 1,000,000 / 25 = 40,000, so the encoder
                // re-emits the last frame after 40 ms without new input.
                format.setInteger("repeat-previous-frame-after", 1000000 / mMaxFrameRate);
                format.setInteger(MediaFormat.KEY_PRIORITY, 0);// 0: realtime
                format.setInteger(MediaFormat.KEY_BITRATE_MODE, OMX_Video_ControlRateConstant); // constant bitrate mode
                // The maximum rate is given as a hint next to the constant-rate target set on the
                // line above.
                format.setInteger("max-bitrate", mMaxBitRate * 1000);
                // One key frame every 10 seconds; requestIdrFrame can force extra ones.
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 10);

               try{
                    // A creation failure is only printed; the null check below turns it into an
                    // early return.
                    codec = MediaCodec.createByCodecName(omxEncoderName);
                }catch(Exception e) {
                   e.printStackTrace();
                }

                if (codec == null) {
                    mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"codec create failed!omxEncoderName:"+omxEncoderName);
                    return ;
                }
                mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP, "MediaCodec name:" + codec.getName() + ", configure format info:" + format);

                // MediaCodec requires configure before createInputSurface, and both before start.
                codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);

                // get surface of encoder
                mSurfaceEncoder = codec.createInputSurface();
                // The direct path lets the virtual display render straight into the encoder input,
                // with no GL step.
                if(codecTypeUsed == CODEC_TYPE.DIRECT_MEDIACODEC) {
                    mVirtualDisplay = mediaProjection.createVirtualDisplay(SCREENCAP_TAG, mEncWidth,
                       mEncHeight, mDensity, VIRTUAL_DISPLAY_FLAGS, mSurfaceEncoder, null, null);

                }
                codec.start();
                // Fetched after start because the output buffer array only exists once the codec
                // is running.
                codecOutputBuffers = codec.getOutputBuffers();

                // Reset before the thread starts, or a flag left true by a previous stop would end
                // the new drain loop at once.
                quitEncode = false;
                getCodecOutThread = new Thread(new getCodecOutThread());
                getCodecOutThread.start();

                // only need to used my own for indirect mediacodec
                if(codecTypeUsed == CODEC_TYPE.INDIRECT_MEDIACODEC) {
                    // The virtual display for this path is created inside DrawTask.onStart on the
                    // new thread, once the encoder surface exists.
                    mScreenCaptureTask = new DrawTask(null, 0);
                    mScreenCaptureThread = new Thread(mScreenCaptureTask, "ScreenCaptureThread");
                    mScreenCaptureThread.start();
                    mIsRecording = true;
                }
            }

            // The callback only logs; a projection stopped by the system does not change the state
            // here.
            mMediaProjectionStopCallback = new MediaProjectionStopCallback();
            mediaProjection.registerCallback(mMediaProjectionStopCallback, null);

            // update state
            pwpProjectionState = PWPProjectionState.PWP_PROJECTION_STATE_STARTED;
        }
    }

    /**
     * Runs in any state and tears down whatever exists; returns the native stop result, or -1 when
     * the singleton or native client is gone.
     */
    public int stopScreenCapture() {
        mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP,"stopScreenCapture");
        if (instance == null) {
            mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"instance is null");
            return -1;
        }

        if (pwpProjectionState != PWPProjectionState.PWP_PROJECTION_STATE_STARTED) {
            mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"current pwpProjectionState is not PWP_PROJECTION_STATE_STARTED, stop anyway, current state:" + pwpProjectionState);
        }

        // be careful about sequence
        if (codecTypeUsed == CODEC_TYPE.SOFTWARE_CODEC && mImageReader != null) {
            // The listener is removed before close so that no callback runs against a closed
            // reader.
            mImageReader.setOnImageAvailableListener(null, null);
            mImageReader.close();
            mImageReader = null;
        }

        // The virtual display goes before the projection and the codec so that nothing keeps
        // rendering into surfaces that are about to be released.
        if (mVirtualDisplay != null) {
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }

        if (mediaProjection != null) {
            if (mMediaProjectionStopCallback != null) {
                mediaProjection.unregisterCallback(mMediaProjectionStopCallback);
            }
            mediaProjection.stop();
            mediaProjection = null;
        }

        // The flag is raised and the thread joined before codec.stop below, so the drain loop is
        // never inside dequeueOutputBuffer on a stopped codec; each wait there lasts at most 40
        // ms.
        quitEncode = true;
        try {
            if (getCodecOutThread != null) {
                getCodecOutThread.join();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wakes a draw loop waiting in mSync.wait; it then sees mIsRecording false and calls
        // releaseSelf.
        synchronized (mSync) {
            // request stop recording
            mIsRecording = false;
            // notify to capturing thread that we are closing
            mSync.notifyAll();
        }
        if (mScreenCaptureTask != null) {
            mScreenCaptureTask.release();
        }

        // Native stop follows the shutdown of every frame producer, so no frame is passed in after
        // it.
        int ret = (pwpClientNative != null) ? pwpClientNative.stopScreenCapture() : -1;

        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }

        // The input surface is released after the codec that created it.
        if (mSurfaceEncoder != null) {
            mSurfaceEncoder.release();
            mSurfaceEncoder = null;
        }

        // reset, avoid this buffer used in other initial process
        csdBitsBuffer = null;
        // Cleared because its size was taken from the first image of the session and may not match
        // the next one.
        frameData = null;

        // update state
        pwpProjectionState = PWPProjectionState.PWP_PROJECTION_STATE_STOPED;

        return ret;
    }

    private void onCapturedScreenFrame(byte[] frameData, int frameLen, int frameWidth, int frameHeight, int frameFormat) {
        pwpClientNative.onCapturedScreenFrame(frameData, frameLen, frameWidth, frameHeight, frameFormat);
    }

    /**
     * bitRate is in kbps and is scaled to bits per second for setParameters, which needs API 19.
     * The new frame rate only updates mMaxFrameRate, which the draw loop reads on each pass; the
     * rate configured in the encoder stays as it was.
     */
    private void setRates(int bitRate, int frameRate) {
        mLogcallback.LogPrint(LogLevel.LOG_LEVEL_INFO,LOG_TAG_PWP,"setRates, bitRate:" + bitRate + ", frameRate:" + frameRate);
        mMaxFrameRate = frameRate;

        // Without an active hardware encoder the call only logs.
        if(codec!=null) {
            try {
                if (Build.VERSION.SDK_INT >= 19) {
                    Bundle b = new Bundle();
                    b.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bitRate * 1000);       /* bits per second*/
                    codec.setParameters(b);
                }
            } catch (IllegalStateException e) {
                mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR,LOG_TAG_PWP,"setRates occur exception: " + e);
            }

        }
    }

    // control idr frames
    private long lastIdrFrameTimeMs = System.currentTimeMillis();
    /**
     * Minimum gap between forced sync frames; lastIdrFrameTimeMs starts at construction time, so
     * requests in the first second after construction are dropped.
     */
    private final int requestIdrFrameIntervalMs = 1000;    // 1 second
    /**
     * Defaults to the indirect path until requestProjection stores the caller's choice;
     * startScreenCapture and stopScreenCapture read it.
     */
    private CODEC_TYPE codecTypeUsed = CODEC_TYPE.INDIRECT_MEDIACODEC;
    private void requestIdrFrame() {
        mLogcallback.LogPrint(LogLevel.LOG_LEVEL_WARNING,LOG_TAG_PWP,"mediacodec requestIdrFrame");
        if(codec!=null) {
            try {
                // limit idr request frame frequency
                long nowMs = System.currentTimeMillis();
                // Example with a 1000 ms gap: last sent at 1800, a request at 2500 is 700 ms later
                // and is dropped, while one at 2900 is 1100 ms later and is sent.
                if (Build.VERSION.SDK_INT >= 19 && codec != null && (nowMs - lastIdrFrameTimeMs > requestIdrFrameIntervalMs)) {
                    Bundle b = new Bundle();
                    b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
                    codec.setParameters(b);
                    // update last time
                    lastIdrFrameTimeMs = nowMs;
                }
            } catch (IllegalStateException e) {
                mLogcallback.LogPrint(LogLevel.LOG_LEVEL_ERROR, LOG_TAG_PWP, "requestIdrFrame occur exception: " + e);
            }
        }

    }

    /**
     * Change the peer render layout.
     * @return error code
     */
    public int changePeerRenderLayout(RenderLayout peerRenderLayout) {
        mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP,"changePeerRenderLayout peerRenderLayout=" + peerRenderLayout);
        return pwpClientNative.changePeerRenderLayout(peerRenderLayout);
    }

    /**
     * Listing components name for mediacodec.
     */
    private void listComponentsName() {
        // Logging only, skipping null entries.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; ++i) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (info == null) {
                continue;
            }
            mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG, LOG_TAG_PWP, "OMX component[" + i + "], name: " + info.getName());

            // print support media type
            String[] supportTypes = info.getSupportedTypes();
            for (int j = 0; j < supportTypes.length; ++j) {
                mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG, LOG_TAG_PWP, "  component support type[" + j + "], type: " + supportTypes[j]);
            }
        }
    }

    /**
     * Search encoder name for mediacodec.
     *
     * @return encoder name for mediacodec.
     */
    private String searchOmxEncoderName() {
        // Returns the first AVC encoder in list order whose name starts with "OMX." but not
        // "OMX.GOOGLE."; upper-casing the name makes both prefix checks case-insensitive.
        int numCodecs = MediaCodecList.getCodecCount();
        for (int i = 0; i < numCodecs; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            // check OMX component name & type

            mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG, LOG_TAG_PWP, "OMX component[" + i + "], name: " + info.getName());
            if (!info.isEncoder()) {
                continue;
            }
            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length; j++) {
                if (types[j].equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    // check prefix
                    if (!info.getName().toUpperCase().startsWith("OMX.")
                            || info.getName().toUpperCase().startsWith("OMX.GOOGLE.")) {
                        continue;
                    }
                    mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG, LOG_TAG_PWP, "found OMX encoder component, name: " + info.getName());
                    return info.getName();
                }
            }
        }

        return null;
    }

    /**
     * Drain loop started by startScreenCapture for both MediaCodec paths; it ends when
     * stopScreenCapture sets quitEncode and joins it.
     */
    class getCodecOutThread implements Runnable {
        @Override
        public void run() {
            while (!quitEncode) {
                // A new BufferInfo on each pass, filled by dequeueOutputBuffer with the offset,
                // size and flags of the returned buffer.
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                int outIndex = codec.dequeueOutputBuffer(info, OUTPUT_TIMEOUT_US);
                if (outIndex >= 0) //访问作为缓冲区的输出的索引
                {
                    boolean isKeyframe = false;
                    ByteBuffer buffer = codecOutputBuffers[outIndex];
                    int flags = info.flags;
                    int offset = info.offset;
                    int size = info.size;

                    // Codec-config output is cached rather than forwarded, and is prepended later
                    // to key frames.
                    if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG)
                            == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) { // 这是一个编码码流的配置信息
                        //配置信息，主要问题是对接ffmpeg时需要用csd信息来txt

                        if (csdBitsBuffer == null || size > csdBitsBuffer.length) {
                            csdBitsBuffer = new byte[size];
                        }
                        buffer.get(csdBitsBuffer);
                        buffer.rewind();
                    } else {
                        // When the codec sets any flag, its key-frame flag decides; NAL parsing is
                        // used only when the flags are zero.
                        if (flags > 0) {
                            isKeyframe = ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) == MediaCodec.BUFFER_FLAG_KEY_FRAME);
                        } else {
                            // for better compatibility, check nalu type for some vendor's mobiles

                            byte first = getNALUPayloadType(buffer, size);
                            // Zero means no start code, a buffer of at most four bytes, or only
                            // access-unit delimiters; such a buffer is returned to the codec and
                            // skipped.
                            if (first == 0) {
                                mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG, LOG_TAG_PWP, "invalid nal type!!");
                                // hand the buffer back to the codec before skipping it
                                codec.releaseOutputBuffer(outIndex, false);
                                continue;
                            }

                            // For the header 0x65: 0x65 & 31 = 5 (IDR) and (0x65 & 96) >> 5 = 3,
                            // so this counts as a key frame.
                            byte nal_unit_type = (byte) (first & 31);
                            byte nal_ref_idc = (byte) ((first & 96) >> 5);
                            if (nal_unit_type == NALU_TYPE_IDR && nal_ref_idc > 0) {  // 0x65
                                isKeyframe = true;
                            }
                            // 0x06
                            else if (nal_unit_type == NALU_TYPE_SEI) {
                                isKeyframe = true;
                            } else if (nal_unit_type == NALU_TYPE_SPS) {
                                isKeyframe = true;//char 0x67
                            } else if (nal_unit_type == NALU_TYPE_PPS) {
                                isKeyframe = true;//char 0x68
                            }

                        }

                        // rewind puts the position back to 0, so each frame overwrites the
                        // previous one; frameSize is the config length plus size.
                        frameBuffer.rewind();
                        frameSize = size;
                        if (isKeyframe && csdBitsBuffer != null) {
                            frameSize += csdBitsBuffer.length;
                            frameBuffer.put(csdBitsBuffer);
                        }
                        // Copies the encoded buffer from its current position up to its limit.
                        frameBuffer.put(buffer);

                        // After the puts the position sits at the end, so the native side relies
                        // on frameSize for the length.
                        pwpClientNative.onCapturedScreenEncodedFrame(frameBuffer, frameSize, isKeyframe);
                    }
                    // Every dequeued index is released here or at the skip above; otherwise the
                    // codec would run out of output buffers.
                    codec.releaseOutputBuffer(outIndex, false);
                } else if (outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    // Indices returned after this event refer to the new array, so the old one
                    // must not be used.
                    codecOutputBuffers = codec.getOutputBuffers();
                    mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG, LOG_TAG_PWP, "get codec INFO_OUTPUT_BUFFERS_CHANGED: ");
                } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat mediaFormat = codec.getOutputFormat();
                    mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG, LOG_TAG_PWP, "codec.getOutputFormat() media format = " + mediaFormat);
                }
            }
        }

        /**
         * Returns the header byte of the first NAL unit that is not an access-unit delimiter, or
         * 0. For example, in 00 00 00 01 09 F0 00 00 00 01 65 the first header, 09, is skipped,
         * and the second scan finds 00 00 01 at offset 7 and returns 0x65 from offset 10.
         */
        public byte getNALUPayloadType(ByteBuffer buffer, int size) {
            //check 0x67 type
            byte extract_csd_type = 0x00;
            if (size <= AVC_NALU_START_CODE_PREFIX_LENGTH) {
                return 0;
            }

            int offset = 0;
            // search value of 0x 00 00 00 01 / 0x 00 00 01 (nalu start)
            while ((offset + 2) < size) {
                if ((buffer.get(offset + 0) == 0x00
                        && buffer.get(offset + 1) == 0x00 && buffer.get(offset + 2) == 0x01)) {
                    break;
                }
                offset += 1;
            }

            // There must be a byte after the three-byte pattern to read as a header; otherwise 0
            // is returned.
            if ((offset + 3) >= size) {
                return 0;
            }

            // nalu type
            extract_csd_type = buffer.get(offset + AVC_NALU_START_CODE_PREFIX_LENGTH - 1);
            byte nal_unit_type = (byte) (extract_csd_type & 31);

            // Cleared so that a buffer holding only delimiters yields 0 when no further start code
            // follows.
            if (nal_unit_type == NALU_TYPE_AUD) {
                extract_csd_type = 0x00;
            }
            // parse again if nal type of 0x09
            while (nal_unit_type == NALU_TYPE_AUD) {
                // Moves past the current match so that the next search finds the following start
                // code.
                offset += 1;//0x00010000
                // search value of 0x 00 00 00 01 / 0x 00 00 01 (nalu start)
                while ((offset + 2) < size) {
                    if ((buffer.get(offset + 0) == 0x00
                            && buffer.get(offset + 1) == 0x00 && buffer.get(offset + 2) == 0x01)) {
                        break;
                    }
                    offset += 1;
                }

                if ((offset + 3) >= size) {
                    return extract_csd_type;
                }
                extract_csd_type = buffer.get(offset + AVC_NALU_START_CODE_PREFIX_LENGTH - 1);
                nal_unit_type = (byte) (extract_csd_type & 31);
            }
            // nalu type
            return extract_csd_type;
        }
    }

    /**
     * Software-path frame sink; it runs on the Looper of the thread that called
     * startScreenCapture.
     */
    class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            synchronized (this) {
                Image image = null;
                try {
                    // acquireLatestImage drops older queued images, so a slow consumer sees only
                    // the newest frame.
                    image = reader.acquireLatestImage();
                    if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        // Sized from the first image's plane and reused for later frames of the
                        // session.
                        if (frameData == null) {
                            frameData = new byte[buffer.remaining()];
                        }
                        buffer.get(frameData);
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // With a width of 1280, pixelStride 4 and rowStride 5184, rowPadding is
                        // 5184 - 5120 = 64 and frameWidth is 1280 + 16 = 1296, so native receives
                        // the padded row width in pixels.
                        int rowPadding = rowStride - pixelStride * mEncWidth;
                        int frameWidth = mEncWidth + rowPadding / pixelStride;
                        // The length covers the whole plane including row padding; 0x01 matches
                        // the format requested from the reader.
                        pwpClientNative.onCapturedScreenFrame(frameData, frameData.length, frameWidth, mEncHeight, 0x01);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closed in finally so the reader's two image slots are freed even when
                    // copying or forwarding throws.
                    if (image != null) {
                        image.close();
                    }
                }
            }
        }
    }

    /**
     * Only logs; capture resources are released only through stopScreenCapture.
     */
    class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG,LOG_TAG_PWP,"MediaProjectionStopCallback onStop called");
        }
    }

    /**
     * Registered in startScreenCapture and unregistered in stopScreenCapture before the projection
     * is stopped.
     */
    private MediaProjectionStopCallback mMediaProjectionStopCallback = null;

    /**
     * gles draw
     *
     */
    final class DrawTask extends EglTask {
        /**
         * EGL window surface around the encoder input surface; frames swapped into it feed the
         * codec.
         */
        private EGLBase.IEglSurface mEncoderSurface;
        private GLDrawer2D mDrawer;
        private int mTexId;
        /**
         * Receives the virtual display's frames through mSourceSurface; its texture is redrawn
         * onto the encoder surface.
         */
        private SurfaceTexture mSourceTexture;
        private Surface mSourceSurface;
        private final float[] mTexMatrix = new float[16];
        /**
         * Set by the frame listener and cleared by the draw loop, both under mSync.
         */
        private boolean requestDraw = false;
        /**
         * Time of the last draw; together with mMaxFrameRate it limits how often frames reach the
         * encoder.
         */
        long lastFrameTimeMs = System.currentTimeMillis();

        /**
         * Built with no shared EGL context and flags 0.
         */
        public DrawTask(EGLBase.IContext sharedContext, final int flags) {
            super(sharedContext, flags);
        }

        /**
         * Runs on the task thread with its EGL context current. The texture, its Surface and the
         * encoder EGL surface are set up before the virtual display exists, so the display never
         * renders into a missing target; queueing mDrawTask then starts the loop.
         */
        @Override
        protected final void onStart() {
            mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG, LOG_TAG_PWP, "DrawTask onStart");
            mDrawer = new GLDrawer2D(true);
            mTexId = mDrawer.initTex();

            mSourceTexture = new SurfaceTexture(mTexId);
            mSourceTexture.setDefaultBufferSize(mEncWidth, mEncHeight);
            mSourceSurface = new Surface(mSourceTexture);
            mSourceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener, null);
            mEncoderSurface = getEgl().createFromSurface(mSurfaceEncoder);

            mVirtualDisplay = mediaProjection.createVirtualDisplay("Capturing Display",
                    mEncWidth, mEncHeight, mDensity, VIRTUAL_DISPLAY_FLAGS, mSourceSurface, null, null);
            queueEvent(mDrawTask);
        }

        /**
         * Releases the GL drawer, the source Surface and texture, and the encoder EGL surface
         * created in onStart.
         */
        @Override
        protected final void onStop() {
            mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG, LOG_TAG_PWP, "DrawTask onStop");
            if (mDrawer != null) {
                mDrawer.release();
                mDrawer = null;
            }
            if (mSourceSurface != null) {
                mSourceSurface.release();
                mSourceSurface = null;
            }
            if (mSourceTexture != null) {
                mSourceTexture.release();
                mSourceTexture = null;
            }
            if (mEncoderSurface != null) {
                mEncoderSurface.release();
                mEncoderSurface = null;
            }
            makeCurrent();
        }

        @Override
        protected final boolean onError(final Exception e) {
            return false;
        }

        @Override
        protected final Object processRequest(final int request, final int arg1, final int arg2, final Object obj) {
            return null;
        }

        /**
         * Only marks a frame pending while recording; notifyAll wakes a draw loop sleeping in its
         * 5 ms wait.
         */
        private final SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture sourceTexture) {
                if (mIsRecording) {
                    synchronized (mSync) {
                        requestDraw = true;
                        mSync.notifyAll();
                    }
                }
            }
        };

        /**
         * Self-requeuing loop on the EGL thread: each pass waits up to 5 ms for a frame, draws
         * when the interval has passed, then queues itself again until mIsRecording turns false.
         */
        private final Runnable mDrawTask = new Runnable() {
            @Override
            public void run() {
                // At 25 fps the interval is 1000 / 25 = 40 ms; a draw happens on the first pass
                // where more than 40 ms have gone by since the last one.
                final long intervals = (long) (1000f / mMaxFrameRate);
                synchronized (mSync) {
                    if (!requestDraw) {
                        try {
                            mSync.wait(5);
                        } catch (final InterruptedException e) {
                            return;
                        }
                    }
                }
                if (mIsRecording) {
                    final long current = System.currentTimeMillis();
                    if ((current - lastFrameTimeMs) > intervals) {
                        // updateTexImage latches the most recent frame, so frames arriving between
                        // draws are not encoded.
                        mSourceTexture.updateTexImage();
                        mSourceTexture.getTransformMatrix(mTexMatrix);
                        mEncoderSurface.makeCurrent();
                        mDrawer.draw(mTexId, mTexMatrix, 0);
                        // The swap hands the drawn frame to the encoder input surface.
                        mEncoderSurface.swap();           //将输出的缓冲区和buffer交换
                        // make current back
                        makeCurrent();

                        // clear the back panel
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        // This runs after the task's own surface is current again, so the clear
                        // applies to it rather than to the encoder surface.
                        GLES20.glFlush();
                        lastFrameTimeMs = current;
                    }
                    // Reset even when the interval skipped drawing, so the next pass waits for a
                    // new signal or the 5 ms timeout.
                    requestDraw = false;
                    queueEvent(this);
                } else {
                    // Reached once stopScreenCapture clears mIsRecording; releaseSelf ends the
                    // task.
                    releaseSelf();
                    mLogcallback.LogPrint(LogLevel.LOG_LEVEL_DEBUG, LOG_TAG_PWP, "releaseSelf mIsRecording:" + mIsRecording);
                }
            }
        };
    }

    @Override
    public void LogPrint(LogLevel loglevel, String logtag, String description) {
        switch (loglevel) {
            case LOG_LEVEL_DEBUG:
            case LOG_LEVEL_INFO:
                break;
            case LOG_LEVEL_WARNING: {
                Log.w(logtag,description);
                break;
            }
            case LOG_LEVEL_ERROR: {
                Log.e(logtag,description);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Creates the native log file, and its parent directories, when it is missing; the result is
     * false only when that creation throws IOException.
     */
    private boolean isNativeLogFileExists() {
        boolean ret = true;

        try {
            File file = new File(MmpcGlobal.MMPC_NATIVE_LOG_PATH);
            if (!file.exists()) {
                int index = MmpcGlobal.MMPC_NATIVE_LOG_PATH.lastIndexOf(File.separator);
                if (index >= 0) {
                    String dir = MmpcGlobal.MMPC_NATIVE_LOG_PATH.substring(0, index);
                    if (!TextUtils.isEmpty(dir)) {
                        File parentDir = new File(dir);
                        boolean mkRet = parentDir.mkdirs();

                        if ((mkRet || parentDir.isDirectory()) && file != null) {
                            file.createNewFile();
                        }
                    }
                }
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }
}
