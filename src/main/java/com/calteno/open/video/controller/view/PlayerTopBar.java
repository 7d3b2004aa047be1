/*
 * Builds the top bar of a video player: a FrameLayout with a top-to-bottom gradient that holds one
 * horizontal row. The row holds a back button, a marquee title, an optional sign-language icon, a
 * live viewer count that starts hidden, and an optional multi-screen entry button. The constructor
 * runs initView, which creates the containers first so each later init step can append its child
 * in order. Visibility comes from multi-dimensional state data: initConcernedState picks the state
 * classes, initPlayerStateData maps their combinations to StateInfo values per view id, and a
 * data-changed listener applies them. Clicks are forwarded to the observer as numbered events, and
 * the title scrolls only while it holds focus.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.widget.SignLanguageView;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.SignLanguageUtil;
import com.calteno.open.video.util.VideoAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;

/**
 * 顶部 - 上层的播放信息 和 全屏 返回
 */

public class PlayerTopBar extends AbstractViewController<PlayerTopBar.StateInfo> {
    /**
     * Shared by every method below: each one copies this static into a local and asks
     * AndroidInstantRuntime.support whether its string key is handled. If it is, the call goes
     * through ipc$dispatch with this and the arguments, and the method returns that result without
     * running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Used only as the tag of the debug log in the multi-screen branch of the state listener.
     */
    private static final String TAG = PlayerTopBar.class.getSimpleName();
    /** 是否禁止多屏入口 */
    private boolean disableMultiScreen;

    /** 返回按钮 */
    private ImageView backButton;
    /** 视频标题 */
    private TextView titleView;
    /** 手语图标 */
    private SignLanguageView signLanguageView;
    /** 在线人数 */
    private TextView liveViewCountView;
    /** 多屏播放方块按钮 */
    private ImageView multiScreenButton = null;
    /** 顶部View矩形 */
    private FrameLayout rootLayout;
    /** 包裹topbar内所有元素的view */
    private LinearLayout topBarLayout;
    /**
     * Defaults to true, so the title marquee starts on the first attach unless
     * setNeedStartVideoTitleMarqueeWhenAttachedToWindow turns it off beforehand; only the attach
     * hook reads it.
     */
    private boolean needStartMarqueeWhenAttached = true;

    /**
     * initView runs inside the constructor, so every view field is built before getView, the
     * setters or any state callback can be called on the new instance.
     */
    public PlayerTopBar(Context context, IObserver observer, IVideoEnv env) {
        super(context, observer, env);
        initView(context);
    }

