/*
 * Builds a video player's bottom control bar in code, over a gradient backdrop: a play button on
 * the left, a definition label and fullscreen button on the right, and a middle area that
 * subclasses fill. Player states read from the state manager are mapped to per-view StateInfo
 * values through PlayerStateData rules, and a change listener applies those values to the views. A
 * config flag picks one of two modes. In the new-controller mode play status is not tracked and
 * the play button is handed to BottomBarPlayerBtnController; otherwise this bar drives the play
 * icon and handles its clicks. Clicks are forwarded to the observer as fixed event codes.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.PlayerSetting;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoAguaConfigHelper;

import java.util.List;

public abstract class AbstractBottomBar extends AbstractViewController<AbstractBottomBar.StateInfo> {

    /**
     * Target look for one view under one state combination; the fullscreen and play buttons use
     * iconRes, while the definition label uses only visible, so its rows pass null for the icon.
     */
    static class StateInfo {
        /**
         * 可见性
         */
        boolean visible;

        /**
         * 图标
         */
        Integer iconRes;

        StateInfo(boolean visible, Integer iconRes) {
            this.iconRes = iconRes;
            this.visible = visible;
        }
    }

    // View
    protected FrameLayout mContainer;// 外层视图


    protected LinearLayout mLeftWidgetLayout;// 左侧小部件容器
    private ImageView playButton;// 播放/暂停按钮

    protected LinearLayout mCenterWidgetLayout;// 中间小部件容器

    protected LinearLayout mRightWidgetLayout;// 右侧小部件容器
    protected TextView mDefinition;// 清晰度
    private ImageView fullscreenButton;// 全屏按钮

    protected PlayerSetting mPlayerSetting;

    /**
     * Created only in new-controller mode and null otherwise, so subclasses must check it before
     * use.
     */
    protected BottomBarPlayerBtnController bottomBarPlayerBtnController;

    /**
     * Holds the left and right widget layouts and is handed to addMiddleInnerView, so subclasses
     * can position middle views relative to them.
     */
    protected RelativeLayout mInnerLayout;

    public AbstractBottomBar(Context context, IObserver observer, IVideoEnv env, PlayerSetting playerSetting) {
        super(context, observer, env);
        mPlayerSetting = playerSetting;
        // initView runs from this constructor and calls the abstract addMiddleInnerView. Under
        // Java rules a subclass's own field initializers have not run yet at that point, so its
        // override can only use state set by this class.
        initView();
    }

    private boolean isQualityEnabled(){
        // With no dependent context or external setting the quality option counts as enabled; only
        // an explicit external setting can turn it off.
        if(mPlayerEnv.getDependentContext() == null || mPlayerEnv.getDependentContext().getExternalSetting() == null) return true;
        return mPlayerEnv.getDependentContext().getExternalSetting().qualityEnable();
    }

    private LinearLayout createLeftWidgetLayout(int iconSize) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setId(PlayerViewId.VIDEO_BOTTOM_LEFT_WIDGET_LAYOUT);

        // 播放/暂停
        playButton = new ImageView(mContext);
        playButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playButton.setId(PlayerViewId.VIDEO_BOTTOM_BAR_PLAY_BTN);
        playButton.setImageResource(R.drawable.st_videoplayer_bottombar_play);
        // In new-controller mode no click listener is set here; the button is passed to
        // BottomBarPlayerBtnController at the end of initView instead.
        if (!VideoAguaConfigHelper.useNewPlayerController()) {
            playButton.setOnClickListener(this);
        }
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconParams.leftMargin = iconParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
        layout.addView(playButton, iconParams);

        return layout;
    }

    private void initView() {
        final int bottomBarHeight = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_height);

        mContainer = new FrameLayout(mContext);
        // The outer frame starts disabled; only the buttons inside carry click listeners.
        mContainer.setEnabled(false);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight);

        mInnerLayout = new RelativeLayout(mContext);
        mContainer.addView(mInnerLayout, frameLayoutParams);

        int iconSize = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_btn_size);

        // 创建左侧播放按钮
        mLeftWidgetLayout = createLeftWidgetLayout(iconSize);
        RelativeLayout.LayoutParams leftLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bottomBarHeight);
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        leftLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mInnerLayout.addView(mLeftWidgetLayout, leftLayoutParams);


        // 右侧清晰度、全屏按钮
        mRightWidgetLayout = createRightWidgetLayout(iconSize);
        RelativeLayout.LayoutParams rightFrameLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, bottomBarHeight);
        rightFrameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rightFrameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mInnerLayout.addView(mRightWidgetLayout, rightFrameLayoutParams);

        addMiddleInnerView(mInnerLayout);

        // BOTTOM_TOP puts the first colour at the bottom edge, so the black, scaled by the alpha
        // resource, fades to transparent toward the top, behind the controls.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{
                ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color), Color.TRANSPARENT
        });
        mContainer.setBackground(gradientDrawable);

        // This runs after the left layout is built, so playButton is already non-null when it is
        // handed over.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            bottomBarPlayerBtnController = new BottomBarPlayerBtnController(mContext, mObserver, mPlayerEnv);
            bottomBarPlayerBtnController.setPlayBtn(playButton);
        }
    }

    /**
     * Called once from initView, after the left and right layouts are in innerView, so subclasses
     * can add rules relative to their ids.
     */
    protected abstract void addMiddleInnerView(RelativeLayout innerView);

    private LinearLayout createRightWidgetLayout(int iconSize) {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setId(PlayerViewId.VIDEO_BOTTOM_RIGHT_WIDGET_LAYOUT);
        layout.setPadding(0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), 0);
        // 清晰度按钮
        mDefinition = new TextView(mContext);
        // Starts hidden; the change listener shows it only when a media source exists and quality
        // is enabled, so without both it stays hidden.
        mDefinition.setVisibility(View.GONE);
        mDefinition.setId(PlayerViewId.VIDEO_DEFINITION_BTN);
        int textSize = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_bottom_bar_definition_size);
        mDefinition.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mDefinition.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        mDefinition.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        mDefinition.setGravity(Gravity.CENTER);
        mDefinition.setOnClickListener(this);
        LinearLayout.LayoutParams definitionParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        definitionParams.gravity = Gravity.CENTER_VERTICAL;
        // The left margin depends on the bottom-bar style flag: the 30 dimension when it is on,
        // the 24 dimension when it is off.
        definitionParams.leftMargin = SeekAguaConfigHelper.getEnablePlayerBottomBarStyle() ?
                ResHelper.getDimenInt(R.dimen.videoplayer_common_dimen_30) :
                ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        definitionParams.rightMargin = ResHelper.dpToPxI(4.0F);
        layout.addView(mDefinition, definitionParams);

        fullscreenButton = new ImageView(mContext);
        fullscreenButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        fullscreenButton.setId(PlayerViewId.VIDEO_BOTTOM_BAR_FULLSCREEN_BTN);
        fullscreenButton.setImageResource(R.drawable.st_videoplayer_bottombar_fullscreen);
        fullscreenButton.setOnClickListener(this);
        LinearLayout.LayoutParams fullscreenBtnParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        fullscreenBtnParams.gravity = Gravity.CENTER_VERTICAL;
        fullscreenBtnParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        // Initial visibility only; the change listener re-checks portrait on every
        // fullscreen-button update, so a portrait video keeps the button hidden whatever the state
        // says.
        boolean isPortrait = isPortraitVideo();
        fullscreenButton.setVisibility(isPortrait ? View.GONE : View.VISIBLE);
        layout.addView(fullscreenButton, fullscreenBtnParams);

        return layout;
    }

    private boolean isPortraitVideo() {
        // False when the env or its media source is null, so the fullscreen button is shown by
        // default.
        return mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null && mPlayerEnv.getMediaSource_2().isPortraitVideoType();
    }

    @Override
    public View getView() {
        return mContainer;
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> list) {
        // The order of the added classes must match the argument order of each condition in
        // initPlayerStateData: the new-controller branch omits PlayStatus, so its conditions take
        // four arguments, and the other branch takes five.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            list.add(PlayerExtendStateData.DisplayStatus.class);// 大小屏状态
            list.add(PlayerExtendStateData.ExtendStatus.class);// 扩展状态
            list.add(PlayerExtendStateData.MultiScreenConnectStatus.class);// 多屏连接状态
            list.add(PlayerExtendStateData.MultiScreenPlayStatus.class);// 多屏播放状态
        } else {
            list.add(PlayerStateData.PlayStatus.class);// 播放/暂停状态
            list.add(PlayerExtendStateData.DisplayStatus.class);// 大小屏状态
            list.add(PlayerExtendStateData.ExtendStatus.class);// 扩展状态
            list.add(PlayerExtendStateData.MultiScreenConnectStatus.class);// 多屏连接状态
            list.add(PlayerExtendStateData.MultiScreenPlayStatus.class);// 多屏播放状态
        }
    }

    /**
     * Hook run before the built-in view updates, only for non-null states whose view exists under
     * mContainer.
     */
    protected void onNotifyStateChanged(int viewId, StateInfo state) {

    }

    /**
     * Hook run after the built-in rules are attached and before the change listener is set, so
     * subclasses can add rows for their own view ids.
     */
    protected void onInitPlayerStateData(PlayerStateData<StateInfo> data) {

    }

    /**
     * Hook run before the built-in click forwarding, for every click that reaches onSafeClick.
     */
    protected void onBtnClick(int id) {

    }

    @Override
    public boolean handleEvent(int eventCode, EventParams in, EventParams out) {
        return false;
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<StateInfo> data) {
        // Each attachView starts the rules for one view id; each condition then names one value,
        // ALL, or the bitwise complement ~ of a value per concerned state class, and the following
        // bindStateInfo gives the StateInfo for that combination.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            // The fullscreen button shows the enlarge icon in mini screen and the miniscreen icon
            // in full screen, and is visible in both.
            data.attachView(PlayerViewId.VIDEO_BOTTOM_BAR_FULLSCREEN_BTN)
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(true, R.drawable.st_videoplayer_bottombar_fullscreen))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(true, R.drawable.st_videoplayer_bottombar_miniscreen))

                    .attachView(PlayerViewId.VIDEO_DEFINITION_BTN)
                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(), PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(false, null))
            ;
        } else {
            // The play button gets the play icon when the local status is not Playing and the
            // multi-screen link is disconnected, and the pause icon when it is Playing. While
            // connected, the icon follows MultiScreenPlayStatus instead: pause for
            // MultiScreenPlaying, play otherwise.
            data.attachView(PlayerViewId.VIDEO_BOTTOM_BAR_PLAY_BTN)
                    .condition(~PlayerStateData.PlayStatus.Playing.value(), PlayerExtendStateData.DisplayStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(), PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(true, R.drawable.st_videoplayer_bottombar_play))
                    .condition(PlayerStateData.PlayStatus.Playing.value(), PlayerExtendStateData.DisplayStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(), PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(true, R.drawable.st_videoplayer_bottombar_pause))
                    .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.DisplayStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected.value(), ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying.value())
                    .bindStateInfo(new StateInfo(true, R.drawable.st_videoplayer_bottombar_play))
                    .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.DisplayStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected.value(), PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenPlaying.value())
                    .bindStateInfo(new StateInfo(true, R.drawable.st_videoplayer_bottombar_pause))

                    .attachView(PlayerViewId.VIDEO_BOTTOM_BAR_FULLSCREEN_BTN)
                    .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(true, R.drawable.st_videoplayer_bottombar_fullscreen))
                    .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(true, R.drawable.st_videoplayer_bottombar_miniscreen))

                    .attachView(PlayerViewId.VIDEO_DEFINITION_BTN)
                    .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.DisplayStatus.MiniScreen.value(), PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.ALL, PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(), PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(), PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.DisplayStatus.FullScreen.value(), PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(), ~PlayerExtendStateData.
                                    MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(false, null));
        }

        onInitPlayerStateData(data);

        data.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<StateInfo>() {
            @Override
            public void notifyStateChanged(int viewId, StateInfo state) {
                // A null state or a view id not found under mContainer is ignored, so subclass
                // rows for views outside this bar never reach onNotifyStateChanged.
                if (null == state) {
                    return;
                }
                final View view = mContainer.findViewById(viewId);
                if (null == view) {
                    return;
                }

                onNotifyStateChanged(viewId, state);

                // With the bottom-bar style flag on, the fullscreen button is also hidden when
                // MultiScreenPlayStatus is MultiScreenDestroy and the chosen icon is the
                // miniscreen one, which the rules pick in full screen. For example, full screen
                // after the multi-screen session is destroyed gives hidden=true, so the button is
                // GONE.
                if (viewId == PlayerViewId.VIDEO_BOTTOM_BAR_FULLSCREEN_BTN) {
                    IState state1 = mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenPlayStatus.class);
                    boolean hidden = SeekAguaConfigHelper.getEnablePlayerBottomBarStyle() &&
                            state1 == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy &&
                            state.iconRes == R.drawable.st_videoplayer_bottombar_miniscreen;
                    boolean isPortrait = isPortraitVideo();
                    fullscreenButton.setVisibility(isPortrait || hidden ? View.GONE : View.VISIBLE);
                    fullscreenButton.setImageResource(state.iconRes);
                } else if (viewId == PlayerViewId.VIDEO_BOTTOM_BAR_PLAY_BTN) {
                    playButton.setImageResource(state.iconRes);
                } else if (viewId == PlayerViewId.VIDEO_DEFINITION_BTN) {
                    // Definition visibility changes only when a media source exists and quality is
                    // enabled; otherwise the label keeps whatever visibility it had, which is GONE
                    // from creation.
                    if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null && isQualityEnabled()) {
                        mDefinition.setVisibility(state.visible ? View.VISIBLE : View.GONE);
                    }
                }
            }
        });
    }

    /**
     * For each concerned state class, the current state is copied from the player's state manager
     * into mStateData so the rules match the live state right after attach. refresh runs inside
     * the loop, once per class.
     */
    public void onAttachToPlayer() {
        for (Class<? extends IState> concernState : list) {
            final IState registeredState = mPlayerEnv.getStateManager().getState(concernState);
            // 配置数据
            mStateData.setState(concernState, registeredState);
            // 先刷新一次
            refresh();
        }
    }

    @Override
    public void onSafeClick(View v) {
        int id = v.getId();
        onBtnClick(id);
        // Each of the three button ids is sent to the observer as its own fixed event code with
        // null params; clicks on other ids reach only onBtnClick.
        if (id == PlayerViewId.VIDEO_BOTTOM_BAR_PLAY_BTN) {
            mObserver.handleEvent(10001, null, null);
        } else if (id == PlayerViewId.VIDEO_BOTTOM_BAR_FULLSCREEN_BTN) {
            mObserver.handleEvent(10002, null, null);
        } else if (id == PlayerViewId.VIDEO_DEFINITION_BTN) {
            mObserver.handleEvent(10065, null, null);
        }
    }

    @Override
    public boolean processCommand(int cmd, EventParams in, EventParams out) {
        return false;
    }

    public void setDefinitionText(String text) {
        // Null-checked so the call is a no-op if the label was not created; the text is shown only
        // when the state rules make the label visible.
        if (mDefinition != null) {
            mDefinition.setText(text);
        }
    }
}
