/*
 * Plays a URL video through an AliPlayer instance and shows it as spherical VR video inside a
 * GLSurfaceView, behind the IVideoView contract. A VR renderer draws the GL view; when it creates
 * its texture, setSurface wraps that texture in a SurfaceTexture and Surface and hands them to the
 * player, and each drawn frame pulls the newest video image through updateTexture. Playback calls
 * go straight to the player, while the player's callbacks update playerState, currentPosition and
 * the cached video size and are relayed to the caller's listeners. setVideoUrl rebuilds the GL
 * view and renderer for each source, and start() either starts a prepared player or prepares it
 * with startPending set so onPrepared starts it. release() detaches the surface under surfaceLock
 * and frees the player on a background thread.
 */
package com.calteno.open.mediacore.videoview.viewimpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.AliPlayerGlobalSettings;
import com.aliyun.player.HlsKeyGenerator;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.render.AliyunVRRender;
import com.aliyun.render.TouchHelper;
import com.aliyun.render.constant.AliyunVRMode;
import com.aliyun.render.constant.AliyunVRStatus;
import com.aliyun.render.listeners.VRRenderListener;
import com.aliyun.render.utils.StatusHelper;
import com.aliyun.vr.VRSensorAngleChangeListener;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.MediaUtils;
import com.calteno.open.mediacore.PlayerHlsKeyManager;
import com.calteno.open.mediacore.bean.MediaInfoBean;
import com.calteno.open.mediacore.bean.MediaLogLevel;
import com.calteno.open.mediacore.bean.MediaPropertyKey;
import com.calteno.open.mediacore.bean.PlayerScene;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.util.MediaCoreAguaUtils;
import com.calteno.open.mediacore.util.VideoUtil;
import com.calteno.open.mediacore.videoview.AudioFocusHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 基于阿里云播放器的VR视频播放视图
 */
