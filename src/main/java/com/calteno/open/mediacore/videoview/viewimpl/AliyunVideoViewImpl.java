/*
 * Wraps an AliPlayer in a FrameLayout that draws through a TextureView child and exposes it
 * through the IVideoView contract. The constructor makes the player user-data key, then the
 * player, then the TextureView, then the HLS key listener. Callers set a source with setVideoUrl
 * and call start. start prepares the player, and onPrepared starts playback when autoPlay is set.
 * Player callbacks update the shared playerState, currentPosition and cachedDuration fields and
 * pass events to the listener fields filled in by the setters. The Surface and SurfaceTexture can
 * outlive a TextureView detach when reuse is allowed, and release tears down everything, freeing
 * the player on a background thread.
 */
package com.calteno.open.mediacore.videoview.viewimpl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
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
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.ui.ResHelper;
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

import unnamed.VideoViewRenderer;

public class AliyunVideoViewImpl extends FrameLayout implements IVideoView {

    /**
     * When AndroidInstantRuntime.support returns true for a method's id string, that method passes
     * its arguments to this object and returns the result instead of running its own body. Each
     * anonymous listener below has its own field and repeats the same guard.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * The texture the current surface wraps. When canReuseSurface allows it, the texture is kept
     * across a TextureView detach so that onSurfaceTextureAvailable can attach it again.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * The Surface given to the player through setSurface. It is built from surfaceTexture and is
     * released before that texture in release.
     */
    private Surface surface;
    /**
     * The last known IPlayer state, or -1 for unknown. onStateChanged writes it, and so do
     * setVideoUrl, stop, reset, onPrepared and release, so it can run ahead of what the player
     * itself has reported. Every is* state query reads only this field.
     */
    private int playerState;
    private AliPlayer aliPlayer;
    private TextureView textureView;
    /**
     * start (on its prepare branch) and reset set this. onPrepared reads it once to decide between
     * starting playback and reporting a pause. pause, stop and release clear it, so a prepare
     * still in flight ends paused.
     */
    private boolean autoPlay;
    /**
     * Asks for one player redraw on the next TextureView frame update after a surface has been
     * attached.
     */
    private boolean needRedraw;
    private UrlSource urlSource;
    /**
     * Holds the first positive duration read from the player. stop() and setVideoUrl clear it so
     * the next source reads its duration again.
     */
    private long cachedDuration;
    /**
     * Gates notifyRenderingStart. onPrepared clears it, so the rendering listener fires once per
     * prepare. It starts as true, so no rendering event fires before the first prepare.
     */
    private boolean renderingStarted;
    /**
     * While true, canReuseSurface returns false. It starts as true, and both the available and
     * destroyed callbacks reset it to false, so reuse can happen only after the first surface has
     * been attached.
     */
    private boolean reuseSurfaceInterrupted;
    private AudioFocusHelper audioFocusHelper;
    /**
     * Position in milliseconds, taken from CurrentPosition info events. stop, reset and release
     * set it back to 0.
     */
    private int currentPosition;
    /**
     * The listener fields below are plain references set by their setters and read by the player
     * callbacks. A null listener means the event is dropped.
     */
    private OnVideoSourceChangedListener videoSourceChangedListener;
    private OnBufferUpdateListener bufferUpdateListener;
    private OnStartListener startListener;
    private OnPauseListener pauseListener;
    private OnHlsKeyInfoListener hlsKeyInfoListener;
    private SnapShotCallback snapShotCallback;
    /**
     * Created lazily by registerHlsKeyGenerator and registered with PlayerHlsKeyManager under
     * playerUserData. unregisterHlsKeyGenerator clears it, so the next register builds a new
     * instance.
     */
    private HlsKeyGenerator.OnKeyGenerateListener hlsKeyGenerateListener;
    private OnCompletionListener completionListener;
    private OnRenderingListener renderingListener;
    private OnMediaInfoListener mediaInfoListener;

    /**
     * 是否开启硬解码
     */
    private boolean hardwareDecoderEnabled = false;
    /**
     * getExtraData returns this map as is, and setExtraData replaces the reference outright.
     */
    private Map<String, String> extraData = new HashMap<>(4);
    /**
     * True when the latest seek went through accurateSeekTo, false after seekTo.
     */
    private boolean seekAccurate = false;
    /**
     * Key linking this view's player to its HLS key listener in PlayerHlsKeyManager.
     * initPlayerUserData sets it before initPlayer passes it to setUserData.
     */
    @NonNull
    private String playerUserData = "";

    /**
     * 是否需要静音播放
     */
    private boolean mutePlay = false;

    /**
     * When null, getPlayerScene reports PLAYER_SCENE_WATCH.
     */
    private PlayerScene playerScene;

    /**
     * Order matters here. initPlayerUserData must run before initPlayer tags the player with the
     * key and before registerHlsKeyGenerator registers under that same key. Running them in the
     * other order would register the listener under the empty default string.
     */
    public AliyunVideoViewImpl(Context context) {
        super(context);
        // -1 is the unknown state that isUnknown tests for.
        playerState = -1;
        autoPlay = false;
        needRedraw = true;
        renderingStarted = true;
        reuseSurfaceInterrupted = true;
        Logger.d("AliyunVideoViewImpl", "AliyunVideoViewImpl create");
        initPlayerUserData();
        initPlayer();
        initTextureView();
        registerHlsKeyGenerator();
        // The helper is given this view. start, cancelMutePlay, stop, release and onPrepared call
        // its requestFocus.
        audioFocusHelper = new AudioFocusHelper(context, this);
    }

    /**
     * Calls the pause listener directly. onPrepared uses this after setting playerState to paused,
     * which makes the paused branch of onStateChanged skip a second notification.
     */
    private void notifyPause() {
        if (AndroidInstantRuntime.support($ipChange, "24846")) {
            $ipChange.ipc$dispatch("24846", new Object[]{this});
            return;
        }
        if (pauseListener != null) {
            pauseListener.onPause();
        }
    }

    /**
     * Detaches all ten callbacks that initPlayer and the listener setters install, so no event
     * reaches this view once the player is handed off for release. It must run on the UI thread,
     * which AssertUtil.mustInUiThread checks.
     */
    private void removePlayerListeners() {
        if (AndroidInstantRuntime.support($ipChange, "24905")) {
            $ipChange.ipc$dispatch("24905", new Object[]{this});
            return;
        }
        AssertUtil.mustInUiThread();
        if (aliPlayer != null) {
            aliPlayer.setOnStateChangedListener(null);
            aliPlayer.setOnInfoListener(null);
            aliPlayer.setOnSeekCompleteListener(null);
            aliPlayer.setOnCompletionListener(null);
            aliPlayer.setOnSnapShotListener(null);
            aliPlayer.setOnPreparedListener(null);
            aliPlayer.setOnErrorListener(null);
            aliPlayer.setOnLoadingStatusListener(null);
            aliPlayer.setOnVideoSizeChangedListener(null);
            aliPlayer.setOnRenderingStartListener(null);
        }
    }

