/*
 * A full-screen overlay shown while a video is cast to another device. It stacks a bold title in a
 * fixed-size background box, a device-name subtitle and a row of buttons, then rewrites their
 * texts as the cast state changes. Callers first call initMultiScreenLayer with the video source,
 * which reads the playing device from FullscreenMultiScreenService. After that, onMultiScreenEvent
 * turns numeric event codes into states, and updateState sends each state to one of the show
 * methods. Terminated and failed outcomes send stat tracks, terminated also calls
 * releaseMultiScreen on the service, and button clicks are forwarded as numeric events to
 * FullscreenMultiscreenEventManager.
 */
package com.alibaba.android.uc.business.multiscreen.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.multiscreen.MultiscreenStatManager;
import com.alibaba.one.android.sdk.OneMain;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.multiscreen.FullscreenMultiScreenService;
import com.calteno.open.video.multiscreen.FullscreenMultiscreenEventManager;
import com.calteno.open.video.multiscreen.util.MultiScreenOneShotHelper;
import com.calteno.open.video.widget.TextView;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

/**
 * Holds a single child, rootLayout, and acts as the click listener for both buttons, telling them
 * apart by view id.
 */
public class FullScreenMultiScreenLayer extends FrameLayout implements View.OnClickListener {

    private TextView titleView;
    private TextView subtitleView;
    private TextView stopButton;
    private LinearLayout rootLayout;
    /**
     * Last device reported by an event or read at init; kept so event 10097 can re-run the
     * disconnect logic without new params.
     */
    private DeviceItem deviceItem;
    /**
     * Set only by initMultiScreenLayer; showConnecting treats a null source as a terminated
     * session.
     */
    private VideoSource videoSource;
    /**
     * May be null; every sendTrack call is guarded by a null check.
     */
    private MultiscreenStatManager statManager;


    /**
     * initViews runs before statManager is assigned, which is fine because building the views
     * calls no show method that would track.
     */
    public FullScreenMultiScreenLayer(@NonNull Context context, MultiscreenStatManager statManager) {
        super(context);
        initViews();
        this.statManager = statManager;
    }

    /**
     * Subtitle has a fixed width from a dimension resource, centered text and 60% white colour;
     * its text is filled in later by the show methods.
     */
    private void addSubtitleView() {
        // Child views are built with OneMain.mContext rather than the context passed to the
        // constructor.
        subtitleView = new TextView(OneMain.mContext);
        FrameLayout.LayoutParams subtitleParams = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_multi_screen_tips_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleView.setLayoutParams(subtitleParams);
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        subtitleView.setTextColor(ResHelper.getColor(R.color.constant_white60));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        rootLayout.addView(subtitleView);
    }

