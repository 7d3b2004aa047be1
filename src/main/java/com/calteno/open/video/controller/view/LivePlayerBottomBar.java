/*
 * A bottom control bar for live video: it builds a row of center buttons (refresh, TV selection,
 * line, proportion and floating entrance), declares in which player states each button may show,
 * and turns clicks into state switches, player calls or events on a MediaBottomHandler. The whole
 * class forks on VideoAguaConfigHelper.useNewPlayerController(): on that path a
 * BottomBarExtendController is handed the buttons and only the floating button keeps its own state
 * table and click branch here; on the other path this class wires listeners, visibility rules and
 * click handling itself. Final visibility is the state-table verdict from onInitPlayerStateData,
 * filtered in onNotifyStateChanged by per-source settings.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.VideoCollectionGroup;
import com.calteno.open.video.bean.VideoProportion;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.controller.view.handler.MediaBottomHandler;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoAguaConfigHelper;

import java.util.List;

public class LivePlayerBottomBar extends AbstractBottomBar {

    private ImageView floatingButton;
    private ImageView refreshButton;
    private TextView lineButton;
    private TextView proportionButton;
    private TextView tvSelectionButton;
    private IVideoView videoView;
    private BottomBarExtendController extendController;

    /**
     * Builds the bar with the caller's observer, then swaps mObserver for a MediaBottomHandler on
     * the same player, so every event this class fires goes to that handler rather than to the
     * observer that was passed in.
     */
    public LivePlayerBottomBar(Context context,
                               IVideoView videoView,
                               IObserver observer, IVideoEnv playerEnv) {
        super(context, observer, playerEnv, null);
        this.videoView = videoView;
        // extendController has no field initializer, so a value set while the super constructor
        // ran is kept; if addMiddleInnerView ran then, the controllers were built with the old
        // observer, and the calls below point them at the new handler and player.
        mObserver = new MediaBottomHandler(videoView, playerEnv);
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            if (extendController != null) {
                extendController.setObserver(mObserver);
                extendController.setPlayer(videoView);
            }
            if (bottomBarPlayerBtnController != null) {
                bottomBarPlayerBtnController.setObserver(mObserver);
            }
        }
    }

    /**
     * Shared factory for the three text buttons; each starts GONE, so it only appears once
     * onNotifyStateChanged or the extend controller makes it visible.
     */
    private TextView createTextButton(Context context) {
        int textSize = ResHelper.getDimenInt(R.dimen.st_feeds_videoplayer_bottom_bar_definition_size);
        TextView textButton = new TextView(context);
        textButton.setVisibility(View.GONE);
        // The dimension is already resolved to pixels, so the size is set in COMPLEX_UNIT_PX to
        // avoid a second scaling.
        textButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        textButton.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        textButton.setGravity(Gravity.CENTER);
        // With the new controller the text buttons get no listener here, so onBtnClick never sees
        // their ids on that path.
        if (!VideoAguaConfigHelper.useNewPlayerController()) {
            textButton.setOnClickListener(this);
        }
        return textButton;
    }

    /**
     * Cycles the source's aspect proportion to the next entry, writes the new index back into the
     * source extras, updates the label and reports the choice as an event.
     */
    private void switchProportion() {
        // This event is sent on every call, before the screen-mode check, so it fires even when
        // the rest of the method bails out.
        mObserver.handleEvent(10073, null, null);
        // Only mini screen goes on to switch proportion; any other display status returns after
        // the first event.
        if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) != PlayerExtendStateData.DisplayStatus.MiniScreen) {
            return;
        }
        VideoSource videoSource = mPlayerEnv.getMediaSource_2();
        List<VideoProportion> proportions = videoSource.getVideoProportions();
        // The stored index is read from the source extras and advanced by one; the extras map
        // keeps the current position between clicks.
        int index = (int) videoSource.getExtra().get("video_proportion_extra_int") + 1;
        // Wraps to the first entry past the end, and also resets any index at or below zero. With
        // 3 proportions: stored 0 gives 1, stored 1 gives 2, stored 2 gives 3, which wraps to 0.
        if (index >= proportions.size() || index <= 0) {
            index = 0;
        }
        // The label is set before the index is stored and the event sent, so the text shows the
        // same entry the event carries.
        setProportionText(proportions.get(index).getItem());
        videoSource.getExtra().put("video_proportion_extra_int", index);
        // The pooled params carry both the chosen proportion and its index, and are recycled only
        // after handleEvent returns.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.VIDEO_PROPORTION, proportions.get(index));
        eventParams.put(EventParamsKey.POSITION, index);
        mObserver.handleEvent(10074, eventParams, null);
        eventParams.recycle();
    }

    /**
     * The reverse guard of switchProportion: the TV selection event is sent only when the display
     * is not mini screen.
     */
    private void openTvSelection() {
        if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) == PlayerExtendStateData.DisplayStatus.MiniScreen) {
            return;
        }
        mObserver.handleEvent(10075, null, null);
    }

    /**
     * Fills the middle of the bar with a horizontal LinearLayout and its buttons, and on the new
     * controller path hands four of them to a BottomBarExtendController.
     */
    @Override
    protected void addMiddleInnerView(RelativeLayout layout) {
        int height = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_height);
        mCenterWidgetLayout = new LinearLayout(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, height);

        mCenterWidgetLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Anchored between the left and right widget layouts by their view ids, so those layouts
        // must carry these ids for the center strip to be placed.
        layoutParams.addRule(RelativeLayout.LEFT_OF,
                PlayerViewId.VIDEO_BOTTOM_RIGHT_WIDGET_LAYOUT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF,
                PlayerViewId.VIDEO_BOTTOM_LEFT_WIDGET_LAYOUT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(mCenterWidgetLayout, layoutParams);
        // Refresh is the first child and sits at the left edge of the strip.
        refreshButton = new ImageView(mContext);
        refreshButton.setVisibility(View.GONE);
        refreshButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        refreshButton.setId(PlayerViewId.VIDEO_BOTTOM_BAR_REFRESH_BTN);
        refreshButton.setImageResource(R.drawable.st_videoplayer_bottombar_refresh);
        // As with the text buttons, refresh gets this class as listener only on the old controller
        // path.
        if (!VideoAguaConfigHelper.useNewPlayerController()) {
            refreshButton.setOnClickListener(this);
        }
        int size = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_btn_size);
        LinearLayout.LayoutParams lineBtnParams = new LinearLayout.LayoutParams(size, size);
        lineBtnParams.gravity = Gravity.CENTER_VERTICAL;
        lineBtnParams.leftMargin = ResHelper.dpToPxI(4f);
        mCenterWidgetLayout.addView(refreshButton, lineBtnParams);

        // The weighted zero-width Space takes all free width, pushing the TV selection, line,
        // proportion and floating buttons to the right end.
        Space space = new Space(mContext);
        LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        spaceParams.weight = 1;
        mCenterWidgetLayout.addView(space, spaceParams);

        tvSelectionButton = createTextButton(mContext);
        tvSelectionButton.setId(PlayerViewId.VIDEO_TV_SELECTION_BTN);
        tvSelectionButton.setText(mContext.getText(R.string.st_player_tv_selection));
        LinearLayout.LayoutParams tvSelectionBtnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvSelectionBtnParams.gravity = Gravity.CENTER_VERTICAL;
        tvSelectionBtnParams.rightMargin = ResHelper.dpToPxI(30f);
        mCenterWidgetLayout.addView(tvSelectionButton, tvSelectionBtnParams);

        lineButton = createTextButton(mContext);
        lineButton.setId(PlayerViewId.VIDEO_LINE_BTN);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lineParams.gravity = Gravity.CENTER_VERTICAL;
        lineParams.rightMargin = ResHelper.dpToPxI(30f);
        mCenterWidgetLayout.addView(lineButton, lineParams);

        proportionButton = createTextButton(mContext);
        proportionButton.setId(PlayerViewId.VIDEO_PROPORTION_BTN);
        LinearLayout.LayoutParams proportionBtnParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        proportionBtnParams.gravity = Gravity.CENTER_VERTICAL;
        proportionBtnParams.rightMargin = ResHelper.dpToPxI(4f);
        mCenterWidgetLayout.addView(proportionButton, proportionBtnParams);

        // The floating button always gets this class as listener, because onBtnClick handles its
        // id on both controller paths.
        floatingButton = new ImageView(mContext);
        floatingButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        floatingButton.setVisibility(View.GONE);
        floatingButton.setId(PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN);
        floatingButton.setImageResource(R.drawable.st_videoplayer_bottombar_start_floating);
        floatingButton.setOnClickListener(this);
        int floatingSize = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_btn_size);
        LinearLayout.LayoutParams floatingBtnParams = new LinearLayout.LayoutParams(floatingSize, floatingSize);
        floatingBtnParams.gravity = Gravity.CENTER_VERTICAL;
        floatingBtnParams.leftMargin = ResHelper.dpToPxI(20f);
        mCenterWidgetLayout.addView(floatingButton, floatingBtnParams);

        // Created last so that every button it receives already exists; on the old path
        // extendController stays null.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            extendController = new BottomBarExtendController(mContext, mObserver, mPlayerEnv);
            extendController.setView(proportionButton, lineButton, tvSelectionButton, refreshButton);
        }
    }

    /**
     * Routes button clicks by view id. On the new controller path only the floating button is
     * handled and every other id is ignored.
     */
    @Override
    protected void onBtnClick(int id) {
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            if (id == PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN) {
                mPlayerEnv.getPlayerCallBack().notifyFloatEntranceClick();
            }
            return;
        }
        // The line button acts through the state manager: switching ExtendStatus to Line, which in
        // turn makes the old-path state tables hide these buttons, since they show only when
        // ExtendStatus is None.
        if (id == PlayerViewId.VIDEO_LINE_BTN) {
            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class,
                    PlayerExtendStateData.ExtendStatus.Line);
        } else if (id == PlayerViewId.VIDEO_BOTTOM_BAR_REFRESH_BTN) {
            // Refresh restarts playback by pausing and starting the same video view, then sends
            // its own event so the handler learns of the refresh.
            videoView.pause();
            videoView.start();
            mObserver.handleEvent(10071, null, null);
        } else if (id == PlayerViewId.VIDEO_PROPORTION_BTN) {
            switchProportion();
        } else if (id == PlayerViewId.VIDEO_TV_SELECTION_BTN) {
            openTvSelection();
        } else if (id == PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN) {
            mPlayerEnv.getPlayerCallBack().notifyFloatEntranceClick();
        }
    }

    /**
     * Registers, per button id, rows of state conditions each bound to a StateInfo whose visible
     * flag says whether that state shows the button; the state manager then reports the matching
     * StateInfo through onNotifyStateChanged.
     */
    @Override
    protected void onInitPlayerStateData(PlayerStateData<StateInfo> stateData) {
        // The super call runs first so the base bar's own views are registered before these rows.
        super.onInitPlayerStateData(stateData);

        // New path rows omit PlayStatus and cover only the floating button: hidden in full screen,
        // shown in mini screen when multi-screen is disconnected and play status is not
        // MultiScreenError, hidden otherwise. An operand written with ~ is the bitwise complement
        // of that flag, standing for the remaining values. The old path adds PlayStatus.ALL to
        // each row and covers more buttons: line and refresh show only in full screen with
        // ExtendStatus None and multi-screen disconnected; TV selection in that same state only
        // with MultiScreenDestroy; proportion also in mini screen when disconnected with
        // MultiScreenDestroy; floating as on the new path.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            //悬浮入口按钮显示状态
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
            //线路按钮显示状态
            stateData.attachView(PlayerViewId.VIDEO_LINE_BTN)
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
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))

                    //刷新按钮
                    .attachView(PlayerViewId.VIDEO_BOTTOM_BAR_REFRESH_BTN)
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
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))

                    //比例按钮
                    .attachView(PlayerViewId.VIDEO_PROPORTION_BTN)
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                    .bindStateInfo(new StateInfo(true, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.MiniScreen.value(),
                            PlayerExtendStateData.ExtendStatus.ALL,
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))
                    .condition(PlayerStateData.PlayStatus.ALL,
                            PlayerExtendStateData.DisplayStatus.FullScreen.value(),
                            PlayerExtendStateData.ExtendStatus.None.value(),
                            PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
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
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))

                    //电视选集按钮
                    .attachView(PlayerViewId.VIDEO_TV_SELECTION_BTN)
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
                            ~PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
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
                            ~PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenDisConnected.value(),
                            PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                    .bindStateInfo(new StateInfo(false, null))

                    //悬浮入口按钮显示状态
                    .attachView(PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN)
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

    /**
     * Applies a state verdict to one button, ANDing stateInfo.visible with the settings of the
     * current media source, so a button shows only when both the state table and the source allow
     * it.
     */
    @Override
    protected void onNotifyStateChanged(int id, StateInfo stateInfo) {
        // On the new path only the floating button is updated here; the other buttons are left to
        // the extend controller.
        if (VideoAguaConfigHelper.useNewPlayerController()) {
            if (id == PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN) {
                // Each link of the chain is checked for null, so a missing environment, source or
                // setting hides the floating button instead of throwing.
                boolean showFloatEntString = mPlayerEnv != null
                        && mPlayerEnv.getMediaSource_2() != null
                        && mPlayerEnv.getMediaSource_2().getPlayerSetting() != null
                        && mPlayerEnv.getMediaSource_2().getPlayerSetting().isEnableShowFloating();
                floatingButton.setVisibility(stateInfo.visible && showFloatEntString ? View.VISIBLE : View.GONE);
            }
            return;
        }
        if (id == PlayerViewId.VIDEO_LINE_BTN) {
            // Line visibility needs the source's player setting to support video lines as well as
            // the state verdict.
            boolean showLineButton = mPlayerEnv.getMediaSource_2().getPlayerSetting().isSupportVideoLine();
            lineButton.setVisibility(showLineButton && stateInfo.visible ? View.VISIBLE
                    : View.GONE);
        } else if (id == PlayerViewId.VIDEO_BOTTOM_BAR_REFRESH_BTN) {
            refreshButton.setVisibility(stateInfo.visible ? View.VISIBLE
                    : View.GONE);
        } else if (id == PlayerViewId.VIDEO_PROPORTION_BTN) {
            boolean showProportionBtn = mPlayerEnv.getMediaSource_2().getPlayerSetting().isSupportVideoProportion();
            proportionButton.setVisibility(showProportionBtn && stateInfo.visible
                    ? View.VISIBLE : View.GONE);
        } else if (id == PlayerViewId.VIDEO_TV_SELECTION_BTN) {
            // TV selection shows only when the config flag is on, the source has a collection
            // group with a non-empty collection list, and the state allows it; a null group counts
            // as empty.
            VideoCollectionGroup videoCollectionGroup = mPlayerEnv.getMediaSource_2().getVideoCollectionGroup();
            boolean isVideoCollectionEmpty = videoCollectionGroup == null
                    || CollectionUtil.isEmpty(videoCollectionGroup.getVideoCollectionList());
            boolean enableTvSelection = SeekAguaConfigHelper.getEnableTvSelection();
            tvSelectionButton.setVisibility(enableTvSelection && !isVideoCollectionEmpty && stateInfo.visible
                    ? View.VISIBLE : View.GONE);
        } else if (id == PlayerViewId.VIDEO_BOTTOM_BAR_FLOATING_BTN) {
            // Same null-guarded check as the new path, so the floating button behaves alike under
            // both controllers.
            boolean showFloatEntString = mPlayerEnv != null
                    && mPlayerEnv.getMediaSource_2() != null
                    && mPlayerEnv.getMediaSource_2().getPlayerSetting() != null
                    && mPlayerEnv.getMediaSource_2().getPlayerSetting().isEnableShowFloating();
            floatingButton.setVisibility(stateInfo.visible && showFloatEntString ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * lineButton exists only after addMiddleInnerView has run; before that the text is dropped.
     */
    public void setLineText(String text) {
        if (lineButton != null) {
            lineButton.setText(text);
        }
    }

    /**
     * Also called by switchProportion; the null check covers calls made before the center views
     * are built.
     */
    public void setProportionText(String text) {
        if (proportionButton != null) {
            proportionButton.setText(text);
        }
    }
}