    /**
     * Builds the player from the application context and sets aspect-fit scaling. It starts with
     * hardware decoding off, matching the false default of hardwareDecoderEnabled, and turns
     * console logging off. It then installs the state, info and snapshot callbacks that feed the
     * shared fields.
     */
    private void initPlayer() {
        if (AndroidInstantRuntime.support($ipChange, "25114")) {
            $ipChange.ipc$dispatch("25114", new Object[]{this});
            return;
        }
        Logger.d("AliyunVideoViewImpl", "initAliyunPlayer");
        aliPlayer = AliPlayerFactory.createAliPlayer(getContext().getApplicationContext(), "DisableAnalytics");
        aliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        aliPlayer.enableHardwareDecoder(false);
        PlayerConfig _config = aliPlayer.getConfig();
        enableLog(false);
        aliPlayer.setConfig(_config);

        // 设置是否使用http2.0
        AliPlayerGlobalSettings.setUseHttp2(false);
        AliPlayerGlobalSettings.setOption(6, 0);
        AliPlayerGlobalSettings.setOption(9, 1);

        // Tags the player with the same key that registerHlsKeyGenerator uses in
        // PlayerHlsKeyManager.
        aliPlayer.setUserData(playerUserData);
        aliPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onStateChanged(int i) {
                if (AndroidInstantRuntime.support($ipChange, "24782")) {
                    $ipChange.ipc$dispatch("24782", new Object[]{this, i});
                    return;
                }
                Logger.d("AliyunVideoViewImpl", "onStateChanged " + i);
                // Only started, paused and completion reach listeners, and only on a change of
                // state. Comparing with the previous playerState drops repeats, so two started
                // reports in a row fire onStart once.
                switch (i) {
                    case IPlayer.idle:
                        break;
                    case IPlayer.initalized:
                        break;
                    case IPlayer.prepared:
                        break;
                    case IPlayer.started:
                        if (playerState != IPlayer.started) {
                            Logger.d("AliyunVideoViewImpl", "onStart");
                            if (startListener != null) {
                                startListener.onStart();
                            }
                        }
                        break;
                    case IPlayer.paused:
                        // stop sets playerState to stopped itself, so a paused report that follows
                        // a stop call is not passed on as a pause. A paused report after
                        // onPrepared already set paused is also suppressed.
                        if (playerState != IPlayer.paused && playerState != IPlayer.stopped) {
                            Logger.d("AliyunVideoViewImpl", "onPause");
                            if (pauseListener != null) {
                                pauseListener.onPause();
                            }
                        }
                        break;
                    case IPlayer.stopped:
                        break;
                    case IPlayer.completion:
                        if (playerState != IPlayer.completion) {
                            Logger.d("AliyunVideoViewImpl", "onCompletion");
                            if (completionListener != null) {
                                completionListener.onCompletion();
                            }
                        }
                        break;
                    case IPlayer.error:
                        break;
                    default:
                        break;
                }
                // Stored for every reported state, including those with no listener action, so the
                // next report compares against the latest one.
                playerState = i;
            }
        });

        aliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onInfo(InfoBean infoBean) {
                if (AndroidInstantRuntime.support($ipChange, "24810")) {
                    $ipChange.ipc$dispatch("24810", new Object[]{this, infoBean});
                    return;
                }
                switch (infoBean.getCode()) {
                    case LoopingStart:
                        Logger.d("AliyunVideoViewImpl", "LoopingStart " + infoBean.getExtraValue());
                        break;
                    case AutoPlayStart:
                        Logger.d("AliyunVideoViewImpl", "AutoPlayStart " + infoBean.getExtraValue());
                        break;
                    case CurrentPosition:
                        // Stored for getCurrentPosition, which returns this value without asking
                        // the player.
                        currentPosition = (int) infoBean.getExtraValue();
                        break;
                    case BufferedPosition:
                        // Percentage of the duration that is buffered. For example, 30000 ms
                        // buffered of 120000 ms gives 30000*100/120000 = 25. Results are clamped
                        // to 0..100. The check for a positive duration skips the update until one
                        // is known, which also avoids dividing by zero.
                        if (bufferUpdateListener != null && getDuration() > 0) {
                            int percent = (int) (infoBean.getExtraValue() * 100 / getDuration());
                            percent = Math.max(0, Math.min(percent, 100));
                            bufferUpdateListener.onBufferingUpdate(percent);
                        }
                        break;
                    default:
                        break;
                }
                // Every info event, including those handled above, is also passed on wrapped in
                // MediaInfoBean.
                if (mediaInfoListener != null) {
                    mediaInfoListener.onInfo(MediaInfoBean.create(infoBean));
                }
            }
        });
        // Snapshots asked for through requestSnapShot arrive here and go to the callback stored by
        // the most recent request.
        aliPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSnapShot(Bitmap bitmap, int width, int height) {
                if (AndroidInstantRuntime.support($ipChange, "24211")) {
                    $ipChange.ipc$dispatch("24211", new Object[]{this, bitmap, width, height});
                    return;
                }
                if (snapShotCallback != null) {
                    snapShotCallback.onSnapShot(bitmap, width, height);
                }
            }
        });
    }

    /**
     * Called from the constructor and again by start. An existing listener is reused, so repeated
     * calls register the same object under the same playerUserData key.
     */
    private void registerHlsKeyGenerator() {
        if (AndroidInstantRuntime.support($ipChange, "25142")) {
            $ipChange.ipc$dispatch("25142", new Object[]{this});
            return;
        }
        if (hlsKeyGenerateListener == null) {
            hlsKeyGenerateListener = new HlsKeyGenerator.OnKeyGenerateListener() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public byte[] getHlsKey(String keyGenUrl, String keyInfo) {
                    if (AndroidInstantRuntime.support($ipChange, "24336")) {
                        return (byte[]) $ipChange.ipc$dispatch("24336", new Object[]{this, keyGenUrl, keyInfo});
                    }
                    // Only the hash of the key URL is logged.
                    Logger.d("AliyunVideoViewImpl", "getHlsKey, keyGenUrl = " + keyGenUrl.hashCode());
                    if (hlsKeyInfoListener != null) {
                        return hlsKeyInfoListener.getHlsKey(keyGenUrl);
                    }
                    // With no OnHlsKeyInfoListener set, the player gets an empty key array.
                    return new byte[0];
                }

                @Override
                public void onHlsKeyInfoInit(String keyGenUrl, int time, String keyInfo) {
                    if (AndroidInstantRuntime.support($ipChange, "24350")) {
                        $ipChange.ipc$dispatch("24350", new Object[]{this, keyGenUrl, time, keyInfo});
                        return;
                    }
                    Logger.d("AliyunVideoViewImpl", "onHlsKeyInfoInit, keyGenUrl = " + keyGenUrl.hashCode() + " time = " + time);
                    if (hlsKeyInfoListener != null) {
                        hlsKeyInfoListener.onHlsKeyInfoInit(keyGenUrl, time);
                    }
                }
            };
        }
        PlayerHlsKeyManager.instance().addOnKeyGenerateListener(playerUserData, hlsKeyGenerateListener);
    }

    /**
     * Adds a TextureView child and links its surface lifecycle to the player. New textures are
     * attached, destroyed ones are detached or kept for reuse, and frame updates trigger the
     * pending redraw and the rendering-start notification.
     */
    private void initTextureView() {
        if (AndroidInstantRuntime.support($ipChange, "25228")) {
            $ipChange.ipc$dispatch("25228", new Object[]{this});
            return;
        }
        textureView = new TextureView(getContext());
        // Fills this layout in both directions.
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                if (AndroidInstantRuntime.support($ipChange, "24237")) {
                    $ipChange.ipc$dispatch("24237", new Object[]{this, surfaceTexture, i, i1});
                    return;
                }
                Logger.d("AliyunVideoViewImpl", "onSurfaceTextureAvailable, width = [" + i + "], height = [" + i1 + "]");
                // Reuse path. The first texture is adopted and wrapped in a Surface. On later
                // attaches, the kept texture is resized to the new view size and put back into the
                // TextureView in place of the new one, so the player keeps drawing into the same
                // Surface.
                if (canReuseSurface()) {
                    if (AliyunVideoViewImpl.this.surfaceTexture == null) {
                        AliyunVideoViewImpl.this.surfaceTexture = surfaceTexture;
                        surface = new Surface(AliyunVideoViewImpl.this.surfaceTexture);
                    } else if (textureView != null) {
                        AliyunVideoViewImpl.this.surfaceTexture.setDefaultBufferSize(i, i1);
                        textureView.setSurfaceTexture(AliyunVideoViewImpl.this.surfaceTexture);
                    }
                } else {
                    // Non-reuse path. Frees the previous Surface and any old texture that differs
                    // from the incoming one, then wraps the incoming texture in a new Surface.
                    if (surface != null) {
                        surface.release();
                    }
                    if (AliyunVideoViewImpl.this.surfaceTexture != null && AliyunVideoViewImpl.this.surfaceTexture != surfaceTexture) {
                        AliyunVideoViewImpl.this.surfaceTexture.release();
                    }
                    AliyunVideoViewImpl.this.surfaceTexture = surfaceTexture;
                    surface = new Surface(surfaceTexture);
                }
                // Marks a redraw for the next frame update and re-enables reuse for the next
                // detach.
                needRedraw = true;
                interruptReuseSurface(false);
                // The player gets the current surface and redraws right away, so a paused frame
                // shows again after the view is reattached.
                if (aliPlayer != null) {
                    aliPlayer.setSurface(surface);
                    aliPlayer.redraw();
                }
            }

            // 复用 surface 时返回 false，保留 SurfaceTexture 以便重新挂到 textureView 上
            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (AndroidInstantRuntime.support($ipChange, "24257")) {
                    return (boolean) $ipChange.ipc$dispatch("24257", new Object[]{this, surfaceTexture});
                }
                Logger.d("AliyunVideoViewImpl", "onSurfaceTextureDestroyed");
                // Reuse is decided before interruptReuseSurface(false) resets the flag, so an
                // interrupt set by a caller affects only this one destroy.
                boolean retValue = canReuseSurface();
                if (!retValue) {
                    // When reuse is not allowed, the Surface is freed and the texture reference
                    // dropped. The TextureView frees the texture itself because the method then
                    // returns true.
                    if (surface != null) {
                        surface.release();
                        AliyunVideoViewImpl.this.surfaceTexture = null;
                    }
                }
                if (aliPlayer != null) {
                    // The player is detached from the surface whether or not the texture is kept.
                    aliPlayer.setSurface(null);
                }
                interruptReuseSurface(false);
                return !retValue;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                if (AndroidInstantRuntime.support($ipChange, "24268")) {
                    $ipChange.ipc$dispatch("24268", new Object[]{this, surfaceTexture, i, i1});
                    return;
                }
                Logger.d("AliyunVideoViewImpl", "onSurfaceTextureSizeChanged, width = [" + i + "], height = [" + i1 + "]");
                // The player redraws for the new view size.
                if (aliPlayer != null) {
                    aliPlayer.redraw();
                }
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                if (AndroidInstantRuntime.support($ipChange, "24316")) {
                    $ipChange.ipc$dispatch("24316", new Object[]{this, surfaceTexture});
                    return;
                }
                // The redraw set up by a surface attach runs on the first frame update only. Every
                // update then calls notifyRenderingStart, which does anything only while
                // renderingStarted is false.
                if (aliPlayer != null && needRedraw) {
                    aliPlayer.redraw();
                    needRedraw = false;
                }
                notifyRenderingStart();
            }
        });
    }

    /**
     * Reuse needs API level 16 or later, where TextureView.setSurfaceTexture exists, and no
     * pending interrupt.
     */
    private boolean canReuseSurface() {
        if (AndroidInstantRuntime.support($ipChange, "25559")) {
            return (boolean) $ipChange.ipc$dispatch("25559", new Object[]{this});
        }
        return Build.VERSION.SDK_INT >= 16 && !reuseSurfaceInterrupted;
    }

    /**
     * Reads the ip field from the player's CONNECT_INFO JSON string. Input without the substring
     * ip returns null without being parsed. A null input or malformed JSON is caught and also
     * returns null. optString returns an empty string when the substring appears but no ip key
     * does.
     */
    private String parseIp(String connectInfo) {
        if (AndroidInstantRuntime.support($ipChange, "25715")) {
            return (String) $ipChange.ipc$dispatch("25715", new Object[]{this, connectInfo});
        }
        try {
            if (connectInfo.contains("ip")) {
                JSONObject jsonObject = new JSONObject(connectInfo);
                return jsonObject.optString("ip");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return null;
    }

    /**
     * Removes the registration keyed by playerUserData and drops the listener, so a later
     * registerHlsKeyGenerator creates a new one.
     */
    private void unregisterHlsKeyGenerator() {
        if (AndroidInstantRuntime.support($ipChange, "25756")) {
            $ipChange.ipc$dispatch("25756", new Object[]{this});
            return;
        }
        PlayerHlsKeyManager.instance().removeOnKeyGenerateListener(playerUserData);
        hlsKeyGenerateListener = null;
    }

    /**
     * Listeners are removed on the calling thread before player.release runs on a ThreadManager
     * worker, so no callback reaches this view while the release runs. The player is copied into a
     * local because release sets aliPlayer to null right after this returns.
     */
    private void releasePlayerAsync() {
        if (AndroidInstantRuntime.support($ipChange, "25762")) {
            $ipChange.ipc$dispatch("25762", new Object[]{this});
            return;
        }
        removePlayerListeners();
        final AliPlayer player = aliPlayer;
        if (player != null) {
            ThreadManager.execute(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "24196")) {
                        $ipChange.ipc$dispatch("24196", new Object[]{this});
                        return;
                    }
                    player.release();
                }
            });
        }
    }

    /**
     * Reached from the player's rendering-start callback and from each TextureView frame update.
     * Whichever comes first after a prepare fires the listener, and later calls do nothing until
     * the next prepare.
     */
    private void notifyRenderingStart() {
        if (AndroidInstantRuntime.support($ipChange, "25776")) {
            $ipChange.ipc$dispatch("25776", new Object[]{this});
            return;
        }
        if (!renderingStarted) {
            renderingStarted = true;
            if (renderingListener != null) {
                renderingListener.onVideoRenderingStart();
            }
        }
    }

    /**
     * Seeks in accurate mode. The flag is set only when a player exists.
     */
    @Override
    public void accurateSeekTo(long time) {
        if (AndroidInstantRuntime.support($ipChange, "24831")) {
            $ipChange.ipc$dispatch("24831", new Object[]{this, time});
            return;
        }
        Logger.d("AliyunVideoViewImpl", "accurateSeekTo " + time);
        if (aliPlayer != null) {
            aliPlayer.seekTo(time, IPlayer.SeekMode.Accurate);
            seekAccurate = true;
        }
    }

    @Override
    public void addCustomHeaders(String[] headers) {
        if (AndroidInstantRuntime.support($ipChange, "24841")) {
            $ipChange.ipc$dispatch("24841", new Object[]{this, headers});
            return;
        }
        VideoUtil.addCustomHeaders(aliPlayer, headers);
    }

    /**
     * Undoes setMutePlay. It clears the flag that start and onPrepared check before asking for
     * audio focus, unmutes the player and asks for focus now.
     */
    @Override
    public void cancelMutePlay() {
        if (AndroidInstantRuntime.support($ipChange, "24881")) {
            $ipChange.ipc$dispatch("24881", new Object[]{this});
            return;
        }
        mutePlay = false;
        if (aliPlayer != null) {
            aliPlayer.setMute(false);
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.requestFocus(true);
        }
    }

    /**
     * Both seek directions are reported as supported, whatever the source.
     */
    @Override
    public boolean canSeekBackward() {
        if (AndroidInstantRuntime.support($ipChange, "24850")) {
            return (boolean) $ipChange.ipc$dispatch("24850", new Object[]{this});
        }
        return true;
    }

    @Override
    public boolean canSeekForward() {
        if (AndroidInstantRuntime.support($ipChange, "24874")) {
            return (boolean) $ipChange.ipc$dispatch("24874", new Object[]{this});
        }
        return true;
    }

    @Override
    public void clearScreen() {
        if (AndroidInstantRuntime.support($ipChange, "24952")) {
            $ipChange.ipc$dispatch("24952", new Object[]{this});
            return;
        }
        if (aliPlayer != null) {
            aliPlayer.clearScreen();
        }
    }

    /**
     * 是否开启硬解码
     */
    @Override
    public void enableHardwareDecoder(boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "24963")) {
            $ipChange.ipc$dispatch("24963", new Object[]{this, enable});
            return;
        }
        // With no player, the flag is left as it was, so isHardwareDecoder keeps reporting the
        // earlier value.
        if (aliPlayer == null) {
            return;
        }
        hardwareDecoderEnabled = enable;
        aliPlayer.enableHardwareDecoder(enable);
    }

    /**
     * @param enabled Trigger this method when you want to enable log.
     */
    @Override
    public void enableLog(boolean enabled) {
        if (AndroidInstantRuntime.support($ipChange, "24977")) {
            $ipChange.ipc$dispatch("24977", new Object[]{this, enabled});
            return;
        }
        // Passes the setting to VideoViewHelper. initPlayer calls this with false during setup.
        VideoViewHelper.configureConsoleLog(getContext(), enabled);
    }

    @Override
    public void enableVRTouch(boolean enable) {
        if (AndroidInstantRuntime.support($ipChange, "24986")) {
            $ipChange.ipc$dispatch("24986", new Object[]{this, enable});
        }
    }

    @Override
    public int getCurrentPosition() {
        if (AndroidInstantRuntime.support($ipChange, "24994")) {
            return (int) $ipChange.ipc$dispatch("24994", new Object[]{this});
        }
        // Returns the value cached from CurrentPosition info events, not a live query, so it lags
        // the player by up to one info event.
        return currentPosition;
    }

    @Override
    public int getDuration() {
        if (AndroidInstantRuntime.support($ipChange, "25000")) {
            return (int) $ipChange.ipc$dispatch("25000", new Object[]{this});
        }
        // Asks the player only while the cache is zero or negative. For example, a player
        // reporting -1 before prepare leaves the cache at -1, the method returns 0, and the next
        // call asks again. Once 90000 is read, later calls return 90000 without asking.
        if (aliPlayer != null && cachedDuration <= 0) {
            cachedDuration = aliPlayer.getDuration();
        }
        return cachedDuration >= 0 ? (int) cachedDuration : 0;
    }

    @Override
    public Map<String, String> getExtraData() {
        if (AndroidInstantRuntime.support($ipChange, "25034")) {
            return (Map) $ipChange.ipc$dispatch("25034", new Object[]{this});
        }
        return extraData;
    }

    @Override
    public int getPlayerScene() {
        if (AndroidInstantRuntime.support($ipChange, "25047")) {
            return (int) $ipChange.ipc$dispatch("25047", new Object[]{this});
        }
        // Falls back to the watch scene when no scene has been set, then returns the enum's int
        // value.
        PlayerScene scene = playerScene == null ? PlayerScene.PLAYER_SCENE_WATCH : playerScene;
        return scene.getValue();
    }

    @Override
    public String getPropertyKey(MediaPropertyKey key) {
        if (AndroidInstantRuntime.support($ipChange, "25057")) {
            return (String) $ipChange.ipc$dispatch("25057", new Object[]{this, key});
        }
        // IP is the only key answered. Any other key, or IP with no player, gives null.
        switch (key) {
            case IP:
                if (aliPlayer != null) {
                    String connectInfo = aliPlayer.getPropertyString(IPlayer.PropertyKey.CONNECT_INFO);
                    return parseIp(connectInfo);
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public float getSpeed() {
        if (AndroidInstantRuntime.support($ipChange, "25064")) {
            return (float) $ipChange.ipc$dispatch("25064", new Object[]{this});
        }
        // Reports 1, normal speed, when there is no player.
        if (aliPlayer != null) {
            Logger.d("AliyunVideoViewImpl", "getSpeed:" + aliPlayer.getSpeed());
            return aliPlayer.getSpeed();
        }
        return 1;
    }

    @Override
    public String getType() {
        if (AndroidInstantRuntime.support($ipChange, "25071")) {
            return (String) $ipChange.ipc$dispatch("25071", new Object[]{this});
        }
        return "aliplayer";
    }

    @Override
    public String getVersion() {
        if (AndroidInstantRuntime.support($ipChange, "25085")) {
            return (String) $ipChange.ipc$dispatch("25085", new Object[]{this});
        }
        return AliPlayerFactory.getSdkVersion();
    }

    @Override
    public View getVideoView() {
        if (AndroidInstantRuntime.support($ipChange, "25099")) {
            return (View) $ipChange.ipc$dispatch("25099", new Object[]{this});
        }
        // The view itself is the render target that callers add to their layout.
        return this;
    }

    @Override
    public String getVideoUrl() {
        if (AndroidInstantRuntime.support($ipChange, "25090")) {
            return (String) $ipChange.ipc$dispatch("25090", new Object[]{this});
        }
        // Reads the URI back from the reused UrlSource. It is null before the first setVideoUrl
        // with a player and after release.
        return urlSource != null ? urlSource.getUri() : null;
    }

    @Override
    public boolean handleTouchEvent(MotionEvent event) {
        if (AndroidInstantRuntime.support($ipChange, "25105")) {
            return (boolean) $ipChange.ipc$dispatch("25105", new Object[]{this, event});
        }
        // Touch events are never consumed here.
        return false;
    }

    /**
     * Runs from the constructor before initPlayer, so aliPlayer is still null while an override of
     * this method runs.
     */
    protected void initPlayerUserData() {
        if (AndroidInstantRuntime.support($ipChange, "25223")) {
            $ipChange.ipc$dispatch("25223", new Object[]{this});
            return;
        }
        playerUserData = MediaUtils.generatePlayerUserData();
    }

    @Override
    public void interruptReuseSurface(boolean interrupted) {
        if (AndroidInstantRuntime.support($ipChange, "25237")) {
            $ipChange.ipc$dispatch("25237", new Object[]{this, interrupted});
            return;
        }
        // Read by the next surface-available or surface-destroyed callback, and both set it back
        // to false afterwards.
        reuseSurfaceInterrupted = interrupted;
    }

    @Override
    public boolean isDualScreenEnabled() {
        if (AndroidInstantRuntime.support($ipChange, "25243")) {
            return (boolean) $ipChange.ipc$dispatch("25243", new Object[]{this});
        }
        return false;
    }

    @Override
    public boolean isGyroEnabled() {
        if (AndroidInstantRuntime.support($ipChange, "25274")) {
            return (boolean) $ipChange.ipc$dispatch("25274", new Object[]{this});
        }
        return false;
    }

    @Override
    public boolean isHardwareDecoder() {
        if (AndroidInstantRuntime.support($ipChange, "25280")) {
            return (boolean) $ipChange.ipc$dispatch("25280", new Object[]{this});
        }
        return hardwareDecoderEnabled;
    }

    @Override
    public boolean isMute() {
        if (AndroidInstantRuntime.support($ipChange, "25401")) {
            return (boolean) $ipChange.ipc$dispatch("25401", new Object[]{this});
        }
        if (aliPlayer != null) {
            return aliPlayer.isMute();
        }
        return false;
    }

    @Override
    public boolean isMutePlay() {
        if (AndroidInstantRuntime.support($ipChange, "25423")) {
            return (boolean) $ipChange.ipc$dispatch("25423", new Object[]{this});
        }
        return mutePlay;
    }

    @Override
    public boolean isPaused() {
        if (AndroidInstantRuntime.support($ipChange, "25430")) {
            return (boolean) $ipChange.ipc$dispatch("25430", new Object[]{this});
        }
        // Only the cached state is checked. onPrepared writes paused here when autoPlay is off.
        return playerState == IPlayer.paused;
    }

    @Override
    public boolean isPlaying() {
        if (AndroidInstantRuntime.support($ipChange, "25483")) {
            return (boolean) $ipChange.ipc$dispatch("25483", new Object[]{this});
        }
        // A prepared state also counts as playing.
        return playerState == IPlayer.started || playerState == IPlayer.prepared;
    }

    @Override
    public boolean isPreparing() {
        if (AndroidInstantRuntime.support($ipChange, "25512")) {
            return (boolean) $ipChange.ipc$dispatch("25512", new Object[]{this});
        }
        // Idle and initialized count as preparing. The -1 state is reported by isUnknown instead.
        return playerState == IPlayer.idle || playerState == IPlayer.initalized;
    }

    @Override
    public boolean isSeekAccurate() {
        if (AndroidInstantRuntime.support($ipChange, "25541")) {
            return (boolean) $ipChange.ipc$dispatch("25541", new Object[]{this});
        }
        return seekAccurate;
    }

    @Override
    public boolean isStopped() {
        if (AndroidInstantRuntime.support($ipChange, "25548")) {
            return (boolean) $ipChange.ipc$dispatch("25548", new Object[]{this});
        }
        return playerState == IPlayer.stopped;
    }

    @Override
    public boolean isUnknown() {
        if (AndroidInstantRuntime.support($ipChange, "25601")) {
            return (boolean) $ipChange.ipc$dispatch("25601", new Object[]{this});
        }
        return playerState == -1;
    }

    @Override
    public boolean isVRTouch() {
        if (AndroidInstantRuntime.support($ipChange, "25651")) {
            return (boolean) $ipChange.ipc$dispatch("25651", new Object[]{this});
        }
        return false;
    }

    /**
     * Clearing autoPlay makes a prepare still in flight end paused instead of starting playback.
     */
    @Override
    public void pause() {
        if (AndroidInstantRuntime.support($ipChange, "25736")) {
            $ipChange.ipc$dispatch("25736", new Object[]{this});
            return;
        }
        Logger.d("AliyunVideoViewImpl", "pause");
        autoPlay = false;
        if (aliPlayer != null) {
            aliPlayer.pause();
        }
    }

    @Override
    public void pauseGLSurfaceView() {
        VideoViewRenderer.pause(this);
    }

    @Override
    public void recordRetryStart() {
        if (AndroidInstantRuntime.support($ipChange, "25744")) {
            $ipChange.ipc$dispatch("25744", new Object[]{this});
        }
    }

    /**
     * Teardown order: give up audio focus, hand the player to the background release, free the
     * Surface before its SurfaceTexture, clear the cached state, then unregister the HLS key
     * listener under playerUserData. The TextureView reference is dropped, but the child view is
     * not removed from the layout.
     */
    @Override
    public void release() {
        if (AndroidInstantRuntime.support($ipChange, "25749")) {
            $ipChange.ipc$dispatch("25749", new Object[]{this});
            return;
        }
        Logger.d("AliyunVideoViewImpl", "release");
        autoPlay = false;
        audioFocusHelper.requestFocus(false);
        if (aliPlayer != null) {
            releasePlayerAsync();
            // Set to null at once, so later calls see no player while the release runs on the
            // worker thread.
            aliPlayer = null;
        }
        textureView = null;
        if (surface != null) {
            surface.release();
        }
        surface = null;
        if (surfaceTexture != null) {
            surfaceTexture.release();
        }
        surfaceTexture = null;
        currentPosition = 0;
        playerState = -1;
        urlSource = null;
        unregisterHlsKeyGenerator();
    }

    @Override
    public void releaseAndRecreateVR() {
        VideoViewRenderer.release(this);
    }

    @Override
    public void replay() {
        if (AndroidInstantRuntime.support($ipChange, "25801")) {
            $ipChange.ipc$dispatch("25801", new Object[]{this});
        }
    }

    @Override
    public void requestSnapShot(Rect rect, SnapShotCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "25807")) {
            $ipChange.ipc$dispatch("25807", new Object[]{this, rect, callback});
            return;
        }
        // The callback is stored even with no player. A null callback skips the snapshot request.
        snapShotCallback = callback;
        if (aliPlayer != null && snapShotCallback != null) {
            aliPlayer.snapshot();
        }
    }

    /**
     * Returns the player to idle and sets autoPlay, so onPrepared starts playback when the next
     * prepare finishes. The duration cache is not cleared here.
     */
    public void reset() {
        if (AndroidInstantRuntime.support($ipChange, "25823")) {
            $ipChange.ipc$dispatch("25823", new Object[]{this});
            return;
        }
        playerState = IPlayer.idle;
        autoPlay = true;
        if (aliPlayer != null) {
            aliPlayer.reset();
        }
        currentPosition = 0;
    }

    @Override
    public void resetTextureViewSize(int width, int height) {
        VideoViewRenderer.resetTextureViewSize(this, width, height);
    }

    @Override
    public void resumeGLSurfaceView() {
        VideoViewRenderer.resume(this);
    }

    @Override
    public void reusePlayerStart() {
        if (AndroidInstantRuntime.support($ipChange, "25865")) {
            $ipChange.ipc$dispatch("25865", new Object[]{this});
            return;
        }
        // Reusing the player starts it the same way as start.
        start();
    }

    @Override
    public void seekTo(int msec) {
        if (AndroidInstantRuntime.support($ipChange, "25872")) {
            $ipChange.ipc$dispatch("25872", new Object[]{this, msec});
            return;
        }
        Logger.d("AliyunVideoViewImpl", "seekTo " + msec);
        if (aliPlayer != null) {
            // Seeks in the default mode and records that the latest seek was not accurate.
            aliPlayer.seekTo(msec);
            seekAccurate = false;
        }
    }

    @Override
    public void setAlphaRenderMode(AlphaRenderMode mode) {
        if (AndroidInstantRuntime.support($ipChange, "25905")) {
            $ipChange.ipc$dispatch("25905", new Object[]{this, mode});
            return;
        }
        if (aliPlayer != null) {
            if (textureView != null) {
                // The TextureView is opaque only for RENDER_MODE_ALPHA_NONE, so the alpha modes
                // can let content behind the view show through.
                textureView.setOpaque(mode == AlphaRenderMode.RENDER_MODE_ALPHA_NONE);
            }
            IPlayer.AlphaRenderMode alphaRenderMode;
            // Maps the view's enum onto the player's. Any value outside the four placements
            // becomes RENDER_MODE_ALPHA_NONE.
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
            aliPlayer.setAlphaRenderMode(alphaRenderMode);
        }
    }

    @Override
    public void setBusiness(String bizName, boolean isInEffectRoom) {
        if (AndroidInstantRuntime.support($ipChange, "25919")) {
            $ipChange.ipc$dispatch("25919", new Object[]{this, bizName, isInEffectRoom});
            return;
        }
        // bizName is not used. Inside an effect room, the player is reset to idle with autoPlay
        // set.
        if (isInEffectRoom) {
            reset();
        }
    }

    @Override
    public void setDualScreenEnabled(boolean enabled) {
        if (AndroidInstantRuntime.support($ipChange, "25954")) {
            $ipChange.ipc$dispatch("25954", new Object[]{this, enabled});
        }
    }

    @Override
    public void setExtraData(Map<String, String> extraData) {
        if (AndroidInstantRuntime.support($ipChange, "25961")) {
            $ipChange.ipc$dispatch("25961", new Object[]{this, extraData});
            return;
        }
        this.extraData = extraData;
    }

    @Override
    public void setGyroEnabled(boolean enabled) {
        if (AndroidInstantRuntime.support($ipChange, "26002")) {
            $ipChange.ipc$dispatch("26002", new Object[]{this, enabled});
        }
    }

    @Override
    public void setHighBufferDuration(int bufferDuration) {
        if (AndroidInstantRuntime.support($ipChange, "26028")) {
            $ipChange.ipc$dispatch("26028", new Object[]{this, bufferDuration});
            return;
        }
        if (aliPlayer != null) {
            // Each config setter reads the PlayerConfig, changes one field and writes the whole
            // config back. Nothing happens without a player or a config.
            PlayerConfig _config = aliPlayer.getConfig();
            if (_config != null) {
                _config.mHighBufferDuration = bufferDuration;
                aliPlayer.setConfig(_config);
            }
        }
    }

    @Override
    public void setIgnoreAudioFocus() {
        if (AndroidInstantRuntime.support($ipChange, "26046")) {
            $ipChange.ipc$dispatch("26046", new Object[]{this});
            return;
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.setIgnoreAudioFocus();
        }
    }

    @Override
    public void setLogCallback(MediaLogLevel logLevel, OnLogCallback callback) {
        if (AndroidInstantRuntime.support($ipChange, "26052")) {
            $ipChange.ipc$dispatch("26052", new Object[]{this, logLevel, callback});
            return;
        }
        VideoViewHelper.initLogging(getContext(), logLevel, callback);
    }

    @Override
    public void setMaxBufferDuration(long maxBufferDuration) {
        if (AndroidInstantRuntime.support($ipChange, "26060")) {
            $ipChange.ipc$dispatch("26060", new Object[]{this, maxBufferDuration});
            return;
        }
        if (aliPlayer != null) {
            PlayerConfig _config = aliPlayer.getConfig();
            if (_config != null) {
                // The config field is an int, so the long argument is narrowed.
                _config.mMaxBufferDuration = (int) maxBufferDuration;
                aliPlayer.setConfig(_config);
            }
        }
    }

    @Override
    public void setMode(ScaleMode mode) {
        if (AndroidInstantRuntime.support($ipChange, "26344")) {
            $ipChange.ipc$dispatch("26344", new Object[]{this, mode});
            return;
        }
        if (aliPlayer == null) {
            return;
        }
        // A mode other than these three leaves the scale mode unchanged but still triggers a
        // redraw.
        if (mode == ScaleMode.SCALE_ASPECT_FILL) {
            aliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
        } else if (mode == ScaleMode.SCALE_ASPECT_FIT) {
            aliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
        } else if (mode == ScaleMode.SCALE_TO_FILL) {
            aliPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL);
        }
        aliPlayer.redraw();
    }

    @Override
    public void setMutePlay() {
        if (AndroidInstantRuntime.support($ipChange, "26354")) {
            $ipChange.ipc$dispatch("26354", new Object[]{this});
            return;
        }
        // Sets the flag that stops start and onPrepared from asking for audio focus, and mutes the
        // player.
        mutePlay = true;
        if (aliPlayer != null) {
            aliPlayer.setMute(true);
        }
    }

    @Override
    public void setMuted(boolean mute) {
        if (AndroidInstantRuntime.support($ipChange, "26371")) {
            $ipChange.ipc$dispatch("26371", new Object[]{this, mute});
            return;
        }
        Logger.d("AliyunVideoViewImpl", "setMuted: " + mute);
        if (aliPlayer != null) {
            // Unlike setMutePlay, this leaves mutePlay and audio focus as they are.
            aliPlayer.setMute(mute);
        }
    }

    @Override
    public void setNetworkRetryCount(int count) {
        if (AndroidInstantRuntime.support($ipChange, "26379")) {
            $ipChange.ipc$dispatch("26379", new Object[]{this, count});
            return;
        }
        // Zero or negative counts are ignored and the current config is kept.
        if (count > 0) {
            if (aliPlayer != null) {
                PlayerConfig _config = aliPlayer.getConfig();
                _config.mNetworkRetryCount = count;
                aliPlayer.setConfig(_config);
            }
        }
    }

    @Override
    public void setNetworkTimeout(int time) {
        if (AndroidInstantRuntime.support($ipChange, "26388")) {
            $ipChange.ipc$dispatch("26388", new Object[]{this, time});
            return;
        }
        // Zero or negative timeouts are ignored and the current config is kept.
        if (time > 0) {
            if (aliPlayer != null) {
                PlayerConfig _config = aliPlayer.getConfig();
                _config.mNetworkTimeout = time;
                aliPlayer.setConfig(_config);
            }
        }
    }

    @Override
    public void setOnAudioFocusLossListener(OnAudioFocusLossListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26395")) {
            $ipChange.ipc$dispatch("26395", new Object[]{this, listener});
            return;
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.setOnAudioFocusLossListener(listener);
        }
    }

    @Override
    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26400")) {
            $ipChange.ipc$dispatch("26400", new Object[]{this, listener});
            return;
        }
        bufferUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26404")) {
            $ipChange.ipc$dispatch("26404", new Object[]{this, listener});
            return;
        }
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26411")) {
            $ipChange.ipc$dispatch("26411", new Object[]{this, listener});
            return;
        }
        if (aliPlayer == null) {
            return;
        }
        // Replaces any earlier error callback. The listener is captured by the anonymous class
        // rather than stored in a field, and removePlayerListeners detaches it on release.
        aliPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (AndroidInstantRuntime.support($ipChange, "24447")) {
                    $ipChange.ipc$dispatch("24447", new Object[]{this, errorInfo});
                    return;
                }
                Logger.d("AliyunVideoViewImpl",
                        "onError, code = " + errorInfo.getCode() + " extra = " + errorInfo.getExtra() + " msg = " + errorInfo.getMsg());
                // When MediaCoreAguaUtils.enableErrorStateStopVideo returns true, the player is
                // stopped before the listener hears of the error. playerState is not updated here.
                if (aliPlayer != null && MediaCoreAguaUtils.enableErrorStateStopVideo()) {
                    aliPlayer.stop();
                }
                if (listener != null) {
                    // The SDK error code enum is turned into its int value before being passed on.
                    listener.onError(errorInfo.getCode().getValue(), errorInfo.getExtra(), errorInfo.getMsg());
                }
            }
        });
    }

    @Override
    public void setOnHlsKeyGenerateListener(OnHlsKeyInfoListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26416")) {
            $ipChange.ipc$dispatch("26416", new Object[]{this, listener});
            return;
        }
        hlsKeyInfoListener = listener;
    }

    @Override
    public void setOnInfoListener(OnMediaInfoListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26547")) {
            $ipChange.ipc$dispatch("26547", new Object[]{this, listener});
            return;
        }
        mediaInfoListener = listener;
    }

    @Override
    public void setOnLoadingListener(OnLoadingListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26559")) {
            $ipChange.ipc$dispatch("26559", new Object[]{this, listener});
            return;
        }
        if (aliPlayer == null) {
            return;
        }
        // Each loading event is logged, apart from progress, and passed on to the captured
        // listener.
        aliPlayer.setOnLoadingStatusListener(new IPlayer.OnLoadingStatusListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onLoadingBegin() {
                if (AndroidInstantRuntime.support($ipChange, "24707")) {
                    $ipChange.ipc$dispatch("24707", new Object[]{this});
                    return;
                }
                Logger.d("AliyunVideoViewImpl", "onLoadingBegin");
                if (listener != null) {
                    listener.onLoadingBegin();
                }

            }

            @Override
            public void onLoadingProgress(int percent, float kbps) {
                if (AndroidInstantRuntime.support($ipChange, "24729")) {
                    $ipChange.ipc$dispatch("24729", new Object[]{this, percent, kbps});
                    return;
                }
                if (listener != null) {
                    listener.onLoadingProgress(percent, kbps);
                }

            }

            @Override
            public void onLoadingEnd() {
                if (AndroidInstantRuntime.support($ipChange, "24715")) {
                    $ipChange.ipc$dispatch("24715", new Object[]{this});
                    return;
                }
                Logger.d("AliyunVideoViewImpl", "onLoadingEnd");
                if (listener != null) {
                    listener.onLoadingEnd();
                }
            }
        });
    }

    @Override
    public void setOnPauseListener(OnPauseListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26566")) {
            $ipChange.ipc$dispatch("26566", new Object[]{this, listener});
            return;
        }
        pauseListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26684")) {
            $ipChange.ipc$dispatch("26684", new Object[]{this, listener});
            return;
        }
        if (aliPlayer == null) {
            return;
        }
        // Installs the callback that ends a prepare started by start. It is the only place where
        // autoPlay decides between playing and pausing.
        aliPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onPrepared() {
                if (AndroidInstantRuntime.support($ipChange, "24382")) {
                    $ipChange.ipc$dispatch("24382", new Object[]{this});
                    return;
                }
                Logger.d("AliyunVideoViewImpl", "onPrepared");
                if (listener != null) {
                    listener.onPrepared();
                }
                // autoPlay is used once. Playback starts and audio focus is requested unless mute
                // play is set. Otherwise playerState becomes paused before notifyPause, so the
                // player's own paused report is not passed on a second time.
                if (autoPlay) {
                    autoPlay = false;
                    aliPlayer.start();
                    if (!mutePlay) {
                        audioFocusHelper.requestFocus(true);
                    }
                    Logger.d("AliyunVideoViewImpl", "start");
                } else {
                    playerState = IPlayer.paused;
                    notifyPause();
                }
                // Re-arms the rendering-start notification for this prepare, so the first frame
                // event of the new playback reaches the rendering listener.
                renderingStarted = false;
            }
        });
    }

    @Override
    public void setOnRenderingListener(OnRenderingListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26715")) {
            $ipChange.ipc$dispatch("26715", new Object[]{this, listener});
            return;
        }
        if (aliPlayer == null) {
            return;
        }
        // The listener field is stored only when a player exists. notifyRenderingStart also reads
        // it from the TextureView frame path.
        renderingListener = listener;
        aliPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onRenderingStart() {
                if (AndroidInstantRuntime.support($ipChange, "24602")) {
                    $ipChange.ipc$dispatch("24602", new Object[]{this});
                    return;
                }
                Logger.d("AliyunVideoViewImpl", "onVideoRenderingStart");
                notifyRenderingStart();
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26726")) {
            $ipChange.ipc$dispatch("26726", new Object[]{this, listener});
            return;
        }
        if (aliPlayer == null) {
            return;
        }
        aliPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSeekComplete() {
                if (AndroidInstantRuntime.support($ipChange, "24545")) {
                    $ipChange.ipc$dispatch("24545", new Object[]{this});
                    return;
                }
                Logger.d("AliyunVideoViewImpl", "onSeekComplete");
                if (listener != null) {
                    listener.onSeekComplete();
                }
            }
        });
    }

    @Override
    public void setOnStartListener(OnStartListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26735")) {
            $ipChange.ipc$dispatch("26735", new Object[]{this, listener});
            return;
        }
        startListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26761")) {
            $ipChange.ipc$dispatch("26761", new Object[]{this, listener});
            return;
        }
        if (aliPlayer == null) {
            return;
        }
        // Size changes are logged and passed on to the captured listener.
        aliPlayer.setOnVideoSizeChangedListener(new IPlayer.OnVideoSizeChangedListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onVideoSizeChanged(int width, int height) {
                if (AndroidInstantRuntime.support($ipChange, "24405")) {
                    $ipChange.ipc$dispatch("24405", new Object[]{this, width, height});
                    return;
                }
                Logger.d("AliyunVideoViewImpl", "onVideoSizeChanged, width = [" + width + "], height = [" + height + "]");
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });
    }

    @Override
    public void setOnVideoSourceChangedListener(OnVideoSourceChangedListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "26777")) {
            $ipChange.ipc$dispatch("26777", new Object[]{this, listener});
            return;
        }
        videoSourceChangedListener = listener;
    }

    @Override
    public void setPlayerScene(PlayerScene scene) {
        if (AndroidInstantRuntime.support($ipChange, "26814")) {
            $ipChange.ipc$dispatch("26814", new Object[]{this, scene});
            return;
        }
        this.playerScene = scene;
    }

    @Override
    public void setSpeed(float speed) {
        if (AndroidInstantRuntime.support($ipChange, "26836")) {
            $ipChange.ipc$dispatch("26836", new Object[]{this, speed});
            return;
        }
        // Skips the call when the player already runs at this speed.
        if (aliPlayer != null && aliPlayer.getSpeed() != speed) {
            Logger.d("AliyunVideoViewImpl", "setSpeed:" + speed);
            aliPlayer.setSpeed(speed);
        }
    }

    @Override
    public void setVideoBackgroundColor(final @ColorInt int color) {
        if (AndroidInstantRuntime.support($ipChange, "26843")) {
            $ipChange.ipc$dispatch("26843", new Object[]{this, color});
            return;
        }
        if (aliPlayer != null) {
            aliPlayer.setVideoBackgroundColor(color);
            if (textureView != null) {
                // The TextureView stays opaque unless the color equals the transparent color
                // resource.
                textureView.setOpaque(color != ResHelper.getColor(android.R.color.transparent));
            }
        }
    }

    @Override
    public void setVideoReferer(String referer) {
        if (AndroidInstantRuntime.support($ipChange, "26870")) {
            $ipChange.ipc$dispatch("26870", new Object[]{this, referer});
            return;
        }
        Logger.d("AliyunVideoViewImpl", "setVideoReferer: " + referer);
        if (aliPlayer != null) {
            PlayerConfig _config = aliPlayer.getConfig();
            _config.mReferrer = referer;
            aliPlayer.setConfig(_config);
        }
    }

    @Override
    public void setVideoUrl(String url) {
        if (AndroidInstantRuntime.support($ipChange, "26888")) {
            $ipChange.ipc$dispatch("26888", new Object[]{this, url});
            return;
        }
        Logger.d("AliyunVideoViewImpl", "setVideoUrl: " + url);
        // State drops to -1 first and becomes initialized only after setDataSource, so with no
        // player the view reports unknown. The duration cache is cleared so the new source reads
        // its own duration.
        playerState = -1;
        cachedDuration = 0;
        if (aliPlayer != null) {
            // One UrlSource object is reused across calls, and only its URI changes.
            if (urlSource == null) {
                urlSource = new UrlSource();
            }
            urlSource.setUri(url);
            aliPlayer.setDataSource(urlSource);
            playerState = IPlayer.initalized;
            if (videoSourceChangedListener != null) {
                // Fires only when a player accepted the new source.
                videoSourceChangedListener.OnVideoSourceChanged();
            }
        }
    }

    @Override
    public void setVideoUserAgent(String userAgent) {
        if (AndroidInstantRuntime.support($ipChange, "26898")) {
            $ipChange.ipc$dispatch("26898", new Object[]{this, userAgent});
            return;
        }
        Logger.d("AliyunVideoViewImpl", "setVideoUserAgent: " + userAgent);
        if (aliPlayer != null) {
            PlayerConfig _config = aliPlayer.getConfig();
            _config.mUserAgent = userAgent;
            aliPlayer.setConfig(_config);
        }
    }

    @Override
    public void start() {
        if (AndroidInstantRuntime.support($ipChange, "26958")) {
            $ipChange.ipc$dispatch("26958", new Object[]{this});
            return;
        }
        // Registers the HLS key listener under playerUserData again before playback, in case
        // unregisterHlsKeyGenerator removed it.
        registerHlsKeyGenerator();
        // States that compare below prepared, and stopped, go through prepare with autoPlay set,
        // so onPrepared starts playback. Any other state resumes the player directly.
        if (playerState < IPlayer.prepared || playerState == IPlayer.stopped) {
            autoPlay = true;
            if (aliPlayer != null) {
                aliPlayer.prepare();
            }
            Logger.d("AliyunVideoViewImpl", "prepare");
        } else {
            if (aliPlayer != null) {
                aliPlayer.start();
            }
            Logger.d("AliyunVideoViewImpl", "start");
        }
        // Focus is requested right away, even while a prepare is still pending.
        if (!mutePlay) {
            audioFocusHelper.requestFocus(true);
        }
    }

    @Override
    public void stop() {
        if (AndroidInstantRuntime.support($ipChange, "27008")) {
            $ipChange.ipc$dispatch("27008", new Object[]{this});
            return;
        }
        Logger.d("AliyunVideoViewImpl", "stop");
        // Clears autoPlay so a pending prepare does not start, and clears the duration cache for
        // the next source.
        autoPlay = false;
        cachedDuration = 0;
        if (aliPlayer != null) {
            aliPlayer.stop();
            // Records stopped only when a player exists, so the paused branch of onStateChanged
            // will not report a pause that follows.
            playerState = IPlayer.stopped;
        }
        currentPosition = 0;
        // Gives up audio focus even when there is no player.
        audioFocusHelper.requestFocus(false);
    }

    @Override
    public void stopWithoutReset() {
        if (AndroidInstantRuntime.support($ipChange, "27022")) {
            $ipChange.ipc$dispatch("27022", new Object[]{this});
        }
    }
}
