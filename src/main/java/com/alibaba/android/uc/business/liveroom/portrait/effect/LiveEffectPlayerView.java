/*
 * Plays one effect video at a time and reports when it ends. play() tears down any previous
 * MediaProvider and builds a new muted one for the URL, whose frames carry transparency in their
 * left half. It registers this view for play-state changes and sizeChangedListener for frame size
 * changes. The size listener stretches the view to cover its parent at the video's aspect ratio.
 * The Prepare state makes the view visible and may arm an early-finish timer. Error, Stopped,
 * Completed or the timer end the play through finishPlay, which releases the provider and calls
 * the callback once.
 */
package com.alibaba.android.uc.business.liveroom.portrait.effect;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.service.video.proxy.VideoMonitorProxy;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ViewUtils;
import com.calteno.open.mediacore.interfaces.CustomLayer;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.MediaProvider;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.VideoLayout;
import com.calteno.open.video.bean.VideoProportion;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.function.MonitorController;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.IAppEvent;
import com.calteno.open.video.interfaces.IAuthUrl;
import com.calteno.open.video.interfaces.IDataCache;
import com.calteno.open.video.interfaces.IDialog;
import com.calteno.open.video.interfaces.IExternalSetting;
import com.calteno.open.video.interfaces.IFullAnchor;
import com.calteno.open.video.interfaces.ILogUpload;
import com.calteno.open.video.interfaces.IResourceConfig;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoMonitor;
import com.calteno.open.video.interfaces.IWebAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ContextDelegates;

/**
 * 直播间礼物特效播放组件
 * <p>
 * 接收url地址，播放特效。
 * <p>
 * 播放完成时回调。
 */
public class LiveEffectPlayerView extends VideoLayout implements PlayerCallBack.PlayStateChangedListener {
    /**
     * Same dispatch hook as in the other classes: when a method's key is supported, ipc$dispatch
     * runs instead of the body.
     */
    private static transient IpChange $ipChange;

    /**
     * The reason string is "1" for a normal end, including the early timer, "2" for stopped, "3"
     * for error, and "0" when a new play() replaces a callback that had not yet fired.
     */
    public interface PlayFinishCallback {
        void onPlayFinish(String playFinishReason);
    }

    /**
     * 播放完成的回调
     */
    @Nullable
    private PlayFinishCallback finishCallback;

    /**
     * 前置回调的时机，毫秒
     */
    private int prePlayFinishCallbackTime;
    /**
     * Pending early-finish timer posted on this view; it is non-null while armed, which also stops
     * schedulePlayFinish from arming a second one.
     */
    @Nullable
    private Runnable finishRunnable;

    /**
     * Created per play() and set back to null by stopPlayAndUnbind, so null means nothing is
     * bound.
     */
    @Nullable
    private MediaProvider mediaProvider;

    /**
     * 视频大小，在onSizeChanged中更新。
     */
    @NonNull
    private Size videoSize = new Size(0, 0);

    /**
     * 视频大小改变的时候回调，按视频宽高比例调整组件的大小。
     */
    private PlayerCallBack.SizeChangedListener sizeChangedListener = new PlayerCallBack.SizeChangedListener() {
        private static transient IpChange $ipChange;

        @Override
        public void onSizeChanged(int videoWidth, int videoHeight, int arg2, int arg3) {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "88282")) {
                change.ipc$dispatch("88282", new Object[]{this, videoWidth, videoHeight, arg2, arg3});
                return;
            }
            // 视频左半部分为透明通道，实际画面宽度为一半
            videoWidth = videoWidth / 2;
            // Example: a 1080×1920 frame gives a visible size of 540×1920, while a width of 1
            // halves to 0 and the event is ignored.
            if (videoWidth <= 0 || videoHeight <= 0) {
                return;
            }

            // Assumes the view has a ViewGroup parent. A parent that is not yet laid out reports
            // 0, and because videoSize is then left unchanged, a later event with the same size
            // still resizes the view.
            int parentWidth = ((ViewGroup) getParent()).getWidth();
            int parentHeight = ((ViewGroup) getParent()).getHeight();
            if (parentWidth <= 0 || parentHeight <= 0) {
                return;
            }

