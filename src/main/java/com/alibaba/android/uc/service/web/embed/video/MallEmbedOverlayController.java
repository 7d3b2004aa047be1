/*
 * Builds the overlay drawn over an embedded mall video and keeps its parts in step with player
 * state. The constructor builds a FrameLayout holding a centred play icon, a bottom gradient with
 * a seek bar, and a full-size play tip from PlayerContollerFactory. Taps on the overlay start,
 * pause or replay the video, or broadcast a click for this item's index. initPlayerStateData binds
 * a VisibilityState to each view id for combinations of play, display, extend and browser states.
 * The state data calls updateVisibility on each change, which shows or hides the matching view.
 */
package com.alibaba.android.uc.service.web.embed.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.uc.service.video.controller.PlayerContollerFactory;
import com.alibaba.android.uc.service.video.controller.view.PhotoVideoBrowserProgressbar;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoEmbedOnTouchWrapper;

import java.util.List;

/**
 * Each view id gets a VisibilityState from the condition rules in initPlayerStateData, and the
 * rules decide whether that view is shown.
 */
public class MallEmbedOverlayController extends AbstractViewController<MallEmbedOverlayController.VisibilityState> {
    private FrameLayout overlayLayout;
    private IconFontTextView playButton;
    private AbstractViewController playTip;

    private IVideoEnv env;
    private IVideoView videoView;

    private PhotoVideoBrowserProgressbar progressBar;
    private View bottomGradient;
    /**
     * Position of this video in the page's browser list; single taps send it back to the web
     * layer.
     */
    private int index;

    private VideoSource.BizType bizType;

    public MallEmbedOverlayController(Context context, IObserver observer, IVideoEnv env, IVideoView videoView, int index, VideoSource.BizType bizType) {
        super(context, observer, env);
        // Replaces the mObserver field set by the super constructor, so the seek bar listener
        // sends its events to a VideoBrowserSeekBarHandler built from this videoView and env.
        mObserver = new VideoBrowserSeekBarHandler(videoView, env);

        this.videoView = videoView;
        this.index = index;
        this.env = env;
        this.bizType = bizType;

        // Runs last because the tap handlers and play tip built here read videoView, index, env
        // and bizType.
        initViews(context);
    }

