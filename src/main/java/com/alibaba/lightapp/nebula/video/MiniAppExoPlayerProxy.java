/*
 * Plays a video through an ExoPlayer instance inside a PlayerView that is added to a
 * caller-supplied container, adapting the BasePlayerProxy play, pause, seek and mute calls to that
 * player. setVideoConfigure must run first: it registers this object as the player's listener and
 * prepares a media source for the configured video. Player callbacks are turned into
 * mPlayerListener events (prepared, buffering, completion, errors, size, progress). Progress
 * reports run as a loop of delayed posts on the player view's message queue. The main-thread
 * tasks, callbacks and accessors share the bufferingState, playbackEnded and savedVolume fields.
 */
package com.alibaba.lightapp.nebula.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.alibaba.wukong.WKManager;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.mobile.beehive.video.base.BasePlayerProxy;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.Executor;

public class MiniAppExoPlayerProxy extends BasePlayerProxy implements VideoListener, Player.EventListener, View.OnAttachStateChangeListener {
    public static final String TAG = "MiniAppPlayer";

    /**
     * Wrapping the update in one fixed Runnable lets the same instance be removed from and
     * re-posted to playerView, so at most one update stays queued.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            MiniAppExoPlayerProxy.this.scheduleProgressUpdate();
        }
    };

    private final Context context;
    private final PlayerView playerView;
    private final SimpleExoPlayer player;

    private HandlerThread workThread;

    // 10 while buffering, 11 once buffering has ended
    private volatile int bufferingState;
    /**
     * Starts true so that the first STATE_READY after a prepare reports onPrepared without the
     * extra buffering-end info; error, stop and a non-looping end set it back to true.
     */
    private boolean playbackEnded = true;
    /**
     * Set when a later config replaces an earlier one; no other code in this class reads it.
     */
    private boolean configChanged = false;
    /**
     * Last non-zero volume seen before muting, restored on unmute; 0 means nothing has been saved
     * yet.
     */
    private float savedVolume = 0.0f;