            Size playerSize = new Size(videoWidth, videoHeight);
            // Only a change in the visible video size triggers a resize. finishPlay resets
            // videoSize to 0×0, so the next effect is fitted even if it has the same size.
            if (!videoSize.equals(playerSize)) {
                videoSize = playerSize;
                resizeToFit(new Size(parentWidth, parentHeight), videoSize);
            }

        }
    };

    /**
     * 按宽高缩放比例中较大的一个缩放视频尺寸，并将组件调整为该尺寸。
     *
     * @param viewSize 父组件的大小
     * @param targetSize 视频分辨率文件宽高的大小
     */
    private void resizeToFit(@NonNull Size viewSize, @NonNull Size targetSize) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88296")) {
            change.ipc$dispatch("88296", new Object[]{this, viewSize, targetSize});
            return;
        }
        //校验下范围
        if (viewSize.getWidth() <= 0 || viewSize.getHeight() <= 0
                || targetSize.getWidth() <= 0 || targetSize.getHeight() <= 0) {
            return;
        }
        // Taking the larger ratio makes the view cover the parent, with the other side
        // overflowing. Example: a 1080×2340 parent and a 540×960 video give ratios 2.0 and 2.4375,
        // so the scale is 2.4375 and the size is 1316×2340 after the int cast truncates 1316.25.
        float scale = Math.max((float) viewSize.getWidth() / targetSize.getWidth(),
                (float) viewSize.getHeight() / targetSize.getHeight());

        int width = (int) (targetSize.getWidth() * scale);
        int height = (int) (targetSize.getHeight() * scale);
        // Layout changes when the fitted size differs from the parent's, or when an explicit size
        // left from an earlier effect differs from it. A view without layout params is left as it is.
        ViewGroup.LayoutParams currentParams = getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative, so width >= 0 picks out an explicit pixel
        // size set by an earlier call.
        boolean staleSize = currentParams != null && currentParams.width >= 0
                && (currentParams.width != width || currentParams.height != height);
        if (viewSize.getWidth() != width || viewSize.getHeight() != height || staleSize) {
            //调整组件大小
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
                setLayoutParams(layoutParams);
            }
        }
    }

    public LiveEffectPlayerView(@NonNull Context context) {
        super(context);
    }

    public LiveEffectPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveEffectPlayerView(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 结束播放。
     */
    private void finishPlay(String playFinishReason) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88297")) {
            change.ipc$dispatch("88297", new Object[]{this, playFinishReason});
            return;
        }
        // The callback is taken and cleared first, so it fires at most once per play. This also
        // means a callback that starts the next effect through play() installs its new callback
        // without it being wiped afterwards. The timer and provider of this play are released
        // before the callback runs.
        PlayFinishCallback callback = finishCallback;
        finishCallback = null;
        videoSize = new Size(0, 0);
        stopPlayAndUnbind();
        if (callback != null) {
            callback.onPlayFinish(playFinishReason);
        }
    }


    /**
     * Puts a full-size container with the control-container id behind the video as a background
     * custom layer, and fills it with a MonitorController for the current video view and
     * environment.
     */
    private FrameLayout createControlLayout(MediaProvider mediaProvider, IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88298")) {
            return (FrameLayout) change.ipc$dispatch("88298", new Object[]{this, mediaProvider, videoEnv});
        }
        FrameLayout containerView = new FrameLayout(getContext());
        containerView.setId(PlayerViewId.VIDEO_CONTROL_VIEW_CONTAINER);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.TOP;
        // 添加控制层到背部
        mediaProvider.addCustomView(CustomLayer.Background, containerView, layoutParams);

        containerView.addView(new MonitorController(getContext(), mediaProvider.getVideoView(), videoEnv));

        return containerView;
    }

    /**
     * 按父组件大小调整组件尺寸。
     */
    public void adjustPlayerViewSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88295")) {
            change.ipc$dispatch("88295", new Object[]{this});
            return;
        }
        // Re-fits the view to its parent using the last known video size. Before the first size
        // event or after finishPlay, videoSize is 0×0 and resizeToFit returns without change.
        // Requires a ViewGroup parent.
        resizeToFit(new Size(((ViewGroup) getParent()).getWidth(), ((ViewGroup) getParent()).getHeight()),
                videoSize);
    }

    public boolean isPlaying() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88299")) {
            return (Boolean) change.ipc$dispatch("88299", new Object[]{this});
        }
        // False whenever no provider is bound, which includes the time between plays.
        IVideoView videoView = mediaProvider != null ? mediaProvider.getVideoView() : null;
        return videoView != null && videoView.isPlaying();
    }

    /**
     * 播放状态的变化回调
     */
    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldState, PlayerStateData.PlayStatus
            newState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88300")) {
            change.ipc$dispatch("88300", new Object[]{this, oldState, newState});
            return;
        }
        if (newState == PlayerStateData.PlayStatus.Error) {
            finishPlay("3");//错误播放结束
        } else if (newState == PlayerStateData.PlayStatus.Stopped) {
            finishPlay("2");//主动播放结束
        } else if (newState == PlayerStateData.PlayStatus.Completed) {
            finishPlay("1");//正常播放结束
        } else if (newState == PlayerStateData.PlayStatus.Prepare) {
            // The duration is read here, so the early-finish timer is armed at this point, and a
            // duration of 0 arms nothing. The view, which play() made INVISIBLE, turns visible
            // now.
            IVideoView videoView = mediaProvider != null ? mediaProvider.getVideoView() : null;
            int duration = videoView != null ? videoView.getDuration() : 0;
            schedulePlayFinish(duration);
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88301")) {
            change.ipc$dispatch("88301", new Object[]{this});
            return;
        }
        // Detaching stops the play without calling finishPlay, so the callback is not invoked
        // here. It stays in finishCallback and receives "0" on the next play().
        super.onDetachedFromWindow();
        // 从window脱离的时候，停止播放和unbind解绑回调监听等。
        stopPlayAndUnbind();
    }

    /**
     * 播放特效。
     *
     * @param playUrl        特效播放地址。
     * @param finishCallback 播放完成回调。
     */
    public boolean play(@NonNull String playUrl, @Nullable PlayFinishCallback finishCallback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88302")) {
            return (Boolean) change.ipc$dispatch("88302", new Object[]{this, playUrl, finishCallback});
        }
        try {
            // Stays hidden until notifyPlayStateChanged sees Prepare.
            setVisibility(View.INVISIBLE);
            // A callback left over from a play that never finished is told "0" before it is
            // replaced.
            if (this.finishCallback != null) {
                this.finishCallback.onPlayFinish("0");
            }
            this.finishCallback = finishCallback;

            //设置播放地址信息
            List<VideoProportion> proportions = new ArrayList<>();
            proportions.add(new VideoProportion(3, ""));
            VideoSource videoSource = new VideoSource.VideoSourceBuilder()
                    .setVideoProportions(proportions) // 视频比例
                    .setBizType(VideoSource.BizType.BIZ_TYPE_EFFECT_VIDEO) // 业务类型，标识当前播放的业务枚举信息
                    .setDefaultProportions(0) // 初始播放比例的分辨率，index为上面设置的视频比例的list的index
                    .setVideoUrl(playUrl) // 播放地址
                    .build();

            // Any earlier provider and pending early-finish timer are released first, so each
            // effect gets a fresh provider bound to its own source.
            stopPlayAndUnbind();
            // stopPlayAndUnbind has just cleared mediaProvider, so this block runs on every play.
            if (mediaProvider == null) {
                mediaProvider = new MediaProvider();
                // Minimal host context. getContext casts this view's Context to Activity, so the
                // view must be created with an Activity. The monitor is a VideoMonitorProxy made
                // per provider, the dialog and resource config come from ContextDelegates, and the
                // other services are null.
                mediaProvider.bindVideoView(new IDependentContext() {
                    private static transient IpChange $ipChange;
                    VideoMonitorProxy videoMonitorProxy = new VideoMonitorProxy();

                    @Override
                    public Activity getContext() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88285")) {
                            return (Activity) change.ipc$dispatch("88285", new Object[]{this});
                        }
                        return (Activity) LiveEffectPlayerView.this.getContext();
                    }

                    @Override
                    public IVideoMonitor getVideoMonitor() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88291")) {
                            return (IVideoMonitor) change.ipc$dispatch("88291", new Object[]{this});
                        }
                        return videoMonitorProxy;
                    }

                    @Override
                    public ILogUpload getLogUpload() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88290")) {
                            return (ILogUpload) change.ipc$dispatch("88290", new Object[]{this});
                        }
                        return null;
                    }

                    @Override
                    public IAppEvent getAppEvent() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88283")) {
                            return (IAppEvent) change.ipc$dispatch("88283", new Object[]{this});
                        }
                        return null;
                    }

                    @Override
                    public IAuthUrl getAuthUrl() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88284")) {
                            return (IAuthUrl) change.ipc$dispatch("88284", new Object[]{this});
                        }
                        return null;
                    }

                    @Override
                    public String getFagUrl() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88288")) {
                            return (String) change.ipc$dispatch("88288", new Object[]{this});
                        }
                        return null;
                    }

                    @Override
                    public IExternalSetting getExternalSetting() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88287")) {
                            return (IExternalSetting) change.ipc$dispatch("88287", new Object[]{this});
                        }
                        return null;
                    }

                    @Override
                    public IFullAnchor getFullAnchor(Context context, MediaProvider mediaProvider) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88289")) {
                            return (IFullAnchor) change.ipc$dispatch("88289", new Object[]{this, context, mediaProvider});
                        }
                        return null;
                    }

                    @Override
                    public IDataCache getDataCache() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88286")) {
                            return (IDataCache) change.ipc$dispatch("88286", new Object[]{this});
                        }
                        return null;
                    }

                    @Override
                    public IDialog getDialog() {
                        return ContextDelegates.getDialog(this);
                    }

                    @Override
                    public IResourceConfig getResourceConfig() {
                        return ContextDelegates.getResourceConfig(this);
                    }

                    @Override
                    public IWebAdapter getWebAdapter() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88292")) {
                            return (IWebAdapter) change.ipc$dispatch("88292", new Object[]{this});
                        }
                        return null;
                    }

                    @Override
                    public void release() {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88293")) {
                            change.ipc$dispatch("88293", new Object[]{this});
                        }
                    }
                }, videoSource, this);

                // Playback is muted, and audio focus is ignored both on the provider and, through
                // setCareAudioFocusLoss below, in the player data.
                mediaProvider.setIgnoreAudioFocus();

                // 监听播放状态和视频大小的变化
                mediaProvider.getPlayerCallBack().registerListener(PlayerCallBack.PlayStateChangedListener.class, this);
                mediaProvider.getPlayerCallBack().registerListener(
                        PlayerCallBack.SizeChangedListener.class, sizeChangedListener);

                mediaProvider.getVideoView().setVideoBackgroundColor(ResHelper.getColor(R.color.common_default_translate));
                IVideoEnv videoEnv = mediaProvider.getVideoEnv();
                IVideoView videoView = mediaProvider.getVideoView();
                videoView.setMutePlay();
                videoView.setMode(IVideoView.ScaleMode.SCALE_ASPECT_FILL);
                // Alpha at left matches the halving in sizeChangedListener: the left half of each
                // frame supplies transparency over the transparent background set above.
                videoView.setAlphaRenderMode(IVideoView.AlphaRenderMode.RENDER_MODE_ALPHA_AT_LEFT);
                videoEnv.getPlayerData_2().setCareAudioFocusLoss(false);
                // Hardware decoding is used only when the Agua config enables it and the device
                // meets the minimum specs.
                videoView.enableHardwareDecoder(
                        LiveEffectAguaHelper.instance().isEnableHardwareDecoder());
                createControlLayout(mediaProvider, videoEnv);
            }
            mediaProvider.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置前置回调多少毫秒结束播放
     *
     * @param callbackTime 毫秒时间
     */
    public void setPrePlayFinishCallbackTime(int callbackTime) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88303")) {
            change.ipc$dispatch("88303", new Object[]{this, callbackTime});
            return;
        }
        // Read when the next Prepare arrives; the default 0, or any negative value, disables the
        // early finish.
        prePlayFinishCallbackTime = callbackTime;
    }

    /**
     * 调度播放结束的时机
     *
     * @param videoDuration 视频播放的总长时间
     */
    private void schedulePlayFinish(int videoDuration) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88304")) {
            change.ipc$dispatch("88304", new Object[]{this, videoDuration});
            return;
        }
        if (videoDuration <= 0 || prePlayFinishCallbackTime <= 0 || finishRunnable != null) {
            return;
        }
        // Example: a 5000 ms video with 800 ms set finishes at 4200 ms, while 6000 ms set clamps
        // the delay to 0. Either way the finish is reported as "1", like a normal completion.
        videoDuration = Math.max(0, videoDuration - prePlayFinishCallbackTime);
        this.finishRunnable = new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "88294")) {
                    change.ipc$dispatch("88294", new Object[]{this});
                    return;
                }
                finishPlay("1");
            }
        };
        postDelayed(finishRunnable, videoDuration);
    }

    /**
     * 停止播放，UnBind释放资源。
     */
    public void stopPlayAndUnbind() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88305")) {
            change.ipc$dispatch("88305", new Object[]{this});
            return;
        }
        // Cancelling first keeps a timer left from this play from ending the next one.
        if (finishRunnable != null) {
            removeCallbacks(finishRunnable);
            finishRunnable = null;
        }

        if (mediaProvider != null) {

            // 将播放器View从父组件中移除
            ViewUtils.removeViewFromParent(mediaProvider.getVideoPlayerView());
            // The state listener is removed before destroy, so state changes during teardown no
            // longer reach notifyPlayStateChanged and finishPlay.
            if (mediaProvider.getPlayerCallBack() != null) { // 及时解除监听
                mediaProvider.getPlayerCallBack().unRegisterListener(
                        PlayerCallBack.PlayStateChangedListener.class, this);
            }
            // 销毁
            mediaProvider.destroy();
            mediaProvider = null;
        }
    }
}