    /**
     * The title sits centered inside a fixed-size frame with a drawable background, limited to two
     * lines with an end ellipsis; its maximum width is set later by the layout listener in
     * initViews.
     */
    private void addTitleView() {
        FrameLayout titleLayout = new FrameLayout(OneMain.mContext);
        FrameLayout.LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(ResHelper.getDimenInt(R.dimen.st_feeds_multi_screen_bg_width),ResHelper.getDimenInt(R.dimen.st_feeds_multi_screen_bg_height));
        titleLayout.setLayoutParams(titleLayoutParams);
        titleLayout.setBackground(ResHelper.getDrawable(R.drawable.cast_icon_play_control_bg));

        titleView = new TextView(OneMain.mContext);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setPadding(0,0,0,ResHelper.getDimenInt(R.dimen.dp20));
        titleParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(titleParams);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        titleView.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_14));
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);

        titleLayout.addView(titleView);
        rootLayout.addView(titleLayout);
    }

    /**
     * The switch-device button is added only when enableSwitchDevices() returns true, while the
     * stop button is always added; both share background, font and padding, and their ids drive
     * onClick.
     */
    private void addButtonRow() {
        LinearLayout buttonLayout = new LinearLayout(OneMain.mContext);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonLayout.setPadding(0, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_24), 0, 0);
        buttonLayout.setLayoutParams(buttonLayoutParams);
        buttonLayout.setGravity(Gravity.CENTER);

        if (MultiScreenOneShotHelper.enableSwitchDevices()) {
            TextView switchDeviceButton = new TextView(OneMain.mContext);
            switchDeviceButton.setId(PlayerViewId.MULTI_SCREEN_LAYER_SWITCH_DEVICE_BTN);
            FrameLayout.LayoutParams stopButtonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            // Right margin keeps the switch button apart from the stop button that follows it in
            // the horizontal row.
            stopButtonParams.rightMargin = ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_8);
            switchDeviceButton.setLayoutParams(stopButtonParams);
            switchDeviceButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            switchDeviceButton.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
            switchDeviceButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
            switchDeviceButton.setText(ResHelper.getString(R.string.st_multi_screen_switch_device));
            switchDeviceButton.setBackgroundResource(R.drawable.st_multi_screen_layer_stop_btn_bg);
            switchDeviceButton.setOnClickListener(this);
            switchDeviceButton.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
            buttonLayout.addView(switchDeviceButton);

        }

        // Stored in a field because showPlaying, showConnecting and showDisconnected make it
        // visible.
        stopButton = new TextView(OneMain.mContext);
        stopButton.setId(PlayerViewId.MULTI_SCREEN_LAYER_STOP_BTN);
        FrameLayout.LayoutParams stopButtonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        stopButton.setLayoutParams(stopButtonParams);
        stopButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        stopButton.setTextColor(ResHelper.getColor(R.color.common_default_white_color));
        stopButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_16));
        stopButton.setText(ResHelper.getString(R.string.st_multi_screen_stop));
        stopButton.setBackgroundResource(R.drawable.st_multi_screen_layer_stop_btn_bg);
        stopButton.setOnClickListener(this);
        stopButton.setPadding(ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_28), ResHelper.getDimenInt(R.dimen.infoflow_common_dimen_10));
        buttonLayout.addView(stopButton);

        rootLayout.addView(buttonLayout);
    }

    private void showPlaying(@NonNull DeviceItem deviceItem) {
        if (deviceItem == null || deviceItem.client == null) {
            showTerminated();
            return;
        }

        titleView.setVisibility(VISIBLE);
        titleView.setText(ResHelper.getString(R.string.st_multi_screen_playing));
        subtitleView.setVisibility(VISIBLE);
        subtitleView.setText(deviceItem.client.getName());
        stopButton.setVisibility(VISIBLE);
    }

    /**
     * A null device, client or videoSource ends in the terminated texts. Unlike showPlaying, this
     * method does not make the title visible, only sets its text.
     */
    private void showConnecting(@NonNull DeviceItem deviceItem){
        if (deviceItem == null || deviceItem.client == null || videoSource == null) {
            showTerminated();
            return;
        }
        // A direct cast to a device that is not live shows the upcoming text formatted with the
        // video title; any other case shows the generic connecting text.
        if (videoSource.directMultiScreen() && !deviceItem.isLive) {
            titleView.setText(ResHelper.getString(R.string.st_feeds_bailing_guide_upcoming, videoSource.getVideoTitle()));
        } else {
            titleView.setText(ResHelper.getString(R.string.st_multi_screen_device_connecting));
        }
        subtitleView.setVisibility(VISIBLE);
        subtitleView.setText(deviceItem.client.getName());
        stopButton.setVisibility(VISIBLE);
    }

    /**
     * A null device leaves the UI unchanged. A PRE_BIZ_FAILED, NO_WIFI or NOT_SUPPORT_HTTPS reason
     * shows failure, NEW_REQ goes back through updateState to the connecting view, and any other
     * or missing reason shows the terminated texts.
     */
    private void showDisconnected(@NonNull DeviceItem deviceItem) {
        if (deviceItem == null) {
            return;
        }
        titleView.setVisibility(VISIBLE);
        subtitleView.setVisibility(VISIBLE);
        stopButton.setVisibility(VISIBLE);

        DlnaPublic.DlnaProjExitReason reason = deviceItem.exitReason;
        if (reason != null) {
            if (reason.equals(DlnaPublic.DlnaProjExitReason.PRE_BIZ_FAILED) ||
                    reason.equals(DlnaPublic.DlnaProjExitReason.NO_WIFI) ||
                    reason.equals(DlnaPublic.DlnaProjExitReason.NOT_SUPPORT_HTTPS)) {

                showFailed();
            } else if (reason == DlnaPublic.DlnaProjExitReason.NEW_REQ) {
                // Re-entering through updateState means showConnecting's own null checks apply, so
                // this path can still end in the terminated texts.
                updateState(MultiScreenState.CONNECTING, deviceItem);
            } else {
                showTerminated();
            }
        } else {
            showTerminated();
        }
    }

    /**
     * rootLayout must exist before the add methods run, and their call order fixes the vertical
     * order: title, subtitle, then buttons.
     */
    private void initViews() {

        rootLayout = new LinearLayout(OneMain.mContext);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        addTitleView();
        addSubtitleView();
        addButtonRow();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);


        rootLayout.setLayoutParams(layoutParams);
        rootLayout.setGravity(Gravity.CENTER);
        rootLayout.setBackgroundColor(ResHelper.getColor(R.color.common_default_gray_color));
        // Caps the title at 60% of the root width on every layout change, so a size change
        // recalculates it; for example a 1080 px wide root gives a 648 px maximum.
        rootLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                titleView.setMaxWidth((int)(rootLayout.getWidth() * 0.6f));
            }
        });
        addView(rootLayout);
    }

    /**
     * The null guard makes this a no-op if the views were never built. When it runs it sends track
     * "4", shows the terminate texts and calls releaseMultiScreen on the service, but it changes
     * no visibility.
     */
    private void showTerminated() {
        if (titleView != null && subtitleView != null) {
            if (statManager != null) {
                statManager.sendTrack("4");
            }
            titleView.setText(ResHelper.getString(R.string.st_multi_screen_play_terminate));
            subtitleView.setText(ResHelper.getString(R.string.st_multi_screen_terminate_reason));
            FullscreenMultiScreenService.getInstance().releaseMultiScreen();
        }
    }

    /**
     * Sends track "0" and shows the failure texts; unlike showTerminated it does not call
     * releaseMultiScreen on the service.
     */
    private void showFailed() {
        if (statManager != null) {
            statManager.sendTrack("0");
        }
        titleView.setText(ResHelper.getString(R.string.st_multi_screen_play_failure));
        subtitleView.setText(ResHelper.getString(R.string.st_multi_screen_failure_check));
    }

    /**
     * Update multi screen layer ui.
     *
     * @param state Corresponding state.
     * @param item  Device item.
     */
    private void updateState(MultiScreenState state, DeviceItem item) {
        // Only the three enum values are matched; any other value, including null, falls through
        // and leaves the UI unchanged.
        if (state == MultiScreenState.DISCONNECTED) {
            showDisconnected(item);
        } else if (state == MultiScreenState.CONNECTING) {
            showConnecting(item);
        } else if (state == MultiScreenState.CONNECTED) {
            showPlaying(item);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons send a click track, then forward a numeric event with null params: 10090
        // for stop and 10105 for switch device.
        int id = v.getId();
        if (id == PlayerViewId.MULTI_SCREEN_LAYER_STOP_BTN) {
            BailingTracker.trackBtnClick("", "0", "exit_screen_btn", "0");
            FullscreenMultiscreenEventManager.getInstance().onMultiScreenEvent(10090, null);
        } else if (id == PlayerViewId.MULTI_SCREEN_LAYER_SWITCH_DEVICE_BTN) {
            BailingTracker.trackBtnClick("", "0", "rescreen_btn", "0");
            FullscreenMultiscreenEventManager.getInstance().onMultiScreenEvent(10105, null);
        }
    }

    private enum MultiScreenState {
        DISCONNECTED, CONNECTING, CONNECTED
    }

    /**
     * Must be called before events arrive so videoSource is set. A connected device gives
     * CONNECTED; a null or unconnected device gives CONNECTING, and a null device then falls
     * through to the terminated texts.
     */
    public void initMultiScreenLayer(VideoSource videoSource) {
        this.videoSource = videoSource;
        deviceItem = FullscreenMultiScreenService.getInstance().getPlayingDeviceItem();
        updateState(deviceItem != null && deviceItem.connected ? MultiScreenState.CONNECTED : MultiScreenState.CONNECTING, deviceItem);
    }

    /**
     * Codes 10094, 10095 and 10096 read the device from eventParams, so those events need non-null
     * params; 10097 reuses the stored device, and unknown codes are ignored.
     */
    public void onMultiScreenEvent(int eventType, EventParams eventParams) {
        switch (eventType) {
            // device connected
            case 10094:
                // Overwrites the stored device even when the params hold no device, so a later
                // 10097 would use that null value.
                deviceItem = (DeviceItem) eventParams.get(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY);
                if (statManager != null) {
                    // Track "1" marks a connection and "3" below marks connecting; disconnect
                    // outcomes are tracked inside showFailed and showTerminated instead.
                    statManager.sendTrack("1");
                }
                updateState(MultiScreenState.CONNECTED, deviceItem);
                break;
            // device disconnected
            case 10095:
                deviceItem = (DeviceItem) eventParams.get(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY);
                updateState(MultiScreenState.DISCONNECTED, deviceItem);
                break;

            // device connecting
            case 10096:
                deviceItem = (DeviceItem) eventParams.get(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY);
                if (statManager != null) {
                    statManager.sendTrack("3");
                }
                updateState(MultiScreenState.CONNECTING, deviceItem);
                break;

            // disconnect using the last known device
            case 10097:
                // Uses the device kept from the previous event or from init, so its stored
                // exitReason decides failure, reconnecting or termination.
                updateState(MultiScreenState.DISCONNECTED, deviceItem);
                break;
            default:
                break;
        }
    }
}