    /**
     * Builds the player with default renderers, track selection and load control, binds it to the
     * inflated PlayerView, and registers for attach/detach so the progress loop stops when the
     * view leaves the window. Player listeners are not added here but in setVideoConfigure.
     */
    public MiniAppExoPlayerProxy(Context context, FrameLayout container) {
        this.context = context;
        player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), new DefaultTrackSelector(), new DefaultLoadControl());
        View displayView = LayoutInflater.from(context).inflate(R.layout.video_player, null);
        playerView = displayView.findViewById(R.id.playerview);
        playerView.addOnAttachStateChangeListener(this);
        playerView.setPlayer(player);
        // The player view fills the container.
        container.addView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private MediaSource createMediaSource2(String url) {
        boolean isHLS = url.startsWith("http") && "m3u8".equalsIgnoreCase(MimeTypeMap.getFileExtensionFromUrl(url));
        String userAgent = WKManager.getUserAgent(this.context);

        Uri uri = Uri.parse(url);
        if (isHLS)
            return (new HlsMediaSource.Factory(new DefaultDataSourceFactory(this.context, userAgent))).setAllowChunklessPreparation(true).createMediaSource(uri);
        else
            return (new ExtractorMediaSource.Factory(new DefaultDataSourceFactory(this.context, userAgent))).createMediaSource(uri);
    }

    /**
     * Reports position and buffered position once, then removes any pending update and posts the
     * next one unless the player is idle (1) or ended (4). While playing in STATE_READY (3) the
     * delay aims at the next whole media tick: at rate 1.0 the tick is 1000 ms, so at position
     * 2350 the delay is 650; at 2900 it would be 100, under a fifth of the tick, so a full tick is
     * added, giving 1100. At rate 0.5 the tick is 1000/round(2)=500; at position 1300 the delay is
     * 200, divided by 0.5 to 400 ms of real time. At rate 2.0 the delay 650 becomes 325. Paused or
     * buffering states poll every second.
     */
    private void scheduleProgressUpdate() {
        long currentPosition = this.player.getCurrentPosition();
        if (this.mPlayerListener != null) {
            this.mPlayerListener.onProgressUpdate(currentPosition, this.player.getBufferedPosition());
        }
        playerView.removeCallbacks(this.progressRunnable);
        SimpleExoPlayer instance = this.player;
        int state = instance == null ? 1 : instance.getPlaybackState();
        if (state != 1 && state != 4) {
            long delayMs;
            if (this.player.getPlayWhenReady() && state == 3) {
                // align the next update with the next media-time tick at the current speed
                float playbackRate = this.player.getPlaybackParameters().speed;
                if (playbackRate <= 0.1F) {
                    delayMs = 1000L;
                } else if (playbackRate <= 5.0F) {
                    long mediaTimeDelayMs = 1000 / (long) Math.max(1, Math.round(1.0F / playbackRate));
                    delayMs = mediaTimeDelayMs - currentPosition % mediaTimeDelayMs;
                    if (delayMs < mediaTimeDelayMs / 5L) {
                        delayMs += mediaTimeDelayMs;
                    }

                    if (playbackRate != 1.0F) {
                        delayMs = (long) ((float) delayMs / playbackRate);
                    }
                } else {
                    delayMs = 200L;
                }
            } else {
                delayMs = 1000L;
            }

            this.playerView.postDelayed(this.progressRunnable, delayMs);
        }
    }

    /**
     * Runs the task on the IO executor of the framework's TaskScheduleService, looked up on each
     * call.
     */
    private void runOnWorkThread(Runnable task) {
        TaskScheduleService taskScheduleService =
                (TaskScheduleService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(TaskScheduleService.class.getName());
        Executor executor =  taskScheduleService.acquireExecutor(TaskScheduleService.ScheduleType.IO);
        executor.execute(task);
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    /**
     * Returns the player view's current laid-out size, which is 0x0 before the first layout pass.
     */
    @Override
    public Point getViewDimension() {
        int w = playerView.getWidth();
        int h = playerView.getHeight();
        return new Point(w, h);
    }

    /**
     * True only between a loading start and the next loading stop or first rendered frame.
     */
    @Override
    public boolean isBuffering() {
        return this.bufferingState == 10;
    }

    @Override
    public boolean isVideoInLocal(String videoId) {
        boolean isInLocal = getVideoService().isVideoAvailable(videoId);
        LightLogUtil.d(TAG, "isVideoInLoacl, videoId=" + videoId + ", isInLocal=" + isInLocal);
        return isInLocal;
    }

    /**
     * The thumbnail lookup and request run off the calling thread. An empty videoId falls back to
     * the configured one, and the business id defaults to "NBVideoPlayerComponent" when no config
     * has been set. The result only goes to the log; the image is loaded into playerView by the
     * video service.
     */
    @Override
    public void loadVideoThumb(final String videoId) {
        LightLogUtil.d(TAG, "loadVideoThumb, videoId=" + videoId);
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                String id = videoId;
                if (TextUtils.isEmpty(videoId) && mConfigure != null)
                    id = mConfigure.videoId;

                APImageDownLoadCallback callback = new APImageDownLoadCallback() {
                    @Override
                    public void onError(APImageDownloadRsp resp, Exception e) {
                        LightLogUtil.e(TAG, "loadVideoThumb error, resp:" + resp, e);
                    }

                    @Override
                    public void onProcess(String uri, int progress) {

                    }

                    @Override
                    public void onSucc(APImageDownloadRsp resp) {
                        LightLogUtil.d(TAG, "loadVideoThumb success, resp=" + resp);
                    }
                };

                String businessId = "NBVideoPlayerComponent";
                if (mConfigure != null)
                    businessId = mConfigure.businessId;
                getVideoService().loadVideoThumb(id, playerView, null, callback, businessId);
            }
        });
    }

    /**
     * ExoPlayer's loading flag drives the buffering state here: loading sets 10 and reports
     * buffering start, not loading sets 11 and reports buffering complete with an empty bundle.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        LightLogUtil.d(TAG, "onLoadingChanged");
        if (isLoading) {
            LightLogUtil.d(TAG, "onInfo, MEDIA_INFO_BUFFERING_START");
            bufferingState = 10;
            if (mPlayerListener != null)
                mPlayerListener.onBufferingStart();
        } else {
            LightLogUtil.d(TAG, "onInfo, MEDIA_INFO_BUFFERING_END");
            bufferingState = 11;
            if (mPlayerListener != null)
                mPlayerListener.onBufferingComplete(new Bundle());
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        LightLogUtil.d(TAG, "onPlaybackParametersChanged");
    }

    /**
     * Moves the base state to -1 and forwards the error type with the message of the matching
     * cause (source, renderer or unexpected); other types or a missing cause give an empty
     * message. playbackEnded is set afterwards so the next STATE_READY does not send the
     * buffering-end info.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        LightLogUtil.e(TAG, "onError, code:" + error.type, error);
        setState(-1);
        if (mPlayerListener != null) {
            String msg = "";
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    if (error.getSourceException() != null)
                        msg = error.getSourceException().getMessage();
                    break;
                case ExoPlaybackException.TYPE_RENDERER:
                    if (error.getRendererException() != null)
                        msg = error.getRendererException().getMessage();
                    break;
                case ExoPlaybackException.TYPE_UNEXPECTED:
                    if (error.getUnexpectedException() != null)
                        msg = error.getUnexpectedException().getMessage();
                    break;
                default:
                    break;
            }
            mPlayerListener.onError(error.type, msg, new Bundle(), false);
        }
        playbackEnded = true;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        scheduleProgressUpdate();
        LightLogUtil.d(TAG, "onPlayerStateChanged: " + playWhenReady + " " + playbackState);
        if (playbackState == Player.STATE_ENDED) {
            LightLogUtil.d(TAG, "onCompletion");
            if (mPlayerListener != null)
                mPlayerListener.onCompletion(new Bundle());

            // With a repeat mode on, the player loops by itself and only onCompletion is reported;
            // the base state is left as it is.
            boolean isLooping = player.getRepeatMode() != Player.REPEAT_MODE_OFF;
            if (!isLooping) {
                playbackEnded = true;
                // mStopWhenCompleted decides whether a finished video is reported as stopped
                // (state 4) or as paused (state 3).
                if (mStopWhenCompleted) {
                    setState(4);
                    if (mPlayerListener != null)
                        mPlayerListener.onStopped();
                } else {
                    setState(3);
                    if (mPlayerListener != null)
                        mPlayerListener.onPaused();
                }
            }
        } else if(playbackState == Player.STATE_BUFFERING) {

        } else if(playbackState == Player.STATE_READY){
            // Each STATE_READY reports onPrepared with the current duration. Only when playback
            // has not ended since the previous READY, for example after rebuffering or a seek, is
            // info code 702 sent as well, which the log labels as buffering end. playbackEnded is
            // cleared only when a listener is set.
            LightLogUtil.d(TAG, "onPrepared, mIsMute=" + mIsMute + " " + this.player.getDuration());
            if (this.mPlayerListener != null) {
                Bundle params = new Bundle();
                params.putLong("duration", this.player.getDuration());
                this.mPlayerListener.onPrepared(params);

                if (this.mPlayerListener != null && !playbackEnded) {
                    LightLogUtil.d(TAG, "onPrepared, send MEDIA_INFO_BUFFERING_END");
                    this.mPlayerListener.onInfo(702, "", null);
                }
                playbackEnded = false;
            }
        }

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        LightLogUtil.d(TAG, "onPositionDiscontinuity");
        scheduleProgressUpdate();
    }

    /**
     * If loading has not yet reported its stop when the first frame renders, buffering complete is
     * sent here with a null bundle, so the listener always sees buffering end before
     * onRealVideoStart.
     */
    @Override
    public void onRenderedFirstFrame() {
        LightLogUtil.d(TAG, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START");
        if (bufferingState == 10) {
            LightLogUtil.d(TAG, "onInfo, MEDIA_INFO_VIDEO_RENDERING_START, so send MEDIA_INFO_BUFFERING_END by myself");
            bufferingState = 11;
            if (mPlayerListener != null)
                mPlayerListener.onBufferingComplete(null);
        }
        if (mPlayerListener != null)
            mPlayerListener.onRealVideoStart();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        LightLogUtil.d(TAG, "onRepeatModeChanged");
    }

    /**
     * After a seek, reports completion and refreshes progress at once instead of waiting for the
     * pending delayed update.
     */
    @Override
    public void onSeekProcessed() {
        LightLogUtil.d(TAG, "onSeekComplete");
        if (mPlayerListener != null)
            mPlayerListener.onSeekComplete(new Bundle());
        scheduleProgressUpdate();
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        LightLogUtil.d(TAG, "onShuffleModeEnabledChanged");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        LightLogUtil.d(TAG, "onTimelineChanged");
        scheduleProgressUpdate();
        if (this.mPlayerListener != null) {
            this.mPlayerListener.onProgressUpdate(player.getCurrentPosition(), player.getBufferedPosition());
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        LightLogUtil.d(TAG, "onTracksChanged");
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        LightLogUtil.d(TAG, "onVideoSizeChanged, " + width + "x" + height);
        if (this.mPlayerListener != null)
            this.mPlayerListener.onVideoSizeChanged(width, height, new Bundle());
    }

    /**
     * Stops the progress loop while the view is off screen; the next state change, seek or
     * discontinuity starts it again.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull View view) {
        this.playerView.removeCallbacks(this.progressRunnable);
    }

    /**
     * A repeated pause is logged but still applied. The player call is posted to the main thread,
     * while the base class state is updated right away on the calling thread.
     */
    @Override
    public void pausePlay() {
        LightLogUtil.d(TAG, "pausePlay");
        if (isPaused())
            LightLogUtil.d(TAG, "pausePlay, has already called pause, call pause again!");

        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                player.setPlayWhenReady(false);
            }
        });
        super.pausePlay();
    }

    /**
     * Releasing the player and clearing pending progress updates are posted to the main thread,
     * while the listeners are removed immediately on the caller's thread. The work thread is quit
     * only if one was ever assigned.
     */
    @Override
    public void releasePlayer() {
        LightLogUtil.d(TAG, "releasePlayer, this=" + this);
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                player.release();
                playerView.removeCallbacks(progressRunnable);
            }
        });

        if (playerView != null) {
            player.removeListener(this);
            player.removeVideoListener(this);
        }

        if (workThread != null) {
            workThread.quitSafely();
            workThread = null;
        }

        super.releasePlayer();
        LightLogUtil.d(TAG, "releasePlayer finished, this=" + this);
    }

    /**
     * Returns without action if already playing; otherwise playback resumes on the main thread and
     * the base state is updated at once.
     */
    @Override
    public void resumePlay() {
        LightLogUtil.d(TAG, "resumePlay");
        if (isPlaying())
            return;

        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                player.setPlayWhenReady(true);
            }
        });
        super.resumePlay();
    }

    /**
     * The base position is recorded first; the player seek then runs on the main thread, and
     * onSeekProcessed later reports completion.
     */
    @Override
    public void seekTo(final long position) {
        LightLogUtil.d(TAG, "seekTo, " + position);
        super.seekTo(position);

        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                player.seekTo(position);
            }
        });
    }

    /**
     * mIsMute is set at once and again on the main thread. Muting first saves any non-zero volume
     * and then sets 0. Unmuting restores the saved volume, or 0.6 if none was saved: with volume
     * 0.8, mute saves 0.8 and sets 0, and unmute sets 0.8 again.
     */
    @Override
    public void setMute(final boolean isMute) {
        LightLogUtil.d(TAG, "setMute, isMute=" + isMute);
        mIsMute = isMute;
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                mIsMute = isMute;
                if (player != null) {
                    LightLogUtil.d(TAG, "setMute, volume=" + player.getVolume());
                    if (player.getVolume() != 0.0F)
                        savedVolume = player.getVolume();
                    player.setVolume(isMute ? 0.0F : (savedVolume != 0.0f ? savedVolume : 0.6F));
                }
            }
        });
    }

    /**
     * A null listener is ignored, so an earlier listener is not cleared.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        if (listener != null)
            playerView.setOnClickListener(listener);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        if (listener != null)
            playerView.setOnTouchListener(listener);
    }

    /**
     * Clamps the speed into 0.5 to 2.0, so 3.0 becomes 2.0 and 0.25 becomes 0.5; the default pitch
     * of PlaybackParameters is kept.
     */
    @Override
    public void setPlayRate(float rate) {
        if (rate < 0.5F) {
            rate = 0.5F;
        } else if (rate > 2.0F) {
            rate = 2.0F;
        }
        LightLogUtil.d(TAG, "setPlayRate, rate=" + rate);
        PlaybackParameters params = new PlaybackParameters(rate);
        this.player.setPlaybackParameters(params);
    }

    /**
     * Listeners are added on each non-null call, before any main-thread work. The main-thread task
     * skips a config equal to the current one, otherwise stores it, sets repeat mode and mute, and
     * prepares the new source with position reset and state kept. An empty videoId instead sets
     * state -1, reports "Invalid videoId" and hides the view for the transparent effect. The base
     * class receives the config at once, before that task runs.
     */
    @Override
    public void setVideoConfigure(final VideoConfig config) {
        if (config == null)
            return;

        player.addListener(this);
        player.addVideoListener(this);

        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (playerView != null)
                    playerView.setKeepScreenOn(config.keepScreenOn);
            }
        });

        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mConfigure != null && mConfigure.equals(config)) {
                    LightLogUtil.d(TAG, "setVideoConfigure, equals old config, do nothing!");
                    return;
                }

                if (mConfigure != null) {
                    configChanged = true;
                }
                mConfigure = config;

                playerView.getPlayer().setRepeatMode(mConfigure.isLooping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
                mIsMute = mConfigure.isMuteWhenPlaying;
                if (!TextUtils.isEmpty(mConfigure.videoId)) {
                    String videoPath = mConfigure.videoId;

                    MediaSource source = createMediaSource2(videoPath);
                    player.prepare(source, true, false);

                    // The thumbnail is requested from thumbUrl, but only when a thumbnail is
                    // wanted and both videoId and businessId are non-empty.
                    if (mConfigure.needThumbnail && !TextUtils.isEmpty(mConfigure.videoId) && !TextUtils.isEmpty(mConfigure.businessId)) {
                        APImageDownLoadCallback loadCallback = new APImageDownLoadCallback() {
                            @Override
                            public void onError(APImageDownloadRsp resp, Exception e) {
                                LightLogUtil.e(TAG, "loadVideoThumb error, resp:" + resp, e);
                            }

                            @Override
                            public void onProcess(String uri, int progress) {

                            }

                            @Override
                            public void onSucc(APImageDownloadRsp resp) {
                                LightLogUtil.d(TAG, "loadVideoThumb success, resp=" + resp);
                            }
                        };
                        getVideoService().loadVideoThumb(mConfigure.thumbUrl, playerView, null, loadCallback, mConfigure.businessId);
                    }
                } else {
                    LightLogUtil.d(TAG, "setConfigure, has not set VideoParams or videoId");
                    if (mConfigure.videoEffect == VideoConfig.EFFECT_TRANSPARENT)
                        playerView.setVisibility(View.GONE);

                    setState(-1);
                    if (mPlayerListener != null) {
                        mPlayerListener.onError(-1, "Invalid videoId", null, false);
                    }
                }
            }
        });
        super.setVideoConfigure(config);
    }

    /**
     * Playing is a no-op; both the paused and the idle path only set playWhenReady, as the source
     * was already prepared by setVideoConfigure. A file size of 0 is reported after the base state
     * changes.
     */
    @Override
    public void startPlay() {
        LightLogUtil.d(TAG, "startPlay");
        if (isPlaying())
            return;

        if (isPaused()) {
            LightLogUtil.d(TAG, "startPlay, call resume");
            player.setPlayWhenReady(true);
        } else {
            LightLogUtil.d(TAG, "startPlay, call start");
            player.setPlayWhenReady(true);
        }

        super.startPlay();

        if (this.mPlayerListener != null)
            this.mPlayerListener.onVideoFileSizeChanged(0L);
    }

    /**
     * Stopping with reset clears the player's media and position, so setVideoConfigure with a
     * different config is needed to play again, since an equal config is skipped.
     */
    @Override
    public void stopPlay(boolean isRelease) {
        LightLogUtil.d(TAG, "stopPlay, this=" + this);
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                playbackEnded = true;
                player.stop(true);
            }
        });
        super.stopPlay(isRelease);
        LightLogUtil.d(TAG, "stopPlay finished, this=" + this);
    }

    /**
     * Only logs the mode; the player view's fit is left unchanged.
     */
    public void updateFitMode(String mode) {
        LightLogUtil.d(TAG, "updateFitMode, mode=" + mode);
    }

    /**
     * A paused player resumes from where it stopped and ignores the position; otherwise it seeks
     * to the position in ms before playing.
     */
    @Override
    public void startPlay(int position) {
        LightLogUtil.d(TAG, "startPlay from " + position + " ms");
        if (isPlaying())
            return;

        if (isPaused()) {
            LightLogUtil.d(TAG, "startPlay from " + position + " ms, call resume");
            player.setPlayWhenReady(true);
        } else {
            LightLogUtil.d(TAG, "startPlay from " + position + " ms, call start(ms)");
            player.seekTo(position);
            player.setPlayWhenReady(true);
        }

        super.startPlay();

        if (this.mPlayerListener != null)
            this.mPlayerListener.onVideoFileSizeChanged(0L);
    }

    /**
     * No frame capture is done; callers always get null.
     */
    @Override
    public Bitmap capture() {
        return null;
    }

    @Override
    public boolean isCurrentVideoCachedOrLocal() {
        return false;
    }

    /**
     * Bitrate and frame rate are not measured here; -1 is returned for both.
     */
    @Override
    public double getAvgVideoBps() {
        return -1;
    }

    @Override
    public double getVideoFps() {
        return -1;
    }

    @Override
    public void onViewAttachedToWindow(@NonNull View v) {

    }

    /**
     * Accepts a quality list string and does nothing with it.
     */
    public void updateQualityList(String strArrays) {
    }
}