    /**
     * Adds a 120dp strip pinned to the bottom, fading from the alpha_0 level of the default black
     * at the top to the alpha_50 level at the bottom, so the seek bar stays readable over the
     * video.
     */
    private void addBottomGradient() {

        bottomGradient = new View(mContext);

        GradientDrawable gradientDrawable =
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{
                                ResHelper.getColor(R.integer.alpha_0, R.color.common_default_black_color),
                                ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color)});

        bottomGradient.setBackground(gradientDrawable);

        FrameLayout.LayoutParams bottomGradientParams =
                new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ResHelper.dpToPxI(120f));
        bottomGradientParams.gravity = Gravity.BOTTOM;

        overlayLayout.addView(bottomGradient, bottomGradientParams);
    }

    private void initProgressBar(Context context) {
        // The gradient is added before the progress bar, so in the FrameLayout the bar draws on
        // top of it.
        addBottomGradient();
        progressBar = new PhotoVideoBrowserProgressbar(context);

        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResHelper.dpToPxI(36f));

        progressBarParams.gravity = Gravity.BOTTOM;
        // The bar sits 42dp above the bottom and is 36dp tall, so it spans 42 to 78dp from the
        // bottom, inside the 120dp gradient.
        progressBarParams.bottomMargin = ResHelper.dpToPxI(42f);

        overlayLayout.addView(progressBar, progressBarParams);

        progressBar.setFullScreenBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full-screen button sets ExtendStatus to None, then Screen, then None again,
                // so the state manager ends at None after passing through Screen.
                env.getStateManager().switchState(
                        PlayerExtendStateData.ExtendStatus.class,
                        PlayerExtendStateData.ExtendStatus.None);

                env.getStateManager().switchState(
                        PlayerExtendStateData.ExtendStatus.class,
                        PlayerExtendStateData.ExtendStatus.Screen);

                env.getStateManager().switchState(
                        PlayerExtendStateData.ExtendStatus.class,
                        PlayerExtendStateData.ExtendStatus.None);
            }
        });

        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user are passed on; progress set by the position listener is
                // ignored here.
                if (!fromUser) {
                    return;
                }

                // Turns the bar position into a fraction of its range, for example progress 30
                // with max 100 gives 0.3 as PROGRESS_RATIO.
                float ratio = progress / (float) seekBar.getMax();
                EventParams params = EventParams.obtain().put(EventParamsKey.PROGRESS_RATIO, ratio);
                mObserver.handleEvent(10003, params, null);
                // The pooled params object is recycled straight after the synchronous handleEvent
                // call.
                params.recycle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mObserver.handleEvent(10004, null, null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mObserver.handleEvent(10005, null, null);
            }
        });

        // Lets the player callback push playback positions into the bar.
        env.getPlayerCallBack().registerListener(PlayerCallBack.PositionListener.class, progressBar);

        // Both start hidden; the EMBED_MALL_BROWSER_PROGRESS_BOTTOM rules show them later through
        // updateVisibility.
        bottomGradient.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context) {
        overlayLayout = new FrameLayout(context);
        overlayLayout.setId(PlayerViewId.EMBED_OVERLAY_VIEW);
        overlayLayout.setVisibility(View.VISIBLE);
        overlayLayout.setOnTouchListener(new VideoEmbedOnTouchWrapper(context, new VideoEmbedOnTouchWrapper.VideoEmbedGestureListener() {
            @Override
            public void onSingleTapUp() {
                // Outside VideoBrowser status a tap only resumes a paused video; in any other play
                // state it tells the web page which index was clicked.
                if (env.getStateManager().getState(PlayerExtendStateData.VideoBrowserStatus.class) != PlayerExtendStateData.VideoBrowserStatus.VideoBrowser) {
                    if (env.getStateManager().getState(PlayerStateData.PlayStatus.class) == PlayerStateData.PlayStatus.Paused) {
                        if (videoView != null) {
                            videoView.start();
                        }
                    } else {
                        MallWebEventDispatcher.dispatchClickIndex(mContext, index);
                    }
                    return;
                }

                // In VideoBrowser status a tap toggles playback: Completed replays, Playing pauses
                // and shows the play icon, and any other state starts and hides it.
                IState s = env.getStateManager().getState(PlayerStateData.PlayStatus.class);
                if (s == PlayerStateData.PlayStatus.Completed) {
                    if (videoView != null) {
                        videoView.replay();
                    }
                } else if (s == PlayerStateData.PlayStatus.Playing) {
                    if (videoView != null) {
                        videoView.pause();
                        playButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (videoView != null) {
                        videoView.start();
                        playButton.setVisibility(View.GONE);
                    }
                }
            }
        }));

        playButton = new IconFontTextView(context);
        playButton.setId(PlayerViewId.EMBED_PLAY_VIEW);
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_40));
        playButton.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        // Hidden at first; the EMBED_PLAY_VIEW rules show it only while paused in MiniScreen
        // without NetTips.
        playButton.setVisibility(View.GONE);
        playButton.setText(ResHelper.getString(R.string.icon_Y_play));
        playButton.setOnTouchListener(new VideoEmbedOnTouchWrapper(context, new VideoEmbedOnTouchWrapper.VideoEmbedGestureListener() {
            @Override
            public void onSingleTapUp() {
                if (videoView != null) {
                    videoView.start();
                }
            }
        }));
        FrameLayout.LayoutParams playButtonParams = new FrameLayout.LayoutParams(
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_40),
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_40)
        );
        playButtonParams.gravity = Gravity.CENTER;
        // Children are added in draw order: play icon, then gradient and progress bar, then the
        // full-size play tip on top.
        overlayLayout.addView(playButton, playButtonParams);

        initProgressBar(mContext);

        playTip = PlayerContollerFactory.createPlayerTip(context, videoView, env, bizType);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        overlayLayout.addView(playTip.getView(), params);
    }

    @Override
    public View getView() {
        return overlayLayout;
    }

    /**
     * These four state types are the dimensions that every condition in initPlayerStateData is
     * written in, in this same order.
     */
    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedState) {
        if (concernedState != null) {
            concernedState.add(PlayerStateData.PlayStatus.class);
            concernedState.add(PlayerExtendStateData.DisplayStatus.class);
            concernedState.add(PlayerStateData.PlayExtendStatus.class);
            concernedState.add(PlayerExtendStateData.VideoBrowserStatus.class);
        }
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<VisibilityState> stateData) {

        PlayerStateData<VisibilityState> overlayStateData = stateData.attachView(PlayerViewId.EMBED_OVERLAY_VIEW);
        // The whole overlay is hidden in FullScreen and shown in MiniScreen, whatever the other
        // three states are.
        overlayStateData.condition(PlayerStateData.PlayStatus.ALL,
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerStateData.PlayExtendStatus.ALL,
                PlayerExtendStateData.VideoBrowserStatus.ALL).bindStateInfo(new VisibilityState(false));

        overlayStateData.condition(PlayerStateData.PlayStatus.ALL,
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerStateData.PlayExtendStatus.ALL,
                PlayerExtendStateData.VideoBrowserStatus.ALL).bindStateInfo(new VisibilityState(true));

        PlayerStateData<VisibilityState> playButtonStateData = stateData.attachView(PlayerViewId.EMBED_PLAY_VIEW);
        playButtonStateData.condition(PlayerStateData.PlayStatus.ALL,
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerStateData.PlayExtendStatus.ALL,
                PlayerExtendStateData.VideoBrowserStatus.ALL).bindStateInfo(new VisibilityState(false));

        // The tilde takes the bitwise complement of the NetTips mask, so this rule matches extend
        // states without NetTips; the next rule hides the icon when NetTips is present.
        playButtonStateData.condition(PlayerStateData.PlayStatus.Paused.value(),
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                ~PlayerStateData.PlayExtendStatus.NetTips.value(),
                PlayerExtendStateData.VideoBrowserStatus.ALL).bindStateInfo(new VisibilityState(true));

        playButtonStateData.condition(PlayerStateData.PlayStatus.Paused.value(),
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerStateData.PlayExtendStatus.NetTips.value(),
                PlayerExtendStateData.VideoBrowserStatus.ALL).bindStateInfo(new VisibilityState(false));

        // In MiniScreen, any play status other than Paused hides the icon.
        playButtonStateData.condition(~PlayerStateData.PlayStatus.Paused.value(),
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerStateData.PlayExtendStatus.ALL,
                PlayerExtendStateData.VideoBrowserStatus.ALL).bindStateInfo(new VisibilityState(false));

        PlayerStateData<VisibilityState> progresStateData = stateData.attachView(PlayerViewId.EMBED_MALL_BROWSER_PROGRESS_BOTTOM);

        // The bar and gradient are shown only in MiniScreen during VideoBrowser status without
        // NetTips; NetTips, VideoBrowserEnd or FullScreen hide them.
        progresStateData.condition(PlayerStateData.PlayStatus.ALL,
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                ~PlayerStateData.PlayExtendStatus.NetTips.value(),
                PlayerExtendStateData.VideoBrowserStatus.VideoBrowser.value()).bindStateInfo(new VisibilityState(true));

        progresStateData.condition(PlayerStateData.PlayStatus.ALL,
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerStateData.PlayExtendStatus.NetTips.value(),
                PlayerExtendStateData.VideoBrowserStatus.VideoBrowser.value()).bindStateInfo(new VisibilityState(false));

        progresStateData.condition(PlayerStateData.PlayStatus.ALL,
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerStateData.PlayExtendStatus.ALL,
                PlayerExtendStateData.VideoBrowserStatus.VideoBrowserEnd.value()).bindStateInfo(new VisibilityState(false));

        progresStateData.condition(PlayerStateData.PlayStatus.ALL,
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerStateData.PlayExtendStatus.ALL,
                PlayerExtendStateData.VideoBrowserStatus.ALL)
                .bindStateInfo(new VisibilityState(false));

        PlayerStateData<VisibilityState> playTipStateData = stateData.attachView(PlayerViewId.EMBED_MALL_BROWSER_PLAY_TIP);

        // The play tip is shown in MiniScreen during VideoBrowser status and hidden at
        // VideoBrowserEnd or in FullScreen.
        playTipStateData.condition(PlayerStateData.PlayStatus.ALL,
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerStateData.PlayExtendStatus.ALL,
                PlayerExtendStateData.VideoBrowserStatus.VideoBrowser.value())
                .bindStateInfo(new VisibilityState(true));

        playTipStateData.condition(PlayerStateData.PlayStatus.ALL,
                PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                PlayerStateData.PlayExtendStatus.ALL,
                PlayerExtendStateData.VideoBrowserStatus.VideoBrowserEnd.value())
                .bindStateInfo(new VisibilityState(false));

        playTipStateData.condition(PlayerStateData.PlayStatus.ALL,
                PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                PlayerStateData.PlayExtendStatus.ALL,
                PlayerExtendStateData.VideoBrowserStatus.ALL)
                .bindStateInfo(new VisibilityState(false));

        // Every rule above takes effect only through this listener, which forwards each view id
        // and its bound state to updateVisibility.
        stateData.setDataChangedListener((viewId, state) -> updateVisibility(viewId, state));
    }

    /**
     * Maps a view id to its views and sets VISIBLE or GONE; a null state leaves all views as they
     * are.
     */
    private void updateVisibility(int viewId, VisibilityState state) {
        if (state == null) {
            return;
        }
        if (viewId == PlayerViewId.EMBED_OVERLAY_VIEW) {
            if (overlayLayout != null) {
                overlayLayout.setVisibility(state.visible ? View.VISIBLE : View.GONE);
                return;
            }
        }
        if (viewId == PlayerViewId.EMBED_PLAY_VIEW) {
            if (playButton != null) {
                playButton.setVisibility(state.visible ? View.VISIBLE : View.GONE);
                return;
            }
        }

        if (viewId == PlayerViewId.EMBED_MALL_BROWSER_PROGRESS_BOTTOM) {
            // The progress bar and its gradient share one view id, so they are always shown and
            // hidden together.
            progressBar.setVisibility(state.visible ? View.VISIBLE : View.GONE);
            bottomGradient.setVisibility(state.visible ? View.VISIBLE : View.GONE);
            return;
        }

        if (viewId == PlayerViewId.EMBED_MALL_BROWSER_PLAY_TIP) {
            if (playTip != null && playTip.getView() != null) {
                playTip.getView().setVisibility(state.visible ? View.VISIBLE : View.GONE);
            }
            return;
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();

    }

    @Override
    public boolean handleEvent(int eventTag, EventParams eventParams, EventParams externalParams) {
        // Events sent to this controller are not handled and go unconsumed.
        return false;
    }

    @Override
    public boolean processCommand(int eventTag, EventParams eventParams, EventParams externalParams) {
        return false;
    }

    /**
     * Holds the visibility flag bound to one state condition; updateVisibility reads it for the
     * matching view id.
     */
    static class VisibilityState {
        boolean visible;

        VisibilityState(boolean visible) {
            this.visible = visible;
        }
    }
}
