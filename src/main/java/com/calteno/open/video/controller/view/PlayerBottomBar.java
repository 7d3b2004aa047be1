/*
 * Builds the player's bottom control strip and keeps it in step with playback. It shows a time
 * label, a 0–1000 seek bar and a total-time label in the centre, a play-next button on the left,
 * and speed, episode and live-back floating buttons on the right or centre. Player callbacks
 * registered in the constructor push position, buffer, availability and stop events into the
 * views. User drags are turned into numbered events for the MediaBottomHandler set as mObserver. A
 * table of display and multi-screen status conditions in onInitPlayerStateData decides, through
 * onNotifyStateChanged, which buttons show and which centre layout is used. The centre layout is
 * only rebuilt when the full-screen flag or multi-screen play status changes.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.bean.VideoEpisode;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.handler.MediaBottomHandler;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;
import java.util.Locale;

/**
 * 播放器底部栏控件
 */
public class PlayerBottomBar extends AbstractBottomBar implements
        PlayerCallBack.PositionListener,
        PlayerCallBack.AvailableListener,
        PlayerCallBack.BufferChangedListener,
        PlayerCallBack.PlayStateChangedListener {

    /*=============================================================*
     |		         Construction & Initialization             |
     *=============================================================*/

    public PlayerBottomBar(Context context, IVideoView videoView, IObserver observer, IVideoEnv iPlayerEnv, PlayerSetting playerSetting) {
        // The superclass is constructed first; the calls below read mPlayerEnv, so they depend on
        // the superclass having set it from iPlayerEnv.
        super(context, observer, iPlayerEnv, playerSetting);

        // Registration happens before mObserver is replaced, but no callback touches mObserver, so
        // that order does not matter for them. The seek listener reads mObserver only when an
        // event fires, so it always uses the MediaBottomHandler assigned next.
        registerPlayerCallBackListener();
        mObserver = new MediaBottomHandler(videoView, iPlayerEnv);
        // With the new controller switched on, the button controller built by the superclass is
        // given the same handler, so its buttons and this bar report to one observer. The null
        // check covers the case where no such controller exists.
        if (VideoAguaConfigHelper.useNewPlayerController() && null != bottomBarPlayerBtnController) {
            bottomBarPlayerBtnController.setObserver(mObserver);
        }
    }

    /**
     * 初始化SeekBar监听器
     */
    private void initSeekBarListener() {
        // The listener turns user drags into observer events. It must exist before getSeekBarView
        // runs, because that method attaches whatever this field holds at the time.
        mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
            // Progress at the moment the current drag began. It is not updated during the drag, so
            // direction is always judged against the drag's start point.
            private int lastProgress = 0;
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code, such as in notifyPositionChanged or setProgress, arrives
                // with fromUser false and is dropped, so playback updates never trigger a seek
                // event.
                if (!fromUser) return;
                // Example: a drag that starts at 400 and reaches 350 gives false. If it then moves
                // back to 420 it gives true, because the comparison is still against 400.
                boolean isForward = progress >= lastProgress ? true : false;
                // The seek bar's max is 1000, so progress maps to a 0.0–1.0 ratio. For example,
                // 250 becomes 0.25.
                float ratio = progress / 1000.0f;
                EventParams eventParams = EventParams.obtain()
                        .put(EventParamsKey.IS_FORWARD, isForward)
                        .put(EventParamsKey.PROGRESS_RATIO, ratio);
                // The params object is recycled right after the call, so the handler must read
                // IS_FORWARD and PROGRESS_RATIO during handleEvent and must not keep the object.
                mObserver.handleEvent(10003, eventParams, null);
                eventParams.recycle();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Records the starting point for the direction test above, then sends event 10004
                // with no params.
                lastProgress = seekBar.getProgress();
                mObserver.handleEvent(10004, null, null);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Sends event 10005 when the drag ends. notifyPlayStateChanged can also cause this
                // by cancelling a drag.
                mObserver.handleEvent(10005, null, null);
            }
        };
    }

    /**
     * 更新底部布局
     */
    private void updateBottomBarLayout() {
        // Reads the display and multi-screen play states from the state manager. It runs on the
        // first layout pass and again each time the left-widget-layout state is notified.
        IState currentDisplayState = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class);
        IState multiScreenPlayState = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
        boolean isFullScreen = (PlayerExtendStateData.DisplayStatus.FullScreen == currentDisplayState) ? true : false;//是否全屏
        // The layout is only rebuilt when something changed. lastFullScreen is null before the
        // first pass, so the first call always applies a layout. The play states are compared by
        // identity.
        if (null == lastFullScreen || (lastFullScreen.booleanValue() != isFullScreen || lastMultiScreenState != multiScreenPlayState)) {
            this.lastFullScreen = isFullScreen;
            this.lastMultiScreenState = multiScreenPlayState;
            // The compact layout is only allowed when multi-screen playback is destroyed or
            // stopped. Any other multi-screen play status keeps the standard layout, even in full
            // screen.
            boolean connectStopStatus = (multiScreenPlayState == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy || multiScreenPlayState == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStop);
            // The compact branch needs three things together: full screen, the new bottom-bar
            // style switch on, and multi-screen playback idle. If any one is missing, the else
            // branch runs.
            if (isFullScreen && SeekAguaConfigHelper.getEnablePlayerBottomBarStyle() && connectStopStatus) {
                //全屏-中部布局的高度，在全屏（且新样式）的时候采用小的高度
                int centerLayoutHeight = (int) ResHelper.getDimen(R.dimen.videoplayer_common_dimen_30);
                // The centre row spans the whole width above the left widget layout instead of
                // sitting beside it. This gives the seek bar the full width in full screen.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, centerLayoutHeight);
                //中部布局底边贴着左边布局的上边
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The compact layout places the centre row above the view with this id, so that
                // view must be a sibling in the same RelativeLayout.
                params.addRule(RelativeLayout.ABOVE, PlayerViewId.VIDEO_BOTTOM_LEFT_WIDGET_LAYOUT);

                // These layout params are RelativeLayout rules, so mCenterWidgetLayout must
                // already be inside a RelativeLayout. addMiddleInnerView adds it before calling
                // this method.
                mCenterWidgetLayout.setLayoutParams(params);
                //上下给予0间距，左右给予适合的间距
                mCenterWidgetLayout.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0);
            } else {//其他情况
                //中部布局高度采用底部栏高度，位于左右布局之间
                int hitZoneHeight = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_height);
                // In the standard layout the centre row is as tall as the bottom bar and is
                // squeezed between the left and right widget layouts, at the bottom of the parent.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, hitZoneHeight);
                params.addRule(RelativeLayout.LEFT_OF, PlayerViewId.VIDEO_BOTTOM_RIGHT_WIDGET_LAYOUT);
                params.addRule(RelativeLayout.RIGHT_OF, PlayerViewId.VIDEO_BOTTOM_LEFT_WIDGET_LAYOUT);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                // The previous params are replaced whole, so no rule from the compact layout
                // carries over.
                mCenterWidgetLayout.setLayoutParams(params);
                //恢复上下左右0边距
                mCenterWidgetLayout.setPadding(0, 0, 0, 0);
            }
        }
    }

    /**
     * 设置倍速按钮的可见性
     */
    private void setPlayRateVisibility(int visibility) {
        // mPlayRate is only created in addMiddleInnerView, so calls made before that are ignored.
        if (null != mPlayRate) {
            mPlayRate.setVisibility(visibility);
        }
    }

    /**
     * 根据是否有小时，调整时间文本宽度，使时间在展示的时候能左对齐
     *
     * @param tv:需要调整的进度文字
     * @param hasHour:是否有小时
     */
    private void adjustTimeViewWidth(TextView tv, boolean hasHour) {
        // Returns early when there is no view, and below when there is no paint or no LinearLayout
        // params. In those cases the width is left as it is.
        if (null == tv) {
            return;
        }
        // The view's own paint is used, so the measured width follows its current text size and
        // typeface, including the bold face of the new style.
        TextPaint p = tv.getPaint();//获取文字Paint
        if (null == p) {
            return;
        }
        //由当前进度的格式获取要调成的大小
        String str = hasHour ? String.format(Locale.CHINA, "%02d:%02d:%02d", 0, 0, 0) : String.format(Locale.CHINA, "%02d:%02d", 0, 0);
        str += " ";
        // Rounds up so the text is never cut by a fraction of a pixel.
        int width = (int) Math.ceil(p.measureText(str, 0, str.length()));
        // The cast holds because addMiddleInnerView adds the time view to a LinearLayout with
        // LinearLayout.LayoutParams.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
        //重新设置宽度
        if (params != null && params.width != width) {
            params.width = width;
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Gravity is set again with the width, so the fixed-width label keeps its text on the
            // left and centred vertically.
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            tv.setLayoutParams(params);
        }
    }

    /**
     * Subscribes this bar to the four callback types it implements. If mPlayerEnv is null nothing
     * is registered, so the seek bar stays disabled and at zero.
     */
    private void registerPlayerCallBackListener() {
        if (mPlayerEnv != null) {
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PositionListener.class, this);
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.AvailableListener.class, this);
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.BufferChangedListener.class, this);
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PlayStateChangedListener.class, this);
        }
    }

    /*=============================================================*
     |		                 View Create                       |
     *=============================================================*/
    @Override
    protected void addMiddleInnerView(RelativeLayout middleLayoutRight) {
        //中部布局额外增加的高度
        int hitZoneHeight = (int) ResHelper.getDimen(R.dimen.videoplayer_common_dimen_30);

        // Builds the centre row that holds the time labels, the seek bar and, for live-back, the
        // floating button.
        mCenterWidgetLayout = new LinearLayout(mContext);
        mCenterWidgetLayout.setOrientation(LinearLayout.HORIZONTAL);

        //父布局高度加上额外的高度
        middleLayoutRight.getLayoutParams().height += hitZoneHeight;
        // The row is attached before updateBottomBarLayout runs, because that method replaces its
        // params with RelativeLayout rules.
        middleLayoutRight.addView(mCenterWidgetLayout);
        // lastFullScreen is still null here, so this call always applies a first layout from the
        // current states.
        updateBottomBarLayout();
        //当前时间
        currentTimeView = getCurrentTimeView();
        LinearLayout.LayoutParams currentTimeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        currentTimeParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Children are added left to right: current time, seek bar, total time, and the floating
        // button last when it is created.
        mCenterWidgetLayout.addView(currentTimeView, currentTimeParams);

        //seekbar
        initSeekBarListener();
        seekBar = getSeekBarView();
        // Zero width with weight 1 lets the seek bar take all the space the two time labels leave.
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        seekBarParams.gravity = Gravity.CENTER_VERTICAL;
        seekBarParams.weight = 1;
        mCenterWidgetLayout.addView(seekBar, seekBarParams);

        //总时长
        totalTimeView = getTotalTimeView();
        LinearLayout.LayoutParams totalTimeViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        totalTimeViewParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mCenterWidgetLayout.addView(totalTimeView, totalTimeViewParams);

        //播放下一个视频
        playNextButton = getPlayNextButton();
        int btnSize = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_btn_size);
        LinearLayout.LayoutParams playNextParams = new LinearLayout.LayoutParams(btnSize, btnSize);
        playNextParams.gravity = Gravity.CENTER_VERTICAL;
        playNextParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        playNextParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        // The play-next button goes into the left widget layout, not the centre row. It starts
        // hidden and is shown together with the episode button in onNotifyStateChanged.
        mLeftWidgetLayout.addView(playNextButton, playNextParams);

        //倍速播放
        mPlayRate = getPlayRateView();
        LinearLayout.LayoutParams speedParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The new bottom-bar style uses a larger left margin for the speed and episode buttons.
        speedParams.leftMargin = SeekAguaConfigHelper.getEnablePlayerBottomBarStyle() ?
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_30) : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        speedParams.gravity = Gravity.CENTER_VERTICAL;
        // Both right-hand buttons are inserted at index 0, ahead of anything already in the right
        // layout. The episode button is inserted afterwards, so it ends up to the left of the
        // speed button.
        mRightWidgetLayout.addView(mPlayRate, 0, speedParams);

        //分集播放文本按钮
        videoEpisodeView = getVideoEpisode();
        LinearLayout.LayoutParams videoEpisodeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        videoEpisodeParams.leftMargin = SeekAguaConfigHelper.getEnablePlayerBottomBarStyle() ?
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_30) : ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        videoEpisodeParams.gravity = Gravity.CENTER_VERTICAL;
        mRightWidgetLayout.addView(videoEpisodeView, 0, videoEpisodeParams);

        //直播回看显示浮层按钮
        if (mPlayerEnv.getMediaSource_2().getBizType() == VideoSource.BizType.BIZ_TYPE_LIVE_BACK) {
            floatingButton = new ImageView(mContext);
            floatingButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            floatingButton.setId(PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN);
            floatingButton.setImageResource(R.drawable.st_videoplayer_bottombar_start_floating);
            // Clicks go through the shared click handling to onBtnClick, matched by the id set
            // above.
            floatingButton.setOnClickListener(this);

            // 添加底部ImageView
            int floatingBottomBarWidth = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_btn_size);
            LinearLayout.LayoutParams imageViewParams = new LinearLayout.LayoutParams(floatingBottomBarWidth, floatingBottomBarWidth);
            imageViewParams.gravity = Gravity.CENTER_VERTICAL;
            // This is the only margin given in dp through dpToPxI; the others here come from
            // dimension resources.
            imageViewParams.leftMargin = ResHelper.dpToPxI(20.0f);
            mCenterWidgetLayout.addView(floatingButton, imageViewParams);
        }
    }

    /**
     * Creates the current-time label with white text and the default typeface, bold and in a
     * smaller dimension when the new bottom-bar style is on. It starts at a zero time in the
     * format without hours.
     */
    protected TextView getCurrentTimeView() {
        TextView currentTimeView = new TextView(mContext);
        float textSize = SeekAguaConfigHelper.getEnablePlayerBottomBarStyle() ? ResHelper.getDimen(R.dimen.videoplayer_common_dimen_10) :
                ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_time_size);
        currentTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The default face is set first and only replaced with bold when the style switch is on,
        // so the label always has a typeface.
        currentTimeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        currentTimeView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        currentTimeView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if (SeekAguaConfigHelper.getEnablePlayerBottomBarStyle()) {
            currentTimeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }
        currentTimeView.setText(TimeUtil.timeFormat(0, false));
        return currentTimeView;
    }

    protected ImageView getPlayNextButton() {
        ImageView playNext = new ImageView(mContext);
        // Starts hidden; only the episode logic for sources that are not bailing makes it visible.
        playNext.setVisibility(View.GONE);
        playNext.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playNext.setId(PlayerViewId.VIDEO_BOTTOM_BAR_PLAY_NEXT_BTN);
        playNext.setImageResource(R.drawable.st_videoplayer_bottombar_play_next);
        playNext.setOnClickListener(this);
        return playNext;
    }

    protected TextView getPlayRateView() {
        TextView playRate = new TextView(mContext);
        // Starts hidden; onNotifyStateChanged and refreshVideoSpeed decide later whether it shows.
        playRate.setVisibility(View.GONE);
        playRate.setId(PlayerViewId.VIDEO_PLAY_RATE_BTN);
        playRate.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_play_rate_size));
        playRate.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        playRate.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        playRate.setGravity(Gravity.CENTER);
        playRate.setText(ResHelper.getString(R.string.st_player_play_rate_btn));
        playRate.setOnClickListener(this);
        return playRate;
    }

    protected SeekBar getSeekBarView() {
        SeekBar seekBar = (SeekBar) LayoutInflater.from(mContext).inflate(R.layout.st_feeds_videoplayer_seekbar, null, false);
        // A max of 1000 means every progress value here is in thousandths. The seek listener,
        // notifyPositionChanged and notifyBufferChanged all convert to and from this scale.
        seekBar.setMax(1000);
        seekBar.setProgress(0);
        seekBar.setId(PlayerViewId.BOOTOM_PROGRESS_BAR);
        // Starts disabled, so the user cannot drag until notifyAvailableChanged reports the player
        // as available.
        seekBar.setEnabled(false);
        int padding = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_7);
        seekBar.setPadding(padding, padding, padding, padding);
        // Attaches the listener built by initSeekBarListener; a null value here would mean no seek
        // events are sent.
        seekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        return seekBar;
    }

    /**
     * Same styling as the current-time label, but the text is centred. notifyPositionChanged gives
     * it a leading space.
     */
    protected TextView getTotalTimeView() {
        TextView totalTimeView = new TextView(mContext);
        float textSize = SeekAguaConfigHelper.getEnablePlayerBottomBarStyle() ? ResHelper.getDimen(R.dimen.videoplayer_common_dimen_10) :
                ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_time_size);
        totalTimeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        totalTimeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        totalTimeView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        totalTimeView.setGravity(Gravity.CENTER);
        if (SeekAguaConfigHelper.getEnablePlayerBottomBarStyle()) {
            totalTimeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }
        totalTimeView.setText(TimeUtil.timeFormat(0, false));
        return totalTimeView;
    }

    /**
     * 根据视频剧集信息初始化“分集播放”按钮文案
     */
    protected TextView getVideoEpisode() {
        TextView videoEpisodeBtn = new TextView(mContext);
        videoEpisodeBtn.setVisibility(View.GONE);
        videoEpisodeBtn.setId(PlayerViewId.VIDEO_PLAY_VIDEO_EPISODE);
        videoEpisodeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_play_rate_size));
        videoEpisodeBtn.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        videoEpisodeBtn.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        videoEpisodeBtn.setGravity(Gravity.CENTER);
        VideoSource mediaSource = mPlayerEnv.getMediaSource_2();
        if (null != mediaSource && null != mediaSource.getVideoEpisodeType()) {
            videoEpisodeBtn.setText(mediaSource.getVideoEpisodeType() == VideoSource.VideoEpisodeType.MULTI_EPISODE_V2 ?
                    ResHelper.getString(R.string.st_feeds_switch_video_period) :
                    ResHelper.getString(R.string.st_feeds_switch_video_set));
        }
        videoEpisodeBtn.setOnClickListener(this);
        return videoEpisodeBtn;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernStatusList) {
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            concernStatusList.add(PlayerExtendStateData.DisplayStatus.class);
            concernStatusList.add(PlayerExtendStateData.ExtendStatus.class);
            concernStatusList.add(PlayerExtendStateData.MultiScreenConnectStatus.class);
            concernStatusList.add(PlayerExtendStateData.MultiScreenPlayStatus.class);
        } else {
            super.initConcernedState(concernStatusList);
        }
    }

    @Override
    public void notifyAvailableChanged(boolean changed, boolean available) {
        seekBar.setEnabled(available);
    }

    @Override
    public void notifyBufferChanged(boolean changed, boolean sync, int percentage) {
        // Scales a buffer percentage onto the 0–1000 seek scale. For example, 50 becomes 500. The
        // value is only written when it differs from the current secondary progress.
        int secondaryProgress = (int) (percentage / 100.0f * 1000);
        if (secondaryProgress != seekBar.getSecondaryProgress()) {
            seekBar.setSecondaryProgress(secondaryProgress);
        }
    }

    @Override
    public void notifyPlayStateChanged(PlayerStateData.PlayStatus oldState, PlayerStateData.PlayStatus newState) {
        // When playback stops, a synthetic ACTION_CANCEL with zero time and position is fed to the
        // seek bar. This lets the SeekBar end a drag that is under way instead of leaving it in
        // the dragging state. The event is recycled right after use.
        if (newState == PlayerStateData.PlayStatus.Stopped) {
            if (seekBar != null) {
                MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
                seekBar.onTouchEvent(event);
                event.recycle();
            }
        }
    }

    @Override
    public void notifyPositionChanged(boolean changed, boolean autoNotify, int duration, int currentPosition, boolean asyncNotify) {
        // An unchanged notification resets the bar and both labels to zero and skips the duration
        // logic.
        if (!changed) {
            seekBar.setProgress(0);
            currentTimeView.setText(TimeUtil.timeFormat(0, false));
            totalTimeView.setText(TimeUtil.timeFormat(0, false));
            return;
        }

        // With no usable duration the progress cannot be scaled, so the previous display is kept.
        if (duration <= 0) return;
        // Scales position to thousandths of the duration. For example, 90000 of 360000 gives 250.
        // This goes through setProgress, so an unchanged value is not written again, and the
        // listener ignores it because it is not from the user.
        setProgress((int) (currentPosition / (float) duration * 1000));
        // Hours are shown only when the duration is longer than 3600000, the count of milliseconds
        // in an hour. A duration of exactly 3600000 keeps the format without hours.
        boolean hasHour = duration > 3600000;
        currentTimeView.setText(TimeUtil.timeFormat(currentPosition, hasHour));
        // Both labels use the duration's hour flag, so the current time matches the total's format
        // even under an hour. The total gets a leading space as its gap from the seek bar.
        totalTimeView.setText(" " + TimeUtil.timeFormat(duration, hasHour));
        // Only the current-time label gets a fixed width, because its value changes every update.
        // The total label keeps its own content width.
        adjustTimeViewWidth(currentTimeView, hasHour);
    }

    @Override
    protected void onBtnClick(int viewId) {
        // The speed, episode and play-next buttons each send their own event code to mObserver,
        // with no params, only when an observer exists.
        if (viewId == PlayerViewId.VIDEO_PLAY_RATE_BTN) {
            if (null != mObserver) {
                mObserver.handleEvent(10089, null, null);
            }
        } else if (viewId == PlayerViewId.VIDEO_PLAY_VIDEO_EPISODE) {
            if (null != mObserver) {
                mObserver.handleEvent(10107, null, null);
            }
        } else if (viewId == PlayerViewId.VIDEO_BOTTOM_BAR_PLAY_NEXT_BTN) {
            if (null != mObserver) {
                mObserver.handleEvent(10109, null, null);
            }
        } else if (viewId == PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN) {
            // The floating button is handled by the player callback directly, not by the observer.
            mPlayerEnv.getPlayerCallBack().notifyFloatEntranceClick();
        }
    }

    @Override
    protected void onInitPlayerStateData(PlayerStateData<StateInfo> stateData) {
        // The superclass's conditions are set up first, and the rules below add the bar's own
        // views.
        super.onInitPlayerStateData(stateData);
        // Each attachView chain lists condition tuples in the order display status, extended
        // status, multi-screen connect status and multi-screen play status, each followed by the
        // StateInfo used when it matches. A ~ value is the bitwise complement of that status's
        // value. The speed button, for example, is only visible in full screen with no extended
        // status, multi-screen disconnected and multi-screen play destroyed; every other listed
        // combination hides it.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            /*==自定义配置 - 倍速播放按钮==*/
            stateData.attachView(PlayerViewId.VIDEO_PLAY_RATE_BTN)
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null));
            /*==自定义配置 - 左侧控件布局==*/
            stateData.attachView(PlayerViewId.VIDEO_BOTTOM_LEFT_WIDGET_LAYOUT)
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(true, null));
            /*==自定义配置 - 分集播放按钮==*/
            stateData.attachView(PlayerViewId.VIDEO_PLAY_VIDEO_EPISODE)
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null));
            /*==自定义配置 - 直播回看进入小窗按钮==*/
            stateData.attachView(PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN)
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError.value())
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError.value())
                    .bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null));
        } else {
            // The old-controller table uses the same rules as the branch above, with a leading
            // play-status column that is always ALL, so play status never affects visibility here.
            stateData.attachView(PlayerViewId.VIDEO_PLAY_RATE_BTN)
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null));

            // For the left widget layout, onNotifyStateChanged does not read the visible flag; any
            // notification for this id only makes updateBottomBarLayout re-check the states.
            stateData.attachView(PlayerViewId.VIDEO_BOTTOM_LEFT_WIDGET_LAYOUT)
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(true, null));

            stateData.attachView(PlayerViewId.VIDEO_PLAY_VIDEO_EPISODE)
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null));

            // The floating button is hidden in full screen. In the mini screen it is visible only
            // when multi-screen is disconnected and the play status is not MultiScreenError.
            stateData.attachView(PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN)
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL,
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError.value())
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError.value())
                    .bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null));
        }
    }

    @Override
    protected void onNotifyStateChanged(int viewId, StateInfo info) {
        // Maps each notified view id to how this bar applies the computed StateInfo. Ids not
        // listed here are ignored.
        if (viewId == PlayerViewId.VIDEO_PLAY_RATE_BTN) {
            //未开启倍速或当前状态不可见时隐藏
            setPlayRateVisibility(mPlayerEnv.getMediaSource_2().getPlayerSetting().getPlayRateEnable() && info.visible ?
                    View.VISIBLE : View.GONE);
        } else if (viewId == PlayerViewId.VIDEO_BOTTOM_LEFT_WIDGET_LAYOUT) {
            // The StateInfo is ignored here; the layout check itself decides whether anything
            // changes.
            updateBottomBarLayout();
        } else if (viewId == PlayerViewId.VIDEO_PLAY_VIDEO_EPISODE) {
            // When the episode feature switch is off, neither the episode button nor the play-next
            // button is touched, so both keep their current visibility.
            if (!SeekAguaConfigHelper.getEnableVideoEpisode()) {
                return;
            }
            // For bailing sources only the episode type matters, MULTI_EPISODE or
            // MULTI_EPISODE_V2, together with the state table. The play-next button is not changed
            // on this path.
            if (mPlayerEnv.getMediaSource_2().isBailing()) {
                boolean show = (mPlayerEnv.getMediaSource_2().getVideoEpisodeType() == VideoSource.VideoEpisodeType.MULTI_EPISODE_V2 ||
                        mPlayerEnv.getMediaSource_2().getVideoEpisodeType() == VideoSource.VideoEpisodeType.MULTI_EPISODE) && info.visible;
                videoEpisodeView.setVisibility(show ? View.VISIBLE : View.GONE);
                return;
            }
            List<VideoEpisode> videoEpisodes = mPlayerEnv.getMediaSource_2().getVideoEpisodes();
            // For other sources more than one episode is needed. An empty or single-episode list
            // hides the episode button.
            boolean isMultiPeriodVideo = !CollectionUtil.isEmpty(videoEpisodes) && videoEpisodes.size() > 1;
            isMultiPeriodVideo &= info.visible;
            // A trace log is sent on every notification that reaches this line, whether the
            // buttons end up shown or hidden.
            VideoUtils.uploadTraceLog(mPlayerEnv, "video", "playerBottomBar", "show video episodes function");
            videoEpisodeView.setVisibility(isMultiPeriodVideo ? View.VISIBLE : View.GONE);
            // The play-next button always follows the episode button's visibility on this path.
            playNextButton.setVisibility(isMultiPeriodVideo ? View.VISIBLE : View.GONE);
        } else if (viewId == PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN) {
            // floatingButton only exists for live-back sources, so other sources stop here.
            if (floatingButton == null) {
                return;
            }
            // Each link of the chain is checked, so a missing environment, source or setting
            // counts as disabled and hides the button.
            boolean enableFloating = mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null && mPlayerEnv.getMediaSource_2().getPlayerSetting() != null && mPlayerEnv.getMediaSource_2().getPlayerSetting().isEnableShowFloating();
            floatingButton.setVisibility(info.visible && enableFloating ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void refresh() {
        // The superclass refresh runs first, and then the speed button's visibility is applied
        // again.
        super.refresh();
        refreshVideoSpeed();
    }

    public void refreshVideoSpeed() {
        if (mPlayRate != null && mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
            // Shows or hides the speed button only in full screen, and only from the source's
            // play-rate setting. Unlike onNotifyStateChanged, this ignores the extended and
            // multi-screen conditions. Outside full screen the current visibility is left as it
            // is.
            IState currentPlayState = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class);//是否全屏
            if (PlayerExtendStateData.DisplayStatus.FullScreen == currentPlayState) {
                VideoSource videoSource = mPlayerEnv.getMediaSource_2();
                if (videoSource != null && videoSource.getPlayerSetting() != null) {
                    setPlayRateVisibility(videoSource.getPlayerSetting().getPlayRateEnable() ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    /*=============================================================*
     |		                  Logic					             |
     *=============================================================*/
    public void setPlayRateText(boolean isOpenSpeed, float speed) {
        if (null != mPlayRate) {
            // Only an exact 1.0 shows the plain label; any other value, such as 1.5, is passed
            // into the formatted speed string.
            if (speed == 1.0f) {
                mPlayRate.setText(ResHelper.getString(R.string.st_player_play_rate_btn));
            } else {
                mPlayRate.setText(ResHelper.getString(R.string.st_speed_unit_title, speed));
            }
        }
    }

    protected void setProgress(int progress) {
        // Skips the write when the value is unchanged, which avoids redundant progress updates on
        // frequent position callbacks.
        if (seekBar != null) {
            if (progress != seekBar.getProgress()) {
                seekBar.setProgress(progress);
            }
        }
    }

    /*=============================================================*
     |		                 Global Variables                    |
     *=============================================================*/
    /**
     * 视频进度/总时间显示控件
     */
    private TextView currentTimeView, totalTimeView;
    /**
     * SeekBar
     */
    private SeekBar seekBar;
    /**
     * Protected so subclasses can replace it. Any replacement must be in place before
     * getSeekBarView attaches it.
     */
    protected SeekBar.OnSeekBarChangeListener mSeekBarChangeListener;
    /**
     * 下一个视频按钮
     */
    private ImageView playNextButton;
    /**
     * 倍速控制文本按钮
     */
    protected TextView mPlayRate;
    /**
     * 直播回看小窗按钮
     */
    private ImageView floatingButton;
    /**
     * 分集播放文字按钮
     */
    private TextView videoEpisodeView;

    protected IVideoView videoView;

    /**
     * 保存上一次的全屏状态与投屏播放状态
     */
    Boolean lastFullScreen = null;
    /**
     * Together with lastFullScreen, this is the state updateBottomBarLayout last applied.
     * lastFullScreen starts null so the first comparison always rebuilds the layout, and this
     * field starts at MultiScreenDestroy.
     */
    IState lastMultiScreenState = PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy;

}
