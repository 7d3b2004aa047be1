/*
 * Shows a play button and a progress bar over short UGC videos and attaches the playback function
 * controllers. The constructor builds one FrameLayout holding a centred play button, a bottom
 * gradient shadow and a progress bar. The function controllers are then added to that same layout
 * as child views. Changes to PlayStatus and DisplayStatus drive notifyStateChanged, which shows or
 * hides the button and bottom bar and resizes the button. User drags on the bar become events
 * 10003, 10004 and 10005 sent to a MediaBottomHandler. The bar is registered as a position
 * listener when it is built and unregistered in release().
 */
package com.alibaba.android.uc.service.video.controller;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.base.stastistic.clientevent.utils.StatDataUtils;
import com.alibaba.android.uc.service.video.controller.utils.UgcPlayerAuthHelper;
import com.alibaba.android.uc.service.video.controller.view.UgcShortVideoProgressbar;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.function.AuthUrlController;
import com.calteno.open.video.controller.function.ExternalStatusController;
import com.calteno.open.video.controller.function.MonitorController;
import com.calteno.open.video.controller.function.PositionController;
import com.calteno.open.video.controller.function.RecordPositionController;
import com.calteno.open.video.controller.function.SeekController;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.handler.MediaBottomHandler;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;

import java.io.File;
import java.util.List;

/**
 * UGC 短视频的播放按钮与进度条控制器
 */
public class UgcShortVideoControlHolder extends AbstractViewController<Void> {
    private static transient IpChange $ipChange;

    /**
     * Passed to each function controller that addControllers creates.
     */
    private IVideoView videoView;
    /**
     * The root view returned by getView(). The play button, shadow, progress bar and every
     * controller are added to it as children.
     */
    private FrameLayout container;
    private ImageView playButton;//正中间的播放按钮
    private UgcShortVideoProgressbar progressBar;
    private View bottomShadow;//底部阴影

    /**
     * The container must exist before the child views are added. mObserver must also be set before
     * the progress-bar listener can fire, so the order of these calls matters. The superclass
     * receives null in place of a video view; this class keeps its own copy in videoView.
     */
    public UgcShortVideoControlHolder(Context context, IVideoView videoView, IVideoEnv videoEnv) {
        super(context, null, videoEnv);
        this.videoView = videoView;
        this.container = new FrameLayout(context);
        mObserver = new MediaBottomHandler(videoView, videoEnv);
        addPlayButton(context);
        initBottomBar(context);

        addControllers(videoEnv);
    }

    /**
     * Builds the centred 96dp square play button, hidden until notifyStateChanged decides to show
     * it. In full screen the size is set again to 96dp; otherwise it shrinks to 60dp.
     */
    private void addPlayButton(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97336")) {
            change.ipc$dispatch("97336", new Object[]{this,context});
            return;
        }
        playButton = new ImageView(context);
        playButton.setVisibility(View.GONE);
        playButton.setId(PlayerViewId.VIDEO_CONTROL_VIEW_PLAY_BTN);
        playButton.setImageResource(R.drawable.ugc_video_play);
        int playButtonSize = ResHelper.dpToPxI(96.0f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(playButtonSize,
            playButtonSize);
        layoutParams.gravity = Gravity.CENTER;
        container.addView(playButton, layoutParams);
    }

