/*
 * Builds and drives a full-size overlay shown while video is cast to another device. The overlay
 * is a centered vertical column holding a status line, a device-name line, a button row and a
 * notice line. The constructor builds the whole view tree first and only then registers for
 * display-mode and device-connection callbacks, so the view fields exist before those listeners
 * are added. Connection callbacks pick one of three show methods by the new status, and each
 * rewrites texts and visibilities. Separately, the player state data hides the layer for matching
 * play and multi-screen state combinations, and button clicks are forwarded as event ids to the
 * observer.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.MulDimensionStateData;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.util.MultiScreenOneShotHelper;
import com.calteno.open.video.widget.TextView;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.List;

/**
 * 多屏断开btn + 状态信息 layer
 */
public class MultiScreenLayer extends AbstractViewController<MultiScreenLayer.StateInfo> implements
        PlayerCallBack.MultiScreenDeviceConnectListener, 
        PlayerCallBack.DisplayStateChangedListener {

    /**
     * State bound to each condition in initPlayerStateData. The data-change listener reads visible
     * to show or hide the whole layer.
     */
    static class StateInfo {

        boolean visible;
        Integer payload;

        StateInfo(boolean visible, Integer payload) {
            this.payload = payload;
            this.visible = visible;
        }

    }

    /**
     * The root column returned by getView. Its children are added top to bottom by initRootLayout,
     * and the show methods toggle its visibility.
     */
    private LinearLayout    rootLayout;
    private TextView        deviceNameView;
    private TextView        statusView;
    private TextView        stopView;
    private TextView        scoreNoticeView;
    
    /**
     * mContext, mObserver and mPlayerEnv used below are inherited from the base class.
     * initRootLayout must run before registerListeners because the callbacks dereference the view
     * fields it creates.
     */
    public MultiScreenLayer(Context context, IObserver observer, IVideoEnv playerEnv) {
        super(context, observer, playerEnv);
        
        initRootLayout();
        registerListeners();
    }

    /**
     * Secondary line under the status text, drawn in the dimmer white50 color. Its top margin
     * spaces it from the status view, which initRootLayout adds just before it.
     */
    private void createDeviceNameView() {
        deviceNameView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_4);
        deviceNameView.setLayoutParams(params);
        deviceNameView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        deviceNameView.setTextColor(ResHelper.getColor(R.color.common_default_white50_color));
        // The dimension from getDimenInt is passed with COMPLEX_UNIT_PX, so it is applied as raw
        // pixels rather than scaled again.
        deviceNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        rootLayout.addView(deviceNameView);
    }

    /**
     * Bold main status line. It wraps to at most two lines and then ends with an ellipsis; its
     * maximum width is set later by the root layout-change listener.
     */
    private void createStatusView() {
        statusView = new TextView(mContext);
        LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        statusView.setLayoutParams(params);
        statusView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        statusView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        statusView.setMaxLines(2);
        statusView.setEllipsize(TextUtils.TruncateAt.END);
        rootLayout.addView(statusView);
    }

    /**
     * Builds the horizontal row of buttons. Both buttons use this class as their click listener,
     * and onSafeClick tells them apart by view id.
     */
    private void createButtonLayout() {
        LinearLayout buttonLayout = new LinearLayout(mContext);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayout.setPadding(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12), 0, 0);
        buttonLayout.setLayoutParams(params);
        buttonLayout.setGravity(Gravity.CENTER);
        // The switch-device button exists only when the helper enables it. When present it is
        // added first, so it sits left of the stop button with a right margin between them.
        if (MultiScreenOneShotHelper.enableSwitchDevices()) {
            TextView switchView = new TextView(mContext);
            switchView.setId(PlayerViewId.MULTI_SCREEN_LAYER_SWITCH_DEVICE_BTN);
            LinearLayout.LayoutParams switchViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            switchViewParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16);
            switchView.setLayoutParams(switchViewParams);
            switchView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            switchView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            switchView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
            switchView.setText(ResHelper.getString(R.string.st_multi_screen_switch_device));
            switchView.setBackgroundResource(R.drawable.st_multi_screen_layer_stop_btn_bg);
            switchView.setOnClickListener(this);
            switchView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_9), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_9));
            buttonLayout.addView(switchView);
        }
        // The stop button is created unconditionally, so stopView is never null once the
        // constructor returns.
        stopView = new TextView(mContext);
        stopView.setId(PlayerViewId.MULTI_SCREEN_LAYER_STOP_BTN);
        LinearLayout.LayoutParams stopViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        stopView.setLayoutParams(stopViewParams);
        stopView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        stopView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        stopView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        stopView.setText(ResHelper.getString(R.string.st_multi_screen_stop));
        stopView.setBackgroundResource(R.drawable.st_multi_screen_layer_stop_btn_bg);
        stopView.setOnClickListener(this);
        stopView.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_9), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_9));
        buttonLayout.addView(stopView);
        rootLayout.addView(buttonLayout);
    }

    /**
     * Notice line at the bottom of the column. Its visibility depends on whether the player is in
     * full screen.
     */
    private void createScoreNoticeView() {
        scoreNoticeView = new TextView(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24);
        scoreNoticeView.setLayoutParams(params);
        scoreNoticeView.setTextColor(ResHelper.getColor(R.color.common_default_white50_color));
        scoreNoticeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_12));
        scoreNoticeView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        scoreNoticeView.setText(ResHelper.getString(R.string.st_multi_screen_score_upload_notice));
        rootLayout.addView(scoreNoticeView);
    }

    /**
     * When item.client is null nothing is touched, so the layer keeps whatever it showed before.
     */
    private void showConnectedState(@NonNull DeviceItem item) {
        if (item.client != null) {
            // show
            rootLayout.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            // text
            statusView.setText(ResHelper.getString(R.string.st_multi_screen_playing));
            
            deviceNameView.setVisibility(View.VISIBLE);
            deviceNameView.setText(item.client.getName());
            stopView.setVisibility(View.VISIBLE);
            // The display status is read from the state manager once, at connect time. Later
            // display changes are applied by notifyDisplayStateChanged.
            if (mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class)
                    == PlayerExtendStateData.DisplayStatus.FullScreen) {
                //全屏才显示
                scoreNoticeView.setVisibility(View.VISIBLE);
            } else {
                scoreNoticeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shares the same null-client guard as showConnectedState, but it always hides the score
     * notice while connecting.
     */
    private void showConnectingState(@NonNull DeviceItem item) {
        if (item.client != null) {
            // show
            rootLayout.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.VISIBLE);
            // 直接投屏且非直播时，显示带视频标题的引导文案
            if (mPlayerEnv.getMediaSource_2().directMultiScreen() && !item.isLive) {
                statusView.setText(ResHelper.getString(R.string.st_feeds_bailing_guide_upcoming, mPlayerEnv.getMediaSource_2().getVideoTitle()));
            } else {
                statusView.setText(ResHelper.getString(R.string.st_multi_screen_device_connecting));
            }
            deviceNameView.setVisibility(View.VISIBLE);
            deviceNameView.setText(item.client.getName());
            stopView.setVisibility(View.VISIBLE);
            scoreNoticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Child views are made visible first, and then the exit reason decides the root visibility and
     * the texts. The item itself is non-null here, but its exitReason may be null.
     */
    private void showExitState(@NonNull DeviceItem item) {
        // exit
        statusView.setVisibility(View.VISIBLE);
        deviceNameView.setVisibility(View.VISIBLE);
        stopView.setVisibility(View.VISIBLE);
        scoreNoticeView.setVisibility(View.GONE);

        DlnaPublic.DlnaProjExitReason exitReason = item.exitReason;
        // Failure reasons show failure texts, while kickout or terminate reasons show terminate
        // texts. STOP_REQ, NEW_REQ, any other reason and a null reason all hide the whole layer.
        if (exitReason != null) {
             if (exitReason.equals(DlnaPublic.DlnaProjExitReason.PRE_BIZ_FAILED)
                     || exitReason.equals(DlnaPublic.DlnaProjExitReason.NO_WIFI)
                     || exitReason.equals(DlnaPublic.DlnaProjExitReason.NOT_SUPPORT_HTTPS)) {

                rootLayout.setVisibility(View.VISIBLE);
                statusView.setText(ResHelper.getString(R.string.st_multi_screen_play_failure));
                deviceNameView.setText(ResHelper.getString(R.string.st_multi_screen_failure_check));
            } else if (exitReason.equals(DlnaPublic.DlnaProjExitReason.PLAYER_KICKOUT)
                    || exitReason.equals(DlnaPublic.DlnaProjExitReason.PLAYER_TERMINATE)) {

                rootLayout.setVisibility(View.VISIBLE);
                statusView.setText(ResHelper.getString(R.string.st_multi_screen_play_terminate));
                deviceNameView.setText(ResHelper.getString(R.string.st_multi_screen_terminate_reason));
            } else if (exitReason.equals(DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE)) {
                rootLayout.setVisibility(View.VISIBLE);

                // When a next item exists, the root stays visible but neither text is rewritten.
                // For example, after a connected state the "playing" text and the device name
                // remain.
                if (!mPlayerEnv.getMediaSource_2().getHasNext()) {
                    statusView.setText(ResHelper.getString(R.string.st_multi_screen_play_terminate));
                    deviceNameView.setText(ResHelper.getString(R.string.st_multi_screen_terminate_reason));
                }
            } else if (exitReason == DlnaPublic.DlnaProjExitReason.STOP_REQ) {
                rootLayout.setVisibility(View.GONE);
            } else if (exitReason == DlnaPublic.DlnaProjExitReason.NEW_REQ) {
                rootLayout.setVisibility(View.GONE);
            } else {
                rootLayout.setVisibility(View.GONE);
            }
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Child order follows the call order: status, device name, buttons, then the score notice.
     * MATCH_PARENT with centered gravity makes the column fill its parent and sit in the middle
     * over a gray background.
     */
    private void initRootLayout() {
        rootLayout = new LinearLayout(mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        createStatusView();
        createDeviceNameView();
        createButtonLayout();
        createScoreNoticeView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(params);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray_color));
        // The max width is recomputed on every layout change, capped at 60% of the root width. For
        // example, a width of 1080 px gives a maximum status width of 648 px.
        rootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 状态文案最大宽度为布局宽度的60%
                statusView.setMaxWidth((int) (rootLayout.getWidth() * 0.6f));
            }
        });
    }

    /**
     * Registers this instance with the player callback as both a display-state listener and a
     * device-connect listener.
     */
    private void registerListeners() {
        mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.DisplayStateChangedListener.class, this);
        mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.MultiScreenDeviceConnectListener.class, this);
    }

    /**
     * These getters return the live view instances, so any change made by a caller shows on screen
     * and can be overwritten by the next show method.
     */
    public TextView getDeviceNameView() {
        return deviceNameView;
    }

    public TextView getDeviceStatusView() {
        return statusView;
    }

    public TextView getDeviceStopView() {
        return stopView;
    }

    /**
     * Returns the same rootLayout built in the constructor for the whole life of this layer.
     */
    @Override
    public View getView() {
        return rootLayout;
    }

    /**
     * Only changes in the play status and the multi-screen play status feed the conditions set in
     * initPlayerStateData.
     */
    @Override
    protected void initConcernedState(List<Class<? extends IState>> concernedStateList) {
        concernedStateList.add(PlayerStateData.PlayStatus.class);
        concernedStateList.add(PlayerExtendStateData.MultiScreenPlayStatus.class); // 多屏状态变更
    }

    /**
     * Registers the layer under MULTI_SCREEN_LAYER and adds two conditions. Both bind
     * visible=false, so this path only ever hides the layer; showing it is left to the connection
     * callbacks.
     */
    @Override
    protected void initPlayerStateData(PlayerStateData<StateInfo> stateData) {
        // 注册下View
        PlayerStateData<StateInfo> combination = stateData.attachView(PlayerViewId.MULTI_SCREEN_LAYER);

        // The first condition matches Playing with any multi-screen status. The second matches the
        // complement mask of Playing, meaning any non-playing status, together with
        // MultiScreenDestroy.
        combination.condition(PlayerStateData.PlayStatus.Playing.value(), PlayerExtendStateData.MultiScreenPlayStatus.ALL)
                .bindStateInfo(new StateInfo(false, null))
                // 播放器状态不是Playing && 多屏状态是多屏销毁
                .condition((~PlayerStateData.PlayStatus.Playing.value()), 
                        PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenDestroy.value())
                .bindStateInfo(new StateInfo(false, null));
        

        stateData.setDataChangedListener(new MulDimensionStateData.MulDimensionDataChangedListener<StateInfo>() {
            @Override
            public void notifyStateChanged(int viewId, StateInfo currentStateInfo) {

                // A null state info is ignored, and so is any call that arrives before rootLayout
                // has been built.
                if (currentStateInfo == null) {
                    return;
                }
                if (viewId == PlayerViewId.MULTI_SCREEN_LAYER) {
                    if (rootLayout == null) {
                        return;
                    }

                    rootLayout.setVisibility(currentStateInfo.visible? View.VISIBLE : View.GONE);
                } 
            }
        });
        
    }

    /**
     * Shows the notice in full screen and hides it otherwise, whatever the connection status. If
     * the root is gone the notice stays unseen.
     */
    @Override
    public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus oldState, PlayerExtendStateData.DisplayStatus newState) {
        if (newState == PlayerExtendStateData.DisplayStatus.FullScreen) {
            scoreNoticeView.setVisibility(View.VISIBLE);
        } else {
            scoreNoticeView.setVisibility(View.GONE);
        }
    }

    /**
     * A null item is ignored. Any new status other than connecting or connected is treated as an
     * exit.
     */
    @Override
    public void notifyMultiScreenDeviceConnectChanged(PlayerExtendStateData.MultiScreenConnectStatus oldStatus, PlayerExtendStateData.MultiScreenConnectStatus newStatus, DeviceItem item) {
        if (item == null) {
            return;
        }
        if (newStatus == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnecting) {
            showConnectingState(item);
        } else if (newStatus == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected) {
            showConnectedState(item);
        } else { // exit
            showExitState(item);
        }
    }

    /**
     * The stop button sends event 10090 with no parameters and hides the root at once, without
     * waiting for an exit callback. The switch button sends event 10105 and leaves the layer
     * unchanged.
     */
    @Override
    public void onSafeClick(View v) {
        int id = v.getId();
        if (id == PlayerViewId.MULTI_SCREEN_LAYER_STOP_BTN) {
            mObserver.handleEvent(10090, null, null);
            rootLayout.setVisibility(View.GONE);
        } else if (id == PlayerViewId.MULTI_SCREEN_LAYER_SWITCH_DEVICE_BTN) {
            mObserver.handleEvent(10105, null, null);
        }
    }

    /**
     * Always returns false and takes no action for any event id.
     */
    @Override
    public boolean handleEvent(int eventId, EventParams param1, EventParams param2) {
        return false;
    }

    /**
     * Always returns false and takes no action for any command id.
     */
    @Override
    public boolean processCommand(int eventId, EventParams param1, EventParams param2) {
        return false;
    }
}