public class VRAliyunVideoViewImpl extends FrameLayout implements IVideoView, SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "VRAliyunVideoViewImpl";

    /**
     * Guards the handoff of surface to player in updatePlayerSurface against release(), which
     * detaches the surface and nulls player while holding the same lock, so the two cannot
     * interleave.
     */
    private final Object surfaceLock = new Object();
    /**
     * Per-instance id from MediaUtils, given to the player and used as this view's key in
     * PlayerHlsKeyManager; the constructor sets it before initPlayer and registerHlsKeyListener
     * read it.
     */
    @NonNull
    private String userData = "";
    /**
     * 播放器
     */
    private AliPlayer player;
    /**
     * 播放状态
     */
    private final int UNKNOWN = -1;
    /**
     * The numeric order matters: start() treats any value from PREPARED (2) upward except STOPED
     * (5) as ready to start directly, so PREPARED, RUNNING, PAUSED and PLAYFINISH start without a
     * new prepare.
     */
    private final int IDLE = 0;
    private final int PREPARING = 1;
    private final int PAUSED = 4;
    private final int STOPED = 5;
    private final int PLAYFINISH = 6;
    private final int PREPARED = 2;
    private final int RUNNING = 3;
    /**
     * Set by setVideoUrl, reset, stop and release, and also overwritten with each raw state code
     * the player reports in onStateChanged; the isPlaying, isPaused, isPreparing, isStopped and
     * isUnknown queries compare it with the constants above.
     */
    private int playerState = UNKNOWN;
    /**
     * 取决于开始暂停后，start还是prepare
     */
    private boolean startPending = false;
    private boolean autoPlay = true;
    private long durationCache = 0L;
    //渲染首帧是否开始
    private boolean renderStarted = true;
    //复用surface
    private boolean reuseSurface = true;
    //硬解码开启
    private boolean hardwareDecoder = false;
    //额外的数据
    private Map<String, String> extraData = new HashMap<>(4);
    /**
     * Last video size from onVideoSizeChanged, 0 until known and cleared by release;
     * setDefaultBufferSize then falls back to the surface size and resetSurfaceLayout skips the
     * layout.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;
    /**
     * The single pending layout task; updateBufferSize cancels it before posting a new one so only
     * the latest size is applied, and releaseSurfaceResources cancels it when the GL view goes
     * away.
     */
    private RestSurfaceLayoutTask layoutTask;
    /* 播放状态和播放进度监听响应 */
    private OnPauseListener pauseListener;
    private OnCompletionListener completionListener;
    private OnVideoSourceChangedListener sourceChangedListener;
    private OnStartListener startListener;
    private OnBufferUpdateListener bufferUpdateListener;
    private OnHlsKeyInfoListener hlsKeyInfoListener;
    private OnMediaInfoListener mediaInfoListener;
    private SnapShotCallback snapShotCallback;
    private HlsKeyGenerator.OnKeyGenerateListener hlsKeyListener;
    /* 视频播放尺寸变化后，渲染区域尺寸发生变化*/
    private OnVideoSizeChangedListener videoSizeListener;
    private OnRenderingListener renderingListener;
    /**
     * Updated only from CurrentPosition info events and zeroed by stop, reset and release;
     * getCurrentPosition returns it without asking the player.
     */
    private int currentPosition;
    /**
     * Created on the first setVideoUrl and then reused; later calls only replace its URI.
     */
    private UrlSource videoSource;

    private VRRenderListener renderListener;
    private TouchHelper touchHelper;
    private StatusHelper statusHelper;
    /**
     * Renderer and GL view are created together by initGLSurfaceView and dropped by
     * releaseSurfaceResources or release, which is why many methods check them for null.
     */
    private AliyunVRRender vrRender;
    private GLSurfaceView glSurfaceView;
    /**
     * Surface and SurfaceTexture wrap the renderer's GL texture and are replaced by setSurface
     * each time the renderer creates its surface.
     */
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private AudioFocusHelper audioFocusHelper;

    /**
     * The order is needed: userData must exist before initPlayer and registerHlsKeyListener use
     * it, and the player must exist before the GL view is built, because updatePlayerSurface
     * attaches the renderer's surface only if player is already set when the render callback
     * arrives.
     */
    public VRAliyunVideoViewImpl(Context context) {
        super(context);
        Logger.d(TAG, "AliyunVideoViewImpl create");
        initPlayerUserData();
        initPlayer();
        initGLSurfaceView(context);
        registerHlsKeyListener();
        this.audioFocusHelper = new AudioFocusHelper(context, this);
    }

    /**
     * Used by onPrepared when no start is pending, since a prepared but unstarted player counts as
     * paused.
     */
    private void dispatchPause() {
        if (null != pauseListener) {
            pauseListener.onPause();
        }
    }

    /**
     * 清除 player 监听
     */
    private void clearPlayerListeners() {

        // Must run on the UI thread; releasePlayerAsync calls this before handing the player to a
        // background thread so the cleared callbacks stop reaching this view during teardown.
        AssertUtil.mustInUiThread();

        if (player != null) {
            player.setOnStateChangedListener(null);
            player.setOnInfoListener(null);
            player.setOnSeekCompleteListener(null);
            player.setOnSnapShotListener(null);
            player.setOnPreparedListener(null);
            player.setOnErrorListener(null);
            player.setOnLoadingStatusListener(null);
            player.setOnVideoSizeChangedListener(null);
        }

    }

    /**
     * 初始化渲染监听
     */
    private void initRenderListener() {
        // Bridges renderer events to this view: surface creation attaches a fresh texture to the
        // player, each drawn frame pulls the newest image, and buffer sizing prefers the known
        // video size.
        renderListener = new VRRenderListener() {

            @Override
            public void onRenderSurfaceCreated(int textId) {
                Logger.e(TAG, "onRenderSurfaceCreated ---" + textId);
                // 请将外部渲染view的SurfaceTexture设置到视频流播放器
                setSurface(textId);
            }

            @Override
            public void doTextureUpdate(float[] matrix) {
                // Called for each drawn frame with the renderer's matrix array, which
                // updateTexture fills in place.
                updateTexture(matrix);
            }

            /**
             * 根据视频尺寸设置SurfaceTexture buffer尺寸，视频尺寸未知时使用surface尺寸
             */
            @Override
            public void setDefaultBufferSize(int width, int height) {
                if (surfaceTexture != null) {
                    // For a 1920x960 video on a 1080x2160 surface, the buffer is 1920x960 and the
                    // layout is rescaled for that size; before the video size is known, the buffer
                    // is 1080x2160 instead.
                    if (videoWidth > 0 && videoHeight > 0) {
                        Logger.e(TAG, "setDefaultBufferSize with video size, width = [" + videoWidth + "], height = [" + videoHeight + "]");
                        surfaceTexture.setDefaultBufferSize(videoWidth, videoHeight);
                        updateBufferSize(videoWidth, videoHeight);
                    } else {
                        Logger.e(TAG, "setDefaultBufferSize with surface size, width = [" + width + "], height = [" + height + "]");
                        surfaceTexture.setDefaultBufferSize(width, height);
                        updateBufferSize(width, height);
                    }
                }
            }

            @Override
            public void setOnTextureSizeChangedCallback(AliyunVRRender.OnTextureSizeChangedCallback onTextureSizeChangedCallback) {

            }
        };
    }

    /**
     * 外部创建的播放器SurfaceTexture需要通过调用这个方法来更新画面
     *
     * @param matrix mtx for OpenGl
     */
    private void updateTexture(float[] matrix) {
        // Latches the newest decoded frame into the GL texture and writes its transform into
        // matrix. On API 26 and above a released texture is skipped, and any exception, such as
        // from a texture torn down by setSurface or release, is printed rather than passed to the
        // caller.
        try {
            if (surfaceTexture != null) {
                if (Build.VERSION.SDK_INT >= 26 && surfaceTexture.isReleased()) {
                    return;
                }
                surfaceTexture.updateTexImage();
                surfaceTexture.getTransformMatrix(matrix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPlayer() {
        Logger.d(TAG, "initAliyunPlayer");
        // The player is given the application context rather than this view's context.
        player = AliPlayerFactory.createAliPlayer(getContext().getApplicationContext(), "DisableAnalytics");
        player.setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL);
        // Software decoding by default; the hardwareDecoder field starts false to match, and
        // enableHardwareDecoder changes both.
        player.enableHardwareDecoder(false);
        PlayerConfig playerConfig = player.getConfig();
        enableLog(false);
        player.setConfig(playerConfig);
        AliPlayerGlobalSettings.setUseHttp2(false);
        // 全局播放器选项
        AliPlayerGlobalSettings.setOption(6, 0);
        AliPlayerGlobalSettings.setOption(9, 1);
        player.setUserData(userData);
        // Compares the incoming state with playerState before overwriting it at the end, so the
        // start, pause and completion listeners are notified only when playerState did not already
        // hold the matching constant.
        player.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int state) {
                Logger.d(TAG, "onStateChanged " + state);
                switch (state) {
                    case IPlayer.idle:
                        break;
                    case IPlayer.initalized:
                        break;
                    case IPlayer.prepared:
                        break;
                    case IPlayer.started:
                        if (VRAliyunVideoViewImpl.this.playerState != RUNNING) {
                            Logger.d(TAG, "onStart");
                            if (startListener != null) {
                                startListener.onStart();
                            }
                        }
                        break;
                    case IPlayer.paused:
                        if (playerState != PAUSED && VRAliyunVideoViewImpl.this.playerState != STOPED) {
                            Logger.d(TAG, "onPause");
                            if (null != pauseListener) {
                                pauseListener.onPause();
                            }
                        }
                        break;
                    case IPlayer.stopped:
                        break;
                    case IPlayer.completion:
                        if (playerState != PLAYFINISH) {
                            Logger.d(TAG, "onCompletion");
                            // Turns the sensor off when playback ends so the device motion no
                            // longer moves the view.
                            setGyroEnabled(false);
                            if (completionListener != null) {
                                completionListener.onCompletion();
                            }
                        }
                        break;
                    case IPlayer.error:
                        break;
                    default:
                }
                // Stores the player's raw state code, so from here on playerState reflects what
                // the player reported rather than the view's own transitions.
                playerState = state;
            }
        });

        player.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                switch (infoBean.getCode()) {
                    case BufferedPosition:
                        if (bufferUpdateListener != null && getDuration() > 0) {
                            // Buffered position as a percentage of duration, clamped to 0..100;
                            // for example 30000 ms buffered of a 60000 ms video gives 50.
                            // getDuration() > 0 above keeps the division safe.
                            int value = (int) (infoBean.getExtraValue() * 100 / getDuration());
                            int progress = Math.max(0, Math.min(value, 100));
                            bufferUpdateListener.onBufferingUpdate(progress);
                        }
                        break;
                    case CurrentPosition:
                        // The position is only cached here; getCurrentPosition returns this value.
                        currentPosition = (int) infoBean.getExtraValue();
                        break;
                    case AutoPlayStart:
                        Logger.d(TAG, "AutoPlayStart " + infoBean.getExtraValue());
                        break;
                    case LoopingStart:
                        Logger.d(TAG, "LoopingStart " + infoBean.getExtraValue());
                        break;
                    default:
                }
                // Every info event, including those handled above, is forwarded wrapped in
                // MediaInfoBean.
                if (mediaInfoListener != null) {
                    mediaInfoListener.onInfo(MediaInfoBean.create(infoBean));
                }
            }
        });

        // Relays the bitmap to the callback stored by the most recent requestSnapShot.
        player.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            @Override
            public void onSnapShot(Bitmap bitmap, int i, int i1) {
                if (snapShotCallback != null) {
                    snapShotCallback.onSnapShot(bitmap, i, i1);
                }
            }
        });
    }

    /**
     * 注册解密回调
     */
    private void registerHlsKeyListener() {
        // The listener object is built once and kept until unregisterHlsKeyListener nulls it.
        if (hlsKeyListener == null) {
            hlsKeyListener = new HlsKeyGenerator.OnKeyGenerateListener() {
                @Override
                public byte[] getHlsKey(String keyGenUrl, String encryptedHlsKey) {
                    // Only the hash code of the key URL is logged, not the URL.
                    Logger.d(TAG, "getHlsKey, keyGenUrl = " + keyGenUrl.hashCode());
                    if (hlsKeyInfoListener != null) {
                        return hlsKeyInfoListener.getHlsKey(keyGenUrl);
                    }
                    // Without a listener the player receives an empty key.
                    return new byte[0];
                }

                @Override
                public void onHlsKeyInfoInit(String keyGenUrl, int time, String keyInfo) {

                    Logger.d(TAG, "onHlsKeyInfoInit, keyGenUrl = " + keyGenUrl.hashCode() + " time = " + time);
                    if (hlsKeyInfoListener != null) {
                        hlsKeyInfoListener.onHlsKeyInfoInit(keyGenUrl, time);
                    }
                }
            };
        }
        // Adds under userData on every call, including each start(); release removes the entry and
        // nulls the listener, so the next registration builds a fresh one.
        PlayerHlsKeyManager.instance().addOnKeyGenerateListener(userData, hlsKeyListener);
    }

    /**
     * Requires glSurfaceView to exist already, because the renderer is attached to it here; called
     * only from initGLSurfaceView.
     */
    private void initVRRender() {
        initRenderListener();
        statusHelper = new StatusHelper(getContext());
        vrRender = AliyunVRRender.newInstance();
        vrRender
                .setStatusHelper(statusHelper)
                .setRenderListener(renderListener)
                .setRenderSizeType(5)
                .init(new VRSensorAngleChangeListener() {
                    @Override
                    public void onSensorAngleChanged(int angle) {
                        // Keeps the latest device angle as the fallback for getLastDetalX and as
                        // the base of applyDefaultDeltaX.
                        mLastSensorAngle = angle;
                    }
                });
        glSurfaceView.setRenderer(vrRender);
        // The view draws continuously and pulls frames through doTextureUpdate on each draw, so
        // onFrameAvailable needs to do nothing.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        glSurfaceView.setClickable(true);
        if (Build.VERSION.SDK_INT >= 11) {
            // Asks GLSurfaceView to keep the EGL context, and with it the video texture, across
            // onPause and onResume where the device allows.
            glSurfaceView.setPreserveEGLContextOnPause(true);
        }
        // Starts in single-screen view with motion interaction; the status stays IDLE until
        // onPrepared sets PREPARED.
        statusHelper.setAliyunVRDisPlayMode(AliyunVRMode.SINGLE_SCREEN);
        statusHelper.setAliyunVRInteractiveMode(AliyunVRMode.MOTION);
        touchHelper = new TouchHelper(statusHelper, vrRender, null);
        statusHelper.setAliyunVRStatus(AliyunVRStatus.IDLE);
    }

    /**
     * 获取当前的水平滑动角度
     */
    private float getLastDetalX() {
        // Returns the sphere's current horizontal angle, or the last sensor angle while no sphere
        // plugin exists; resetVRRender reads it before the renderer is released.
        if (null != vrRender && vrRender.getSpherePlugin() != null) {
            return vrRender.getSpherePlugin().getDeltaX();
        }
        return mLastSensorAngle;
    }

    private float lastDeltaX = 0;

    /**
     * Null when there is no renderer or sphere plugin.
     */
    private float[] getLastRotationMatrix() {
        if (null != vrRender && vrRender.getSpherePlugin() != null) {
            return vrRender.getSpherePlugin().getRotationMatrix();
        }

        return null;
    }

    /**
     * 解析连接信息，获取ip
     */
    private String parseIpFromConnectInfo(String targetString) {
        // The connect info is treated as JSON and only parsed when it contains "ip"; a string
        // without "ip" yields null, JSON without an "ip" key yields the empty string from
        // optString, and a parse failure or null input is caught and yields null.
        try {
            if (targetString.contains("ip")) {
                String ip = new JSONObject(targetString).optString("ip");
                return ip;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * View angle and rotation saved by resetVRRender so restoreVRRotation can put them back on the
     * rebuilt renderer.
     */
    private float[] lastRotationMatrix;

    /**
     * 通过获取可获取得上一次的滑动角度
     */
    private void resetVRRender() {

        // The angle and rotation must be read first, because releaseSurfaceResources drops the
        // renderer that holds them.
        lastDeltaX = getLastDetalX();
        lastRotationMatrix = getLastRotationMatrix();
        releaseSurfaceResources();
        initGLSurfaceView(getContext());

        // 更新 Fov
        updateFovScale();

        // 按配置还原角度或使用默认角度
        if (MediaCoreAguaUtils.isResetDegrees()) {
            restoreVRRotation();
        } else {
            applyDefaultDeltaX();
        }
        // setGyroEnabled only records the flag, so it is applied again to the new renderer.
        setGyroEnabled(gyroEnabled);
    }

    private void unregisterHlsKeyListener() {
        PlayerHlsKeyManager.instance().removeOnKeyGenerateListener(userData);
        hlsKeyListener = null;
    }

    private void releasePlayerAsync() {

        clearPlayerListeners();

        // Copied to a local because release() nulls the field right after this call, while the
        // background task still needs the instance.
        final AliPlayer player = VRAliyunVideoViewImpl.this.player;
        if (player != null) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    player.release();
                }
            });
        }
    }

    /**
     * Tears down everything tied to the current GL view but keeps the player, so resetVRRender can
     * build a new view without losing playback state.
     */
    private void releaseSurfaceResources() {

        if (layoutTask != null) {
            ThreadManager.removeRunnable(layoutTask);
            layoutTask = null;
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture = null;
        }

        if (surface != null) {
            surface.release();
            surface = null;
        }

        releaseVRRender();

        if (null != glSurfaceView) {
            // Removes the old view from this layout; initGLSurfaceView adds the new one.
            removeView(glSurfaceView);
            glSurfaceView = null;
        }
    }

    /**
     * Detaches the render listener so late renderer callbacks stop reaching this view, frees the
     * sphere's sensor handler, and drops both references; initRenderListener creates a new
     * listener on the next initVRRender.
     */
    private void releaseVRRender() {
        Logger.d(TAG, "releaseVRRender");
        if (null != vrRender) {
            vrRender.setRenderListener(null);
            if (vrRender.getSpherePlugin() != null && vrRender.getSpherePlugin().getSensorEventHandler() != null) {
                vrRender.getSpherePlugin().getSensorEventHandler().releaseResources();
            }
        }
        vrRender = null;
        renderListener = null;
    }

    /**
     * Fires the first-frame callback at most once per prepare: onPrepared clears renderStarted and
     * the first rendering-start report sets it again. It starts true, so nothing fires before the
     * first prepare.
     */
    private void notifyRenderingStart() {
        if (!renderStarted) {
            renderStarted = true;
            //首帧回调
            if (renderingListener != null) {
                renderingListener.onVideoRenderingStart();
            }
        }
    }

    /**
     * 还原上一次的视角
     */
    private void restoreVRRotation() {
        if (null != vrRender && vrRender.getSpherePlugin() != null) {
            vrRender.getSpherePlugin().setDeltaX(lastDeltaX);
            vrRender.getSpherePlugin().setRotationMatrix(lastRotationMatrix);

        }
    }

    /**
     * Cancels any pending layout and posts one for the new size, so a burst of size changes
     * results in one layout with the last size.
     */
    private void updateBufferSize(int width, int height) {
        if (layoutTask != null) {
            ThreadManager.removeRunnable(layoutTask);
        }

        layoutTask = new RestSurfaceLayoutTask(width, height);
        ThreadManager.post(2, layoutTask);
    }

    /**
     * Scales the GL view to cover this view while keeping the video's aspect ratio, centred. It
     * skips the layout until this view is measured, the video size is known, and the GL view is
     * still a child of this layout.
     */
    private void resetSurfaceLayout(int videoWidth, int videoHeight) {
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            return;
        }
        if (videoWidth <= 0 || videoHeight <= 0) {
            return;
        }
        if (glSurfaceView == null || glSurfaceView.getParent() != this) {
            return;
        }
        float widthRatio = getMeasuredWidth() * 1.0f / videoWidth;
        float heightRatio = getMeasuredHeight() * 1.0f / videoHeight;
        // Example: view 1080x1920 and video 1920x960 give ratios 0.5625 and 2.0; the larger, 2.0,
        // sets the GL view to 3840x1920, covering the height and overflowing the width.
        float viewToVideoRatio = Math.max(widthRatio, heightRatio);
        int viewW;
        int viewH;
        //水平比率、垂直比率的最大值，大于1，说明contentWidth 或contentHeight小于view的尺寸，此时按比例放大
        if (viewToVideoRatio <= 1 && widthRatio <= 1) {
            // Example: view 1000x500 and video 2000x1000 give ratios 0.5 and 0.5, so the GL view
            // keeps the native 2000x1000 size rather than shrinking.
            viewW = videoWidth;
            viewH = videoHeight;
        } else {
            viewW = (int) (videoWidth * viewToVideoRatio);
            viewH = (int) (videoHeight * viewToVideoRatio);
        }
        Logger.e(TAG, "resetSurfaceLayout viewW = " + viewW + " viewH = " + viewH + " videoW = " + videoWidth + " videoH = " + videoHeight);
        FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams) glSurfaceView.getLayoutParams();
        lps.gravity = Gravity.CENTER;
        lps.width = viewW;
        lps.height = viewH;
        glSurfaceView.setLayoutParams(lps);
        requestLayout();
    }

    /**
     * Last device angle from the sensor callback, 0 until the first report.
     */
    int mLastSensorAngle = 0;

    private void applyDefaultDeltaX() {
        if (null != vrRender && vrRender.getSpherePlugin() != null) {
            // Default horizontal angle offset by the device angle; for example a sensor angle of
            // 90 gives a delta of -30 - 90 = -120.
            vrRender.getSpherePlugin().setDeltaX(-30 - mLastSensorAngle);
        }
    }

    private void updateFovScale() {
        if (null != vrRender && vrRender.getSpherePlugin() != null) {
            // Field of view comes from MediaCoreAguaUtils configuration; applied again on each
            // video size change and each rebuild.
            float fovDegree = MediaCoreAguaUtils.getVrVideoFovDegree();
            vrRender.getSpherePlugin().updateScale(fovDegree);
        }
    }

    /**
     * Runs each time the renderer creates its surface, including after resetVRRender builds a new
     * GL view, so the player always draws into the current texture.
     */
    private void setSurface(int textId) {
        Logger.d(TAG, "setSurface");
        // The previous Surface and SurfaceTexture are released before the new ones wrap the new texture.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        surfaceTexture = new SurfaceTexture(textId);
        // This view registers as frame listener, though onFrameAvailable does nothing.
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);

        // Attaches the new surface to the player if the player still exists.
        updatePlayerSurface();
    }

    private void updatePlayerSurface() {

        synchronized (surfaceLock) {
            // Skips when the player has been released or the surface is no longer valid.
            if (player != null && this.surface != null && surface.isValid()) {
                Logger.e(TAG, vrRender.hashCode() + "setSurface ---");
                player.setSurface(surface);
                // Tells the player its output surface changed so it redraws into the new one.
                player.surfaceChanged();
            }
        }
    }

    /**
     * 选中进度seek
     */
    private boolean seekAccurate = false;
    /**
     * 静音播放
     */
    private boolean mutePlay = false;

    /**
     * Uses the accurate seek mode and records it, so isSeekAccurate reports which kind of seek was
     * last issued; seekTo clears the flag.
     */
    @Override
    public void accurateSeekTo(long ms) {
        Logger.d(TAG, "accurateSeekTo " + ms);
        if (player != null) {
            player.seekTo(ms, IPlayer.SeekMode.Accurate);
            seekAccurate = true;
        }
    }

    @Override
    public void addCustomHeaders(String[] headers) {
        VideoUtil.addCustomHeaders(player, headers);
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * Muted play skips the focus request in start and onPrepared, so focus is requested here when
     * sound comes back.
     */
    @Override
    public void cancelMutePlay() {
        mutePlay = false;
        if (player != null) {
            player.setMute(false);
        }
        if (null != audioFocusHelper) {
            audioFocusHelper.requestFocus(true);
        }
    }

    @Override
    public void clearScreen() {
        if (player != null) {

            player.clearScreen();
        }
    }

    @Override
    public void enableHardwareDecoder(boolean isHardware) {
        if (player == null) {
            return;
        }
        // The flag is recorded only when a player exists, so isHardwareDecoder reports what was
        // last applied.
        this.hardwareDecoder = isHardware;
        player.enableHardwareDecoder(isHardware);
    }

    @Override
    public void enableLog(boolean openLog) {
        // The constructor calls this with false during initPlayer.
        VideoViewHelper.configureConsoleLog(getContext(), openLog);
    }

    @Override
    public void enableVRTouch(boolean enable) {
        if (touchHelper == null) {
            return;
        }
        // The flag is recorded only when a touch helper exists, so after release it is left
        // unchanged.
        this.vrTouchEnabled = enable;
        touchHelper.setTouchTotalSwitch(enable);
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getDuration() {
        if (player != null) {
            // Keeps the first positive duration the player reports. While the player still reports
            // 0 it is asked again on every call. stop(), reset() and setVideoUrl clear the cache,
            // so a new source has its duration read fresh.
            if (durationCache <= 0) {
                durationCache = player.getDuration();
            }
        }
        // A negative duration is reported as 0; the value is in milliseconds and narrowed to int.
        return durationCache >= 0 ? (int) durationCache : 0;
    }

    @Override
    public Map<String, String> getExtraData() {
        // Returns the stored map itself, which is replaced wholesale by setExtraData.
        return extraData;
    }

    @Override
    public int getPlayerScene() {

        return PlayerScene.PLAYER_SCENE_WATCH.getValue();
    }

    @Override
    public String getPropertyKey(MediaPropertyKey key) {
        // Only the IP key is answered; every other key, or a missing player, yields null.
        switch (key) {
            case IP:
                if (player != null) {
                    return parseIpFromConnectInfo(player.getPropertyString(IPlayer.PropertyKey.CONNECT_INFO));
                }
                break;
            default:
        }
        return null;
    }

    @Override
    public float getSpeed() {
        // Reports normal speed 1.0 when there is no player.
        if (player != null) {
            Logger.d(TAG, "getSpeed:" + player.getSpeed());
            return player.getSpeed();
        } else {
            return 1.0f;
        }
    }

    @Override
    public String getType() {
        return "vr_aliplayer";
    }

    @Override
    public String getVersion() {
        return AliPlayerFactory.getSdkVersion();
    }

    @Override
    public View getVideoView() {
        return this;
    }

    @Override
    public String getVideoUrl() {
        return videoSource != null ? videoSource.getUri() : null;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        // Returns false after release or before the renderer exists, so the event is left to other
        // handlers.
        if (touchHelper == null) {
            return false;
        }
        return touchHelper.handleTouchEvent(event);
    }

    /**
     * Builds a fresh GLES 2 view filling this layout, forwards its touches to touchHelper, then
     * creates the renderer for it; called from the constructor and from resetVRRender after the
     * previous view is removed.
     */
    public void initGLSurfaceView(Context context) {
        glSurfaceView = new GLSurfaceView(context);
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // touchHelper is null after release, so touches on the view are not consumed then.
                return touchHelper != null && touchHelper.handleTouchEvent(event);
            }
        });

        this.addView(glSurfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        initVRRender();


    }

    protected void initPlayerUserData() {
        // Protected so a subclass can supply its own id; it runs from the constructor before the
        // player exists.
        userData = MediaUtils.generatePlayerUserData();
    }

    @Override
    public void interruptReuseSurface(boolean reuse) {
        this.reuseSurface = reuse;
    }

    @Override
    public boolean isDualScreenEnabled() {
        // True only while a status helper exists and its display mode is dual screen.
        return statusHelper != null && statusHelper.getAliyunVRDisPlayMode() != null && statusHelper != null && statusHelper.getAliyunVRDisPlayMode() == AliyunVRMode.DUAL_SCREEN;
    }

    /**
     * Changed only by setGyroEnabled when a renderer exists; resetVRRender and start rely on it to
     * restore the sensor state.
     */
    private boolean gyroEnabled = false;

    @Override
    public boolean isGyroEnabled() {
        return gyroEnabled;
    }

    @Override
    public boolean isHardwareDecoder() {
        return hardwareDecoder;
    }

    @Override
    public boolean isMute() {
        if (player != null) {
            return player.isMute();
        }
        return false;
    }

    @Override
    public boolean isMutePlay() {

        return mutePlay;
    }

    @Override
    public boolean isPaused() {

        return playerState == PAUSED;
    }

    @Override
    public boolean isPlaying() {
        // A prepared player counts as playing here, even before start.
        return playerState == RUNNING || playerState == PREPARED;
    }

    @Override
    public boolean isPreparing() {
        // IDLE counts as preparing; reset() sets it so the next start() prepares again.
        return playerState == IDLE || playerState == PREPARING;
    }

    @Override
    public boolean isSeekAccurate() {

        return seekAccurate;
    }

    @Override
    public boolean isStopped() {
        return playerState == STOPED;
    }

    @Override
    public boolean isUnknown() {

        return playerState == UNKNOWN;
    }

    /**
     * VR触摸是否开启
     */
    private boolean vrTouchEnabled = false;

    @Override
    public boolean isVRTouch() {

        return vrTouchEnabled;
    }

    /**
     * Nothing to do here: the continuous GL render loop pulls frames through doTextureUpdate.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.d(TAG, "onSizeChanged w = " + w + " h = " + h);
        // Re-fits the GL view to the new size with the cached video size; resetSurfaceLayout skips
        // it while the video size is still 0.
        updateBufferSize(videoWidth, videoHeight);
    }

    @Override
    public void pause() {
        Logger.d(TAG, "pause");
        // Clearing startPending means a prepare still in progress ends paused: onPrepared then
        // dispatches pause instead of starting.
        startPending = false;
        if (player != null) {
            player.pause();
        }
        setGyroEnabled(false);
    }

    @Override
    public void pauseGLSurfaceView() {
        if (glSurfaceView != null) {
            Logger.d(TAG, "pauseGLSurfaceView");
            // Stops the GL render thread; resumeGLSurfaceView restarts it.
            glSurfaceView.onPause();
        }
    }

    @Override
    public void recordRetryStart() {

    }

    @Override
    public void release() {
        // Release order matters: the player is detached from the surface and freed before the
        // surface and texture it draws into are released.
        Logger.d(TAG, "release");
        startPending = false;
        // Gives up audio focus before teardown.
        audioFocusHelper.requestFocus(false);
        videoWidth = 0;
        videoHeight = 0;

        synchronized (surfaceLock) {
            if (player != null) {
                // Detaches the surface first, then clears listeners and frees the player on a
                // background thread; nulling the field inside the lock stops updatePlayerSurface
                // from reaching it.
                player.setSurface(null);
                releasePlayerAsync();
                player = null;
            }
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture.setOnFrameAvailableListener(null);
        }
        surfaceTexture = null;
        releaseVRRender();
        currentPosition = 0;
        playerState = UNKNOWN;
        videoSource = null;

        // Removes this view's HLS key entry; start() registers a new one if the view is used
        // again.
        unregisterHlsKeyListener();
        if (null != glSurfaceView) {
            // Stops the render thread before the reference is dropped.
            pauseGLSurfaceView();
            glSurfaceView = null;
        }
        // Methods that need these helpers return early from here on.
        touchHelper = null;
        statusHelper = null;


    }

    @Override
    public void releaseAndRecreateVR() {
        // Rebuilds the GL view and renderer while keeping the player and restoring the view angle.
        resetVRRender();
    }

    @Override
    public void replay() {

    }

    @Override
    public void requestSnapShot(Rect thumbnailRect, SnapShotCallback snapshotCallback) {
        // The callback is stored even when no snapshot is taken, and it is replaced by each call.
        this.snapShotCallback = snapshotCallback;
        if (player != null && snapshotCallback != null) {
            player.snapshot();
        }
    }

    /**
     * Sets startPending so the next prepare starts playback by itself, and IDLE so start() takes
     * the prepare path; the duration cache is cleared for the next source.
     */
    public void reset() {
        playerState = IDLE;
        startPending = true;
        if (player != null) {
            player.reset();
        }
        currentPosition = 0;
        durationCache = 0L;
    }

    @Override
    public void resumeGLSurfaceView() {
        if (glSurfaceView != null) {
            Logger.d(TAG, "resumeGLSurfaceView");
            glSurfaceView.onResume();
        }
    }

    @Override
    public void reusePlayerStart() {
        // Same path as start(), which prepares or starts depending on playerState.
        start();
    }

    @Override
    public void seekTo(int ms) {
        Logger.d(TAG, "seekTo " + ms);
        if (player != null) {
            player.seekTo(ms);
            seekAccurate = false;
        }
    }

    @Override
    public void setBusiness(String business, boolean sync) {
        // The arguments are ignored; the view is only reset.
        reset();
    }

    @Override
    public void setDualScreenEnabled(boolean v) {
        if (statusHelper == null) {
            return;
        }
        if (v) {
            statusHelper.setAliyunVRDisPlayMode(AliyunVRMode.DUAL_SCREEN);
        } else {
            statusHelper.setAliyunVRDisPlayMode(AliyunVRMode.SINGLE_SCREEN);
        }
    }

    @Override
    public void setExtraData(Map<String, String> extraData) {
        this.extraData = extraData;
    }

    @Override
    public void setGyroEnabled(boolean enable) {
        if (vrRender == null) {
            return;
        }
        this.gyroEnabled = enable;
        // Toggles the renderer's sensor input to match the stored flag.
        vrRender.isSensorEnable(enable);
    }

    @Override
    public void setHighBufferDuration(int highBufferDuration) {
        if (player != null) {
            PlayerConfig playerConfig = player.getConfig();
            if (playerConfig != null) {
                // Changes take effect by writing the whole config back to the player.
                playerConfig.mHighBufferDuration = highBufferDuration;
                player.setConfig(playerConfig);
            }
        }
    }

    @Override
    public void setLogCallback(MediaLogLevel level, final OnLogCallback callback) {
        VideoViewHelper.initLogging(getContext(), level, callback);
    }


    @Override
    public void setMaxBufferDuration(long maxBufferDuration) {
        if (player != null) {
            PlayerConfig playerConfig = player.getConfig();
            if (playerConfig != null) {
                // Narrowed to int for the config field.
                playerConfig.mMaxBufferDuration = (int) maxBufferDuration;
                player.setConfig(playerConfig);
            }
        }
    }

    @Override
    public void setMode(ScaleMode mode) {
        if (player == null) {
            return;
        }
        if (mode == ScaleMode.SCALE_ASPECT_FILL) {
            player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        } else if (mode == ScaleMode.SCALE_ASPECT_FIT) {
            player.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        } else if (mode == ScaleMode.SCALE_TO_FILL) {
            player.setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL);
        }
        // Redraws even when the mode matched no branch and the scale mode is unchanged.
        player.redraw();
    }

    @Override
    public void setMutePlay() {

        // Unlike setMuted, this sets mutePlay, which makes start and onPrepared skip the audio
        // focus request.
        mutePlay = true;
        if (player != null) {
            player.setMute(true);
        }
    }

    @Override
    public void setMuted(boolean enabled) {
        Logger.d(TAG, "setMuted: " + enabled);
        if (player != null) {
            // Does not touch mutePlay, so start() still requests audio focus.
            player.setMute(enabled);
        }
    }

    @Override
    public void setNetworkRetryCount(int retryCount) {
        // Non-positive counts are ignored and the current config stays.
        if (retryCount > 0) {
            if (player != null) {
                PlayerConfig playerConfig = player.getConfig();
                playerConfig.mNetworkRetryCount = retryCount;
                player.setConfig(playerConfig);
            }
        }
    }

    @Override
    public void setNetworkTimeout(int ms) {
        // Non-positive timeouts are ignored and the current config stays.
        if (ms > 0) {
            if (player != null) {
                PlayerConfig playerConfig = player.getConfig();
                playerConfig.mNetworkTimeout = ms;
                player.setConfig(playerConfig);
            }
        }
    }

    @Override
    public void setOnAudioFocusLossListener(OnAudioFocusLossListener l) {
        if (audioFocusHelper != null) {
            audioFocusHelper.setOnAudioFocusLossListener(l);
        }
    }

    @Override
    public void setOnBufferUpdateListener(OnBufferUpdateListener l) {
        this.bufferUpdateListener = l;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener l) {
        this.completionListener = l;
    }

    @Override
    public void setOnErrorListener(final OnErrorListener listener) {
        if (player == null) {
            return;
        }
        // Each call replaces the previous error listener. On error the GL view is paused before
        // the caller is told, and the error code is passed as its int value.
        player.setOnErrorListener(new IPlayer.OnErrorListener() {

            @Override
            public void onError(ErrorInfo errorInfo) {
                Logger.d(TAG, "onError, code = " + errorInfo.getCode() + " extra = " + errorInfo
                        .getExtra() + " msg = " + errorInfo.getMsg());

                pauseGLSurfaceView();
                if (listener != null) {
                    listener.onError(errorInfo.getCode().getValue(), errorInfo.getExtra(), errorInfo
                            .getMsg());
                }

            }


        });
    }

    @Override
    public void setOnHlsKeyGenerateListener(OnHlsKeyInfoListener l) {
        this.hlsKeyInfoListener = l;
    }

    @Override
    public void setOnInfoListener(OnMediaInfoListener l) {
        this.mediaInfoListener = l;
    }

    @Override
    public void setOnLoadingListener(final OnLoadingListener listener) {
        if (player == null) {
            return;
        }
        // Each call replaces the previous loading listener; the three events are relayed
        // unchanged.
        player.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            @Override
            public void onLoadingBegin() {
                Logger.d(TAG, "onLoadingBegin");
                if (listener != null) {
                    listener.onLoadingBegin();
                }
            }

            @Override
            public void onLoadingEnd() {
                Logger.d(TAG, "onLoadingEnd");
                if (listener != null) {
                    listener.onLoadingEnd();
                }
            }

            @Override
            public void onLoadingProgress(int progress, float networkSpeed) {
                if (listener != null) {
                    listener.onLoadingProgress(progress, networkSpeed);
                }
            }
        });
    }

    @Override
    public void setOnPauseListener(OnPauseListener l) {
        this.pauseListener = l;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        if (player == null) {
            return;
        }

        // Each call replaces the previous prepared listener, which drives the startPending handoff
        // from start().
        player.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Logger.d(TAG, "onPrepared");
                if (listener != null) {
                    listener.onPrepared();
                }
                // Marks the renderer status PREPARED; initVRRender left it IDLE.
                statusHelper.setAliyunVRStatus(AliyunVRStatus.PREPARED);
                // startPending was set by start() or reset(), and pause() or stop() clear it, so
                // this decides whether preparing ends playing or paused.
                if (startPending) {
                    startPending = false;
                    player.start();
                    if (!mutePlay) {
                        audioFocusHelper.requestFocus(true);
                    }
                    Logger.d(TAG, "start");
                } else {
                    // prepare 结束后就是 pause
                    dispatchPause();
                }

                // Re-arms the first-frame callback for this preparation.
                renderStarted = false;

            }
        });


    }

    @Override
    public void setOnRenderingListener(OnRenderingListener l) {
        if (player == null) {
            return;
        }
        this.renderingListener = l;
        // The renderingListener is stored only when a player exists; the player's rendering-start
        // event goes through notifyRenderingStart, which fires once per prepare.
        player.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                Logger.d(TAG, "onVideoRenderingStart");
                notifyRenderingStart();
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        if (player == null) {
            return;
        }
        // Each call replaces the previous seek listener.
        player.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {
                Logger.d(TAG, "onSeekComplete");
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }
        });
    }

    @Override
    public void setOnStartListener(OnStartListener l) {
        this.startListener = l;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        this.videoSizeListener = l;
    }

    @Override
    public void setOnVideoSourceChangedListener(OnVideoSourceChangedListener l) {
        this.sourceChangedListener = l;
    }

    @Override
    public void setPlayerScene(PlayerScene scene) {

    }

    @Override
    public void setSpeed(float speed) {
        // Only changes the player's speed when it differs from the current one.
        if (player != null && player.getSpeed() != speed) {
            Logger.d(TAG, "setSpeed:" + speed);
            player.setSpeed(speed);
        }
    }

    public void setTouchHelper() {
        // Switches interaction from device motion to touch; requires statusHelper, which exists
        // only between initVRRender and release.
        statusHelper.setAliyunVRInteractiveMode(AliyunVRMode.TOUCH);
    }

    @Override
    public void setVideoReferer(String referrer) {
        Logger.d(TAG, "setVideoReferer: " + referrer);
        if (player != null) {
            PlayerConfig playerConfig = player.getConfig();
            if (playerConfig != null) {
                playerConfig.mReferrer = referrer;
                player.setConfig(playerConfig);
            }
        }
    }

    /**
     * Loads a new source and rebuilds the VR view for it. The duration cache is cleared so
     * getDuration reads the new length, and the view is left in PREPARING until start() prepares
     * it.
     */
    @Override
    public void setVideoUrl(String url) {
        Logger.d(TAG, "setVideoUrl: " + url);
        playerState = UNKNOWN;
        durationCache = 0L;
        if (player != null) {
            if (videoSource == null) {
                videoSource = new UrlSource();
            }

            videoSource.setUri(url);
            player.setDataSource(videoSource);
            playerState = PREPARING;
            // 重建VR视图
            resetVRRender();
            if (null != sourceChangedListener) {
                sourceChangedListener.OnVideoSourceChanged();
            }
            // Registered anew on each URL, replacing the previous size listener.
            player.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(int width, int height) {
                    Logger.e(TAG, "setDefaultBufferSize when videoSizeChanged, width = [" + width + "], height = [" + height + "]");
                    // The stored size is what setDefaultBufferSize and onSizeChanged later use for
                    // the texture buffer and layout.
                    videoWidth = width;
                    videoHeight = height;
                    updateBufferSize(width, height);
                    updateFovScale();
                    // Each new video size resets the horizontal angle to the default based on the
                    // device angle.
                    applyDefaultDeltaX();
                    if (surfaceTexture != null) {
                        surfaceTexture.setDefaultBufferSize(width, height);
                    }
                    if (videoSizeListener != null) {
                        videoSizeListener.onVideoSizeChanged(width, height);
                    }

                }
            });
        }
    }

    @Override
    public void setVideoUserAgent(String userAgent) {
        Logger.d(TAG, "setVideoUserAgent: " + userAgent);
        if (player != null) {
            PlayerConfig playerConfig = player.getConfig();
            if (playerConfig != null) {
                playerConfig.mUserAgent = userAgent;
                player.setConfig(playerConfig);
            }
        }
    }

    @Override
    public void start() {
        // Restarts the GL render thread that pause or error may have stopped, and re-registers the
        // HLS key listener that release removes.
        resumeGLSurfaceView();
        registerHlsKeyListener();
        // Example: after stop() playerState is STOPED (5), so this prepares again with
        // startPending set and onPrepared starts playback; while PAUSED (4) the player starts
        // directly.
        if (playerState >= PREPARED && playerState != STOPED) {
            if (player != null) {
                player.start();
            }
            Logger.d(TAG, "start");

        } else {
            startPending = true;
            if (player != null) {
                player.prepare();
            }
            Logger.d(TAG, "prepare");
        }
        // Motion control is on while playing; pause, stop and completion turn it off.
        setGyroEnabled(true);
        // Muted play does not take audio focus.
        if (!mutePlay) {
            audioFocusHelper.requestFocus(true);
        }
    }

    /**
     * Clears startPending so a prepare in progress does not start playback, and clears the
     * duration cache and position for the next source.
     */
    @Override
    public void stop() {
        Logger.d(TAG, "stop");
        startPending = false;
        durationCache = 0L;
        if (player != null) {
            player.stop();
            // STOPED is only set when a player exists, so start() afterwards takes the prepare
            // path.
            playerState = STOPED;
        }
        currentPosition = 0;
        setGyroEnabled(false);
        audioFocusHelper.requestFocus(false);
    }

    @Override
    public void stopWithoutReset() {

    }


    /**
     * Posted by updateBufferSize with the size captured at posting time; it lays out the GL view
     * when it runs.
     */
    public class RestSurfaceLayoutTask implements Runnable {

        private int width;
        private int height;

        public RestSurfaceLayoutTask(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            resetSurfaceLayout(width, height);
        }
    }

    @Override
    public void setIgnoreAudioFocus() {
        if (audioFocusHelper != null) {
            audioFocusHelper.setIgnoreAudioFocus();
        }
    }

    /** The VR picture is drawn by the GL renderer, so only its surface view is resized. */
    @Override
    public void resetTextureViewSize(int width, int height) {
        unnamed.VideoViewRenderer.resetTextureViewSize(this, width, height);
    }

    @Override
    public void setAlphaRenderMode(AlphaRenderMode mode) {
        if (player == null || mode == null) {
            return;
        }
        IPlayer.AlphaRenderMode alphaRenderMode;
        // Maps the view's alpha layout onto the player's; any other value, including NONE, turns
        // alpha rendering off.
        switch (mode) {
            case RENDER_MODE_ALPHA_AT_BOTTOM:
                alphaRenderMode = IPlayer.AlphaRenderMode.RENDER_MODE_ALPHA_AT_BOTTOM;
                break;
            case RENDER_MODE_ALPHA_AT_TOP:
                alphaRenderMode = IPlayer.AlphaRenderMode.RENDER_MODE_ALPHA_AT_TOP;
                break;
            case RENDER_MODE_ALPHA_AT_LEFT:
                alphaRenderMode = IPlayer.AlphaRenderMode.RENDER_MODE_ALPHA_AT_LEFT;
                break;
            case RENDER_MODE_ALPHA_AT_RIGHT:
                alphaRenderMode = IPlayer.AlphaRenderMode.RENDER_MODE_ALPHA_AT_RIGHT;
                break;
            default:
                alphaRenderMode = IPlayer.AlphaRenderMode.RENDER_MODE_ALPHA_NONE;
                break;
        }
        player.setAlphaRenderMode(alphaRenderMode);
    }

    @Override
    public void setVideoBackgroundColor(int color) {
        if (player != null) {
            player.setVideoBackgroundColor(color);
        }
    }
}