    /**
     * Lays out a 120dp gradient shadow along the bottom edge. Above it sits a 60dp progress bar
     * with a 30dp bottom margin, so the bar covers 30dp to 90dp from the bottom, inside the
     * shadow. Both start hidden. The bar is also registered as a PositionListener with the player
     * callback, and release() removes it.
     */
    private void initBottomBar(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97337")) {
            change.ipc$dispatch("97337", new Object[]{this,context});
            return;
        }
        bottomShadow = new View(context);
        bottomShadow.setVisibility(View.GONE);
        bottomShadow.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[] {ResHelper.getColor(R.color.common_default_translate),
                ResHelper.getColor(R.integer.alpha_75,R.color.common_default_black_color)}));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(120.0f));
        layoutParams.gravity = Gravity.BOTTOM;
        container.addView(bottomShadow, layoutParams);

        //progressbar
        progressBar = new UgcShortVideoProgressbar(context);
        progressBar.setVisibility(View.GONE);
        FrameLayout.LayoutParams progressParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ResHelper.dpToPxI(60.0f));
        progressParam.gravity = Gravity.BOTTOM;
        progressParam.bottomMargin = ResHelper.dpToPxI(30f);
        container.addView(progressBar, progressParam);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97333")) {
                    change.ipc$dispatch("97333", new Object[]{this,seekBar,progress,fromUser});
                    return;
                }
                // Progress set from code is ignored, so only drags by the user produce events.
                if (!fromUser) {
                    return;
                }
                // Converts the position into a fraction of the bar. For example, progress 250 with
                // a max of 1000 gives 0.25.
                float ratio = ((float) progress) / seekBar.getMax();
                // 发送消息
                EventParams eventParams = EventParams.obtain().put(EventParamsKey.PROGRESS_RATIO, ratio);
                // The pooled EventParams is recycled right after this synchronous call, so the
                // handler must not keep a reference to it.
                mObserver.handleEvent(10003, eventParams, null);
                eventParams.recycle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97334")) {
                    change.ipc$dispatch("97334", new Object[]{this,seekBar});
                    return;
                }
                // 发送消息
                mObserver.handleEvent(10004, null, null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "97335")) {
                    change.ipc$dispatch("97335", new Object[]{this,seekBar});
                    return;
                }
                mObserver.handleEvent(10005, null, null);
            }
        });
        // 注册进度监听
        mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PositionListener.class, progressBar);
    }

    /**
     * Compares by identity against each candidate and accepts either the state manager's current
     * value for clazz or the state just passed in. A null or empty candidate list gives false. For
     * example, with state Playing and candidates Initialized, Prepare, Playing and Error, the loop
     * returns true at the third entry.
     */
    private <T extends IState> boolean isAnyStateMatched(Class<T> clazz, IState state, IState... states) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97338")) {
            return (boolean) change.ipc$dispatch("97338", new Object[]{this,clazz,state,states});
        }
        if (states == null || states.length <= 0) {
            return false;
        }
        for (int i = 0; i < states.length; i++) {
            IState tempState = states[i];
            if (mPlayerEnv.getStateManager().getState(clazz) == tempState || state == tempState) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97339")) {
            return (View) change.ipc$dispatch("97339", new Object[]{this});
        }
        // The one container built in the constructor, holding every view and controller of this
        // holder.
        return container;
    }

    @Override
    public boolean handleEvent(int eventId, EventParams eventParams, @Nullable EventParams commandResult) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97340")) {
            return (boolean) change.ipc$dispatch("97340", new Object[]{this,eventId,eventParams,commandResult});
        }
        // Consumes no events; returning false lets other receivers handle them.
        return false;
    }

    /**
     * Hides the progress bar and the shadow together, so the gradient never shows without the bar.
     */
    private void hideBottomBar() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97341")) {
            change.ipc$dispatch("97341", new Object[]{this});
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (bottomShadow != null) {
            bottomShadow.setVisibility(View.GONE);
        }
    }

    /**
     * Lists the two state classes that notifyStateChanged reacts to.
     */
    @Override
    protected void initConcernedState(
        List<Class<? extends IState>> concernedList) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97342")) {
            change.ipc$dispatch("97342", new Object[]{this,concernedList});
            return;
        }
        concernedList.add(PlayerStateData.PlayStatus.class);
        concernedList.add(PlayerExtendStateData.DisplayStatus.class);
    }

    /**
     * Declares no state table; visibility here is set directly in notifyStateChanged instead.
     */
    @Override
    protected void initPlayerStateData(PlayerStateData stateData) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97344")) {
            change.ipc$dispatch("97344", new Object[]{this,stateData});
        }
    }

    /**
     * Adds AuthUrlController only when needAuth is true. It then adds position, record-position,
     * external-status, monitor and seek controllers. VideoViewAttributeController is added only
     * when StatDataUtils.enablePositionTracker() is true. The controllers are child views of the
     * container, so they are added in this order.
     */
    private void addControllers(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97343")) {
            change.ipc$dispatch("97343", new Object[]{this,videoEnv});
            return;
        }
        // 授权
        if (needAuth(videoEnv)) {
            container.addView(new AuthUrlController(mContext, videoView, mPlayerEnv));
        }
        container.addView(new PositionController(mContext, videoView, mPlayerEnv));
        // 记录进度
        container.addView(new RecordPositionController(mContext, videoView, mPlayerEnv));
        // 外部状态控制
        container.addView(new ExternalStatusController(mContext, videoView, mPlayerEnv));
        container.addView(new MonitorController(mContext, videoView, mPlayerEnv));
        // Seek 功能
        container.addView(new SeekController(mContext, videoView, mPlayerEnv));
        if (StatDataUtils.enablePositionTracker()) {
            // 视频属性上报
            container.addView(new VideoViewAttributeController(mContext, videoView, mPlayerEnv));
        }
    }

    /**
     * A video counts as local when its video URL starts with File.separator, i.e. an absolute file
     * path. For example, "/storage/a.mp4" gives true and an "http" URL gives false. A null
     * environment, a null media source or an empty URL gives false.
     */
    private boolean isLocalVideo(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97345")) {
            return (boolean) change.ipc$dispatch("97345", new Object[]{this});
        }
        if(mPlayerEnv != null && mPlayerEnv.getVideoMediaSource() != null && !StringUtil.isEmpty(mPlayerEnv.getVideoMediaSource().getVideoUrl())){
            return mPlayerEnv.getVideoMediaSource().getVideoUrl().startsWith(File.separator);
        }
        return false;
    }

    /**
     * With no environment or media source this defaults to true, so the auth controller is added.
     * Otherwise UgcPlayerAuthHelper decides from the source URL, which is a different value from
     * the video URL that isLocalVideo reads.
     */
    private boolean needAuth(IVideoEnv videoEnv) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97346")) {
            return (boolean) change.ipc$dispatch("97346", new Object[]{this,videoEnv});
        }
        if (videoEnv != null && videoEnv.getVideoMediaSource() != null) {
            return UgcPlayerAuthHelper.needAuthFunc(videoEnv.getVideoMediaSource().getSourceUrl());
        }
        return true;
    }

    /**
     * Runs for both PlayStatus and DisplayStatus changes. On a DisplayStatus change, oldState is
     * never Error, so isAnyStateMatched falls back to the state manager's current play status to
     * decide the button.
     */
    @Override
    public void notifyStateChanged(Class clazz, IState oldState, IState state) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97347")) {
            change.ipc$dispatch("97347", new Object[]{this,clazz,oldState,state});
            return;
        }
        super.notifyStateChanged(clazz, oldState, state);

        // 中间播放按钮
        if (isAnyStateMatched(PlayerStateData.PlayStatus.class, state, PlayerStateData.PlayStatus.Initialized,
            PlayerStateData.PlayStatus.Prepare, PlayerStateData.PlayStatus.Playing, PlayerStateData.PlayStatus.Error)) {
            playButton.setVisibility(View.GONE);
        } else if (oldState != PlayerStateData.PlayStatus.Error) {
            playButton.setVisibility(View.VISIBLE);
        }

        // 底部bar
        if (isAnyStateMatched(PlayerExtendStateData.DisplayStatus.class, state, PlayerExtendStateData.DisplayStatus.FullScreen)) {
            // 仅本地视频展示进度条
            if(isLocalVideo()){
                showBottomBar();
            }else{
                hideBottomBar();
            }

            // The layout params are changed in place and then set back, so the view takes the new
            // 96dp size. The alpha value comes through ResHelper.getInteger using 191 and the
            // alpha_75 resource.
            playButton.setImageAlpha(ResHelper.getInteger(191, R.integer.alpha_75));
            ViewGroup.LayoutParams playBtnLayoutParams = playButton.getLayoutParams();
            playBtnLayoutParams.width = playBtnLayoutParams.height = ResHelper.dpToPxI(96.0f);
            playButton.setLayoutParams(playBtnLayoutParams);
        } else {
            hideBottomBar();
            // Outside full screen the button is fully opaque (255) and shrinks to 60dp.
            playButton.setImageAlpha(255);

            ViewGroup.LayoutParams playBtnLayoutParams = playButton.getLayoutParams();
            playBtnLayoutParams.width = playBtnLayoutParams.height = ResHelper.dpToPxI(60.0f);
            playButton.setLayoutParams(playBtnLayoutParams);
        }
    }

    @Override
    public boolean processCommand(int command, EventParams arg, EventParams commandResult) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97348")) {
            return (boolean) change.ipc$dispatch("97348", new Object[]{this,command,arg,commandResult});
        }
        // Handles no commands, so it always reports false.
        return false;
    }

    @Override
    public void release() {
        // No dispatch hook here. The superclass releases first, then the progress bar registered
        // in initBottomBar is removed from the callback if one exists.
        super.release();
        if (mPlayerEnv.getPlayerCallBack() != null) {
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.PositionListener.class, progressBar);
        }
    }

    /**
     * Shows the bar and the shadow together. It is called only from the full-screen branch of
     * notifyStateChanged, and only for local videos.
     */
    private void showBottomBar() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "97349")) {
            change.ipc$dispatch("97349", new Object[]{this});
            return;
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (bottomShadow != null) {
            bottomShadow.setVisibility(View.VISIBLE);
        }

    }
}