    /** 构建具体的视图元素，层层往层级上贴 */
    private void initView(Context context) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39372")) {
            ipChange.ipc$dispatch("39372", new Object[]{this, context});
            return;
        }
        // rootLayout must exist before initTopBarLayout, which adds topBarLayout into it. Each
        // later init appends to topBarLayout, so this call order fixes the left-to-right order:
        // back, title, sign language, viewer count, multi-screen.
        rootLayout = new FrameLayout(context);
        /** 全屏状态下的topbar布局 */
        initTopBarLayout(context);
        /** 左返回 */
        initBackButton(context);
        /** 视频标题 */
        initTitleView(context);
        /** 手语 */
        initSignLanguageView(context);
        /** 在线人数（直播模式下有）*/
        initLiveViewCount();
        /** 多屏独立状态 */
        initMultiScreenButton(context);
        // The gradient runs from the resolved black color (built from an alpha resource and the
        // default black) at the top to 0x0, fully transparent, at the bottom, which darkens only
        // the area behind the white title.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                ResHelper.getColor(R.integer.alpha_50, R.color.common_default_black_color), 0x0});
        //渐变色统一
        rootLayout.setBackground(gradientDrawable);
        // With the new controller the whole bar starts GONE. The VIDEO_TOP_BAR branch of the state
        // listener is the only code here that later sets a visibility for that id.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 视频退出按钮
     */
    private void initBackButton(Context context) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39404")) {
            ipChange.ipc$dispatch("39404", new Object[]{this, context});
            return;
        }
        // All three dimensions are read as floats and truncated to int pixels; the right margin is
        // also reused as the title's right margin in initTitleView.
        int size = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_top_back_img_size);
        int leftMargin = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_top_back_image_left_margin);
        int rightMargin = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_top_back_image_right_margin);
        backButton = new ImageView(context);
        backButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The id is what handleClick switches on, since all buttons share the single
        // clickListener; without it a tap on back would match no branch.
        backButton.setId(PlayerViewId.VIDEO_TOP_BAR_BACK_BTN);
        backButton.setOnClickListener(clickListener);
        // Square size by size box; FIT_CENTER scales the icon to fit inside it without cropping.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(leftMargin, 0, rightMargin, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        // No image is set here; the back icon is first assigned in onThemeChanged, so the button
        // stays blank until that is called.
        topBarLayout.addView(backButton, params);
    }

    /**
     * 整个topbar的布局
     */
    private void initTopBarLayout(Context context) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39445")) {
            ipChange.ipc$dispatch("39445", new Object[]{this, context});
            return;
        }
        // Converted to int pixels and applied as the top margin of the row inside rootLayout, so
        // the gradient extends above the controls.
        int topMargin = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_topbar_margin_top);
        // Anonymous subclass, so the row itself can restart the title marquee when it is attached
        // or when rootLayout becomes visible.
        topBarLayout = new LinearLayout(context) {
            private static transient IpChange $ipChange;

            @Override
            protected void onAttachedToWindow() {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "39256")) {
                    ipChange.ipc$dispatch("39256", new Object[]{this});
                    return;
                }
                super.onAttachedToWindow();
                // A MARQUEE ellipsized TextView only scrolls while it is focused or selected, so
                // focus is requested again each time the row reaches a window, unless the flag was
                // cleared.
                if (needStartMarqueeWhenAttached) {
                    startVideoTitleMarquee();
                }
            }

            @Override
            protected void onVisibilityChanged(View changedView, int visibility) {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "39276")) {
                    ipChange.ipc$dispatch("39276", new Object[]{this, changedView, visibility});
                    return;
                }
                super.onVisibilityChanged(changedView, visibility);
                // onVisibilityChanged reports changes of this view or of any ancestor. Only
                // rootLayout switching to VISIBLE restarts the marquee, for example when the state
                // listener shows the bar again after hiding it.
                if (changedView == rootLayout && visibility == View.VISIBLE) {
                    startVideoTitleMarquee();
                }
            }
        };
        topBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        topBarLayout.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams topbarLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        topbarLP.topMargin = topMargin;
        rootLayout.addView(topBarLayout, topbarLP);
        // Right padding keeps the last child, the viewer count or multi-screen button, off the
        // right edge of the bar.
        topBarLayout.setPadding(0, 0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_18), 0);
    }

    /**
     * 直播在线人数（直播模式下有）
     */
    private void initLiveViewCount() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39459")) {
            ipChange.ipc$dispatch("39459", new Object[]{this});
            return;
        }
        // Starts GONE; only setLiveViewCount shows it, and only when it gets a non-empty string.
        liveViewCountView = new TextView(mContext);
        liveViewCountView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        liveViewCountView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        liveViewCountView.setSingleLine();
        liveViewCountView.setEllipsize(TextUtils.TruncateAt.END);
        liveViewCountView.setGravity(Gravity.CENTER_VERTICAL);
        liveViewCountView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        liveViewCountView.setVisibility(View.GONE);
        // Full row height with vertically centred text, and a single line ending in an ellipsis if
        // the count string is too long.
        LinearLayout.LayoutParams liveParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        liveParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        liveParams.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        topBarLayout.addView(liveViewCountView, liveParams);
    }

    private void initMultiScreenButton(Context context) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39464")) {
            ipChange.ipc$dispatch("39464", new Object[]{this, context});
            return;
        }
        // VR videos get no multi-screen button, so multiScreenButton stays null; the state
        // listener then finds no view with that id and returns early.
        if (VideoUtils.isVRVideo(mPlayerEnv)) {
            return;
        }
        // When no external setting is available isMultiScreenEnabled returns true, so the button
        // is created by default and only a setting returning false omits it.
        if (isMultiScreenEnabled()) {
            //多屏共享方块
            multiScreenButton = new ImageView(mContext);
            multiScreenButton.setId(PlayerViewId.MULTI_SCREEN_PANEL_SHOW_BTN);
            LinearLayout.LayoutParams multiScreenSeatParam =
                    new LinearLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_142), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28));
            multiScreenSeatParam.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            multiScreenSeatParam.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            // Created hidden; the multi-screen branch of the state listener is what can make it
            // VISIBLE.
            multiScreenButton.setVisibility(View.GONE);
            multiScreenButton.setImageDrawable(ResHelper.getDrawable(R.drawable.st_multi_screen_panel_entrance_btn));
            multiScreenButton.setOnClickListener(clickListener);
            topBarLayout.addView(multiScreenButton, multiScreenSeatParam);
        }
    }

    /** 手语 */
    private void initSignLanguageView(Context context) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39521")) {
            ipChange.ipc$dispatch("39521", new Object[]{this, context});
            return;
        }
        // VR, live and immersive videos skip the sign-language view and leave signLanguageView
        // null; syncSignIcon and the state listener both check for null before using it.
        if (VideoUtils.isVRVideo(mPlayerEnv)) {
            return;
        }
        if (isLiveBizType() || VideoUtils.isImmersiveBizType(mPlayerEnv)) {
            return;
        }
        signLanguageView = new SignLanguageView(mContext, 1, mPlayerEnv);
        signLanguageView.setId(PlayerViewId.VIDEO_SIGN_LANGUAGE_VIEW);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_20);
        // Starts GONE and is shown either by the state listener or by syncSignIcon through
        // SignLanguageUtil.
        signLanguageView.setVisibility(View.GONE);
        topBarLayout.addView(signLanguageView, params);
    }

    /** 标题 */
    private void initTitleView(Context context) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39542")) {
            ipChange.ipc$dispatch("39542", new Object[]{this, context});
            return;
        }
        // Same right margin as the back button, read from the same dimension, so the title sits at
        // equal spacing from its neighbours.
        int rightMargin = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_top_back_image_right_margin);
        int textSize = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_top_title_text_size);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_6), 0, rightMargin, 0);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Weight 1 with WRAP_CONTENT width makes the title take all leftover width in the row,
        // which pushes the icon, viewer count and multi-screen button to the right end.
        params.weight = 1.0f;
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setTypeface(TypeFaceUtil.createFZRYS(context));
        titleView.setSingleLine();
        // Single line plus MARQUEE ellipsizing makes an over-long title scroll instead of
        // wrapping; the scroll repeats at most six times per focus.
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setMarqueeRepeatLimit(6);
        // Both focus flags are needed so that requestFocus in startVideoTitleMarquee can succeed
        // while the device is in touch mode, which starts the scroll.
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.setIncludeFontPadding(false);
        topBarLayout.addView(titleView, params);
    }

    /**
     * Null-safe: with no env or no media source bizType stays null and the result is false. A
     * BIZ_TYPE_PORTRAIT_LIVE_BACK source returns true, so live replays also count as live here.
     */
    private boolean isLiveBizType() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39554")) {
            return ((Boolean) ipChange.ipc$dispatch("39554", new Object[]{this}));
        }
        VideoSource.BizType bizType = null;
        if (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
            bizType = mPlayerEnv.getMediaSource_2().getBizType();
        }
        return bizType == VideoSource.BizType.BIZ_TYPE_LIVE ||
                bizType == VideoSource.BizType.BIZ_TYPE_GROUP_LIVE ||
                bizType == VideoSource.BizType.BIZ_TYPE_LIVE_BACK ||
                bizType == VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE ||
                bizType == VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE_BACK;
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView attaches it to the back and multi-screen buttons.
     */
    private View.OnClickListener clickListener = view -> handleClick(view);

    private void handleClick(View view) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39569")) {
            ipChange.ipc$dispatch("39569", new Object[]{this, view});
            return;
        }
        // Dispatch is by view id only; the event numbers passed to the observer carry no
        // parameters.
        int id = view.getId();
        if (id == PlayerViewId.VIDEO_TOP_BAR_BACK_BTN) {
            mObserver.handleEvent(10023, null, null);
        } else if (id == PlayerViewId.FULL_TOP_VIDEOLIST) {
            mObserver.handleEvent(10020, null, null);
        } else if (id == PlayerViewId.MULTI_SCREEN_PANEL_SHOW_BTN) {
            // The multi-screen button hides itself right away on tap, before the observer is
            // notified, so it does not stay on screen while the panel opens.
            multiScreenButton.setVisibility(View.GONE);
            mObserver.handleEvent(10077, null, null);
        }
    }

    /**
     * mPlayerEnv is dereferenced without a null check here, unlike in isLiveBizType. The fallback
     * is true when no dependent context or external setting is present.
     */
    private boolean isMultiScreenEnabled() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39581")) {
            return ((Boolean) ipChange.ipc$dispatch("39581", new Object[]{this}));
        }
        if (mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getExternalSetting() != null) {
            return mPlayerEnv.getDependentContext().getExternalSetting().multiScreenEnable();
        }
        //未提供外部设置时默认返回true
        return true;
    }

    /**
     * rootLayout is the single view the host places; every other widget here lives inside it.
     */
    @Override
    public View getView() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39342")) {
            return ((View) ipChange.ipc$dispatch("39342", new Object[]{this}));
        }
        return rootLayout;
    }

    /**
     * The order and number of state classes here match the positional arguments of every condition
     * call in initPlayerStateData. The new-controller branch adds ExtendStatus as the fifth
     * dimension, so the two lists must change together.
     */
    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedState) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39424")) {
            ipChange.ipc$dispatch("39424", new Object[]{this, concernedState});
            return;
        }
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            concernedState.add(PlayerExtendStateData.DisplayStatus.class);
            concernedState.add(PlayerExtendStateData.HoverStatus.class);
            concernedState.add(PlayerExtendStateData.LockStatus.class);
            concernedState.add(PlayerStateData.PlayStatus.class);
            concernedState.add(PlayerExtendStateData.ExtendStatus.class);
            concernedState.add(PlayerExtendStateData.MultiScreenConnectStatus.class);
        } else {
            concernedState.add(PlayerExtendStateData.DisplayStatus.class);
            concernedState.add(PlayerExtendStateData.HoverStatus.class);
            concernedState.add(PlayerExtendStateData.LockStatus.class);
            concernedState.add(PlayerStateData.PlayStatus.class);
            concernedState.add(PlayerExtendStateData.MultiScreenConnectStatus.class);
        }
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<StateInfo> stateData) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39491")) {
            ipChange.ipc$dispatch("39491", new Object[]{this, stateData});
            return;
        }
        // New controller: the multi-screen and sign-language views are shown in full screen with
        // hover on while playing or paused and multi-screen disconnected. They are hidden when
        // playback is completed or hover is off, whatever the other states are.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            stateData
                    //multiScreen
                    .attachView(PlayerViewId.MULTI_SCREEN_PANEL_SHOW_BTN, PlayerViewId.VIDEO_SIGN_LANGUAGE_VIEW)
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL,
                            PlayerStateData.PlayStatus.Playing.value(), PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value())
                    .bindStateInfo(new StateInfo(true, null))

                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL,
                            PlayerStateData.PlayStatus.Paused.value(), PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value())
                    .bindStateInfo(new StateInfo(true, null))

                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL,
                            PlayerStateData.PlayStatus.Completed.value(), PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))

                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOff.value(), PlayerExtendStateData.LockStatus.ALL,
                            PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null));
            // For live videos, playback reaching Stopped in full screen with hover on and
            // multi-screen disconnected also shows both views, matching the playing and paused
            // rules.
            if (VideoUtils.isLiveVideo(mPlayerEnv)) {
                stateData
                        .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                                PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL,
                                PlayerStateData.PlayStatus.Stopped.value(), PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value())
                        .bindStateInfo(new StateInfo(true, null));
            }

            // Top-bar rules: hidden whenever hover is off and in mini screen. In full screen with
            // hover on it is hidden when locked, unless the extend status is Definition or Line,
            // and shown when unlocked with ExtendStatus None. It is hidden while a Definition or
            // Line extend status is active.
            stateData
                    .attachView(PlayerViewId.VIDEO_TOP_BAR)
                    .condition(PlayerExtendStateData.DisplayStatus.ALL, PlayerExtendStateData.HoverStatus.HoverOff.value(),
                            PlayerExtendStateData.LockStatus.ALL, PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))

                    .condition(PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL,
                            PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.ExtendStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))

                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.Locked.value(),
                            PlayerStateData.PlayStatus.ALL, ~(PlayerExtendStateData.ExtendStatus.Definition.value() | PlayerExtendStateData.ExtendStatus.Line.value()), PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))

                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.UnLock.value(),
                            PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.ExtendStatus.None.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                    .bindStateInfo(new StateInfo(true, null))

                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL,
                            PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.ExtendStatus.Definition.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))

                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL,
                            PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.ExtendStatus.Line.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null));
        } else {
            // Legacy controller: the same multi-screen and sign-language rules without the
            // ExtendStatus dimension. There is no VIDEO_TOP_BAR mapping in this branch, so
            // rootLayout's visibility is not driven by state here.
            stateData
                    //multiScreen
                    .attachView(PlayerViewId.MULTI_SCREEN_PANEL_SHOW_BTN, PlayerViewId.VIDEO_SIGN_LANGUAGE_VIEW)
                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL,
                            PlayerStateData.PlayStatus.Playing.value(), PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value())
                    .bindStateInfo(new StateInfo(true, null))

                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL,
                            PlayerStateData.PlayStatus.Paused.value(), PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value())
                    .bindStateInfo(new StateInfo(true, null))

                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL,
                            PlayerStateData.PlayStatus.Completed.value(), PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))

                    .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.HoverStatus.HoverOff.value(), PlayerExtendStateData.LockStatus.ALL,
                            PlayerStateData.PlayStatus.ALL, PlayerExtendStateData.MultiScreenConnectStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null));
            if (VideoUtils.isLiveVideo(mPlayerEnv)) {
                stateData
                        .condition(PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                                PlayerExtendStateData.HoverStatus.HoverOn.value(), PlayerExtendStateData.LockStatus.ALL,
                                PlayerStateData.PlayStatus.Stopped.value(), PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value())
                        .bindStateInfo(new StateInfo(true, null));
            }
        }
        // Every mapped view id reports through this one listener, which branches on viewId;
        // StateInfo.shouldShow is the only field it reads.
        stateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<StateInfo>() {
            private static transient IpChange $ipChange;

            @Override
            public void notifyStateChanged(int viewId, StateInfo obj) {
                final IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "39291")) {
                    ipChange.ipc$dispatch("39291", new Object[]{(this), viewId, obj});
                    return;
                }

                // Missing StateInfo or environment means nothing can be decided, so the current
                // visibility is left unchanged.
                if (obj == null) {
                    return;
                }
                if (mPlayerEnv == null) {
                    return;
                }
                // The lookup is scoped to rootLayout. Views that were never created, such as the
                // sign icon for live video or either button for VR, give null and the update is
                // dropped.
                View view = rootLayout.findViewById(viewId);
                if (view == null) {
                    return;
                }

                if (viewId == PlayerViewId.MULTI_SCREEN_PANEL_SHOW_BTN) {
                    // Unlike isMultiScreenEnabled, a missing dependent context or external setting
                    // counts as disabled here. With no setting the button is created at init but
                    // always forced GONE by this branch.
                    boolean fullScreenEnable = mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getExternalSetting() != null
                            && mPlayerEnv.getDependentContext().getExternalSetting().multiFullScreenEnable(mPlayerEnv);
                    // The media source's own player setting must also allow multi-screen; either
                    // flag being false hides the button regardless of the state rules.
                    boolean showMultiScreen = mPlayerEnv.getMediaSource_2().getPlayerSetting().isShowMultiScreen();
                    Logger.d(TAG, "fullScreenEnable:" + fullScreenEnable + " shouldShow:" + obj.shouldShow);
                    if (multiScreenButton == null) {
                        return;
                    }
                    if (!fullScreenEnable || !showMultiScreen) {
                        multiScreenButton.setVisibility(View.GONE);
                        return;
                    }
                    // A live video in the MultiScreenError play state also hides the button, even
                    // when the state rules would show it.
                    if (needFixLiveStopStateError()) {
                        multiScreenButton.setVisibility(View.GONE);
                        return;
                    }
                    // Only reached when both flags allow it and there is no live error. Example:
                    // fullScreenEnable true, showMultiScreen true, disableMultiScreen false and
                    // shouldShow true gives VISIBLE; setting disableMultiScreen true gives GONE.
                    multiScreenButton.setVisibility(disableMultiScreen || !obj.shouldShow ? View.GONE : View.VISIBLE);
                    return;
                }
                if (viewId == PlayerViewId.VIDEO_SIGN_LANGUAGE_VIEW) {
                    if (signLanguageView != null) {
                        signLanguageView.setVisibility(obj.shouldShow ? View.VISIBLE : View.GONE);
                    }
                    return;
                }

                // Applied only under the new controller, matching the branch of
                // initPlayerStateData that maps VIDEO_TOP_BAR.
                if (viewId == PlayerViewId.VIDEO_TOP_BAR && VideoAguaConfigHelper.useNewPlayerController()) {
                    View viewTopbar = rootLayout.findViewById(viewId);
                    if (viewTopbar == null) {
                        return;
                    }
                    viewTopbar.setVisibility(obj.shouldShow ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * True only for a live video whose MultiScreenPlayStatus in the state manager equals
     * MultiScreenError; both the env and its state manager are used without null checks.
     */
    public boolean needFixLiveStopStateError() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39597")) {
            return ((boolean) ipChange.ipc$dispatch("39597", new Object[]{this}));
        }
        return VideoUtils.isLiveVideo(mPlayerEnv) && mPlayerEnv.getStateManager().getState(PlayerExtendStateData.MultiScreenPlayStatus.class)
                == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenError;
    }

    /**
     * The back icon and the white title color are set only here, not during init, so both depend
     * on this callback being called at least once.
     */
    @Override
    public void onThemeChanged() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39610")) {
            ipChange.ipc$dispatch("39610", new Object[]{this});
            return;
        }
        backButton.setImageResource(R.drawable.st_videoplayer_topbar_back);
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
    }

    /** 是否禁止多屏独立 */
    public void setDisableMultiScreen(boolean disableMultiScreen) {
        // Only stores the flag; it is read by the state listener, so the button changes on the
        // next multi-screen state notification, not at once.
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39632")) {
            ipChange.ipc$dispatch("39632", new Object[]{this, disableMultiScreen});
            return;
        }
        this.disableMultiScreen = disableMultiScreen;
    }

    /** 设置直播观看人数（直播模式下有，点播无）*/
    public void setLiveViewCount(String liveViewCountStr) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39651")) {
            ipChange.ipc$dispatch("39651", new Object[]{this, liveViewCountStr});
            return;
        }
        // Null or empty text hides the count, and the old text is kept; any other string shows the
        // view and replaces its text.
        if (TextUtils.isEmpty(liveViewCountStr)) {
            liveViewCountView.setVisibility(View.GONE);
        } else {
            liveViewCountView.setVisibility(View.VISIBLE);
            liveViewCountView.setText(liveViewCountStr);
        }
    }

    /**
     * 决定topbar在被贴到窗口上时是否需要启用跑马灯
     */
    public void setNeedStartVideoTitleMarqueeWhenAttachedToWindow(boolean need) {
        // Affects only the attach hook; the rootLayout visibility hook still requests focus
        // whatever this flag holds.
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39666")) {
            ipChange.ipc$dispatch("39666", new Object[]{this, need});
            return;
        }
        needStartMarqueeWhenAttached = need;
    }

    /** 视频标题 */
    public void setTitle(CharSequence title) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39682")) {
            ipChange.ipc$dispatch("39682", new Object[]{this, title});
            return;
        }
        // Setting text does not start scrolling by itself; the title must also hold focus, through
        // startVideoTitleMarquee or the two layout hooks.
        titleView.setText(title);
    }

    /** 启动标题跑马灯 */
    public void startVideoTitleMarquee() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39695")) {
            ipChange.ipc$dispatch("39695", new Object[]{this});
            return;
        }
        // Focus is what drives the MARQUEE ellipsize; if another view takes focus later, the
        // scroll stops until this is called again.
        titleView.requestFocus();
    }

    public void syncSignIcon() {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39703")) {
            ipChange.ipc$dispatch("39703", new Object[]{this});
            return;
        }
        // Does nothing when no sign-language view was built. The current status is always pushed,
        // but only NORMAL or SIGN_LANGUAGE go on to showSignLanguageView; other statuses leave its
        // visibility as it was.
        if (signLanguageView != null) {
            VideoSource.SignLanguageVideoStatus newSignLanguage = mPlayerEnv.getMediaSource_2().getCurSignLanguageVideoStatus();
            signLanguageView.setSignLanguageStatus(newSignLanguage);
            if (newSignLanguage == VideoSource.SignLanguageVideoStatus.NORMAL || newSignLanguage == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE) {
                SignLanguageUtil.showSignLanguageView(mPlayerEnv, signLanguageView);
            }
        }
    }

    @Override
    public boolean handleEvent(int eventType, EventParams params, EventParams reserved) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39353")) {
            return ((boolean) ipChange.ipc$dispatch("39353", new Object[]{this, eventType, params, reserved}));
        }
        // No events are handled here; returning false leaves every event unconsumed.
        return false;
    }

    @Override
    public boolean processCommand(int commandID, EventParams params, EventParams reserved) {
        final IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "39616")) {
            return ((boolean) ipChange.ipc$dispatch("39616", new Object[]{this, commandID, params, reserved}));
        }
        // No commands are handled here; false reports every command as not processed.
        return false;
    }

    //*******************************State Infos******************************

    static class StateInfo {
        /**
         * Every StateInfo built in this file passes null here; only shouldShow is read by the
         * state listener.
         */
        Integer stateValue;
        boolean shouldShow;

        /**
         * The argument order is the reverse of the field order: the visibility flag comes first,
         * then the optional state value.
         */
        StateInfo(boolean shouldShow, Integer stateValue) {
            this.stateValue = stateValue;
            this.shouldShow = shouldShow;
        }
    }
}
