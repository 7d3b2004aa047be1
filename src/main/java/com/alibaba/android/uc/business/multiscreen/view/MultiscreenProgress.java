/*
 * Builds a horizontal bar (play button, elapsed time, seek bar, total time) that controls playback
 * on a casting target through FullscreenMultiScreenService. Host code passes the video and its
 * PlayerInfoData to setPlayerVideoData and forwards casting events to onMultiScreenEvent. Both
 * paths end in updateProgress, which keeps the seek bar on a 0..1000 scale and rewrites both time
 * labels. Event 10095 records the playing device and its exitReason, which togglePlayback later
 * uses to choose between resuming, restarting from zero or showing a retry toast. refreshControls
 * re-reads the service's playing and connected state after events and clicks.
 */
package com.alibaba.android.uc.business.multiscreen.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.bailing.tracker.BailingTracker;
import com.alibaba.android.uc.business.bailing.widget.ImmersiveProgressBar;
import com.alibaba.android.uc.business.multiscreen.PlayerInfoData;
import com.alibaba.android.ucfeeds.R;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.time.TimeUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.constant.EventParamsKey;
import com.calteno.open.video.controller.view.constant.PlayerViewId;
import com.calteno.open.video.multiscreen.FullscreenMultiScreenService;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.Locale;

public class MultiscreenProgress extends LinearLayout {
    private static transient /* synthetic */ IpChange $ipChange;
    private TextView currentTimeView;
    private ImmersiveProgressBar seekBar;
    /**
     * Null until setPlayerVideoData supplies it; while null, onMultiScreenEvent ignores every
     * event and a finished drag sends no seek.
     */
    private PlayerInfoData playerInfo;
    private VideoSource videoSource;
    private SeekBar.OnSeekBarChangeListener seekListener;
    private TextView totalTimeView;
    /**
     * Copied from the device in event 10095 and reset to null by refreshControls whenever the
     * service reports playback; null makes togglePlayback do a plain resume.
     */
    private DlnaPublic.DlnaProjExitReason exitReason;
    /**
     * Set only by event 10095; togglePlayback reuses it to restart casting on the same device
     * after completion.
     */
    private DeviceItem playingDevice;
    private ImageView playButton;

    /**
     * Unlike the attribute constructor, this one does not call refreshControls, so the play icon
     * and the seek bar's enabled state keep their initial values until the first click or event.
     */
    public MultiscreenProgress(Context context) {
        super(context);
        this.initViews();
    }

    public MultiscreenProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.initViews();
        this.refreshControls();
    }

    private void createSeekListener() {
        IpChange ipChange = $ipChange;
        // When the runtime reports support for this method key, the call is handed to $ipChange
        // and the local body is skipped; every method below opens with the same check.
        if (AndroidInstantRuntime.support(ipChange, "89573")) {
            ipChange.ipc$dispatch("89573", new Object[]{this});
            return;
        }
        this.seekListener = new SeekBar.OnSeekBarChangeListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "89566")) {
                    ipChange.ipc$dispatch("89566", new Object[]{this, seekBar, progress, fromUser});
                    return;
                }
                // Only user drags update the labels here, mapping the 0..1000 position back onto
                // the duration: 250 with a duration of 200000 gives 50000. The setProgress calls
                // made by updateProgress arrive with fromUser false, so they do not loop back into
                // this method.
                if (fromUser && playerInfo != null) {
                    updateProgress((int) (playerInfo.getDuration() * (progress / 1000f)), playerInfo.getDuration());
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "89567")) {
                    ipChange.ipc$dispatch("89567", new Object[]{this, seekBar});
                }
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "89568")) {
                    ipChange.ipc$dispatch("89568", new Object[]{this, seekBar});
                    return;
                }
                // The release is tracked before the null check, so a drag is logged even when no
                // player data has been set.
                BailingTracker.trackBtnClick("", "0", "pull_progress_btn", "0");
                if (playerInfo == null) {
                    return;
                }
                // The seek command goes to the service once, on release, rather than on every
                // progress change during the drag.
                float seekPosition = seekBar.getProgress() / 1000f * playerInfo.getDuration();
                FullscreenMultiScreenService.getInstance().seekMultiScreen((int) seekPosition);
            }
        };
    }

    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89574")) {
            ipChange.ipc$dispatch("89574", new Object[]{this});
            return;
        }

        this.setOrientation(LinearLayout.HORIZONTAL);
        // Children are added in left-to-right order: play button, current time, seek bar, total
        // time.
        this.playButton = this.getPlayButton();

        LinearLayout.LayoutParams lp;
        // The play button is a fixed square of the bottom-bar button size, with equal left and
        // right margins.
        int sz = (int) ResHelper.getDimen(R.dimen.st_feeds_videoplayer_bottom_bar_btn_size);
        lp = new LinearLayout.LayoutParams(sz, sz);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = lp.rightMargin = ResHelper.getDimenInt(com.calteno.open.video.R.dimen.infoflow_common_dimen_16);
        this.addView(this.playButton, lp);

        this.currentTimeView = this.getCurrentTimeView();
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER | Gravity.LEFT;
        this.addView(this.currentTimeView, lp);

        this.seekBar = this.getSeekBarView();
        // Zero width with weight 1 lets the seek bar take all the width left over by the other
        // three children.
        lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.weight = 1;
        this.addView(this.seekBar, lp);

        this.totalTimeView = this.getTotalTimeView();
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER | Gravity.LEFT;
        lp.rightMargin = (int) ResHelper.getDimen(R.dimen.infoflow_common_dimen_18);
        this.addView(this.totalTimeView, lp);

    }

    private void togglePlayback() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89576")) {
            ipChange.ipc$dispatch("89576", new Object[]{this});
            return;
        }
        // Pressing while the service reports playback always pauses; the remaining branches only
        // run when it is not playing.
        if (FullscreenMultiScreenService.getInstance().currentIsPlaying()) {
            BailingTracker.trackBtnClick("", "0", "pause_btn", "0");
            FullscreenMultiScreenService.getInstance().pauseMultiScreen();
        } else {
            // A null exitReason means no end of casting has been reported since playback was last
            // seen, so a plain resume is enough.
            if (null == exitReason) {
                BailingTracker.trackBtnClick("", "0", "play_btn", "0");
                FullscreenMultiScreenService.getInstance().playMultiScreen();
            } else if (exitReason == DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE) {
                if (this.playingDevice != null && this.videoSource != null) {
                    BailingTracker.trackBtnClick("", "0", "play_btn", "0");
                    // After the video played to its end, casting is started again on the same
                    // device from position 0, with the stored duration.
                    FullscreenMultiScreenService.getInstance().startMultiScreen(this.playingDevice, this.videoSource, 0, this.playerInfo.getDuration());
                    this.playingDevice.playEntranceType = "2";
                    if (MultiScreenService.getInstance().getLogProxy() != null) {
                        MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(this.videoSource, "stage", "0", "1", "", this.playingDevice);
                    }
                }
            } else {
                // Any other exit reason cannot be resumed from here, so the user only gets a retry
                // toast.
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.st_multi_screen_retry), 0);
            }
        }
    }

    private void refreshControls() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89578")) {
            ipChange.ipc$dispatch("89578", new Object[]{this});
            return;
        }
        // Guards calls made before initViews has created the views.
        if (this.playButton == null || this.seekBar == null) {
            return;
        }

        if (FullscreenMultiScreenService.getInstance().currentIsPlaying()) {
            this.playButton.setImageResource(R.drawable.st_videoplayer_bottombar_pause);
            // Clearing exitReason here means a later pause followed by play takes the plain resume
            // branch in togglePlayback.
            exitReason = null;
        } else {
            this.playButton.setImageResource(R.drawable.st_videoplayer_bottombar_play);
        }
        // Dragging is allowed only while the service reports a connection.
        this.seekBar.setEnabled(FullscreenMultiScreenService.getInstance().currentIsConnected());
    }

    private void updateProgress(int curr, int total) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89579")) {
            ipChange.ipc$dispatch("89579", new Object[]{this, curr, total});
            return;
        }
        // seek bar progress is scaled to 0..1000
        float p = curr * 1f / total;
        // For example, curr 50000 and total 200000 give p 0.25 and progress 250.
        int progress = (int) (p * 1000);
        // Skipping an unchanged value avoids redundant progress updates on the bar.
        if (progress != this.seekBar.getProgress()) {
            this.seekBar.setProgress(progress);
        }
        // True when total exceeds 3,600,000 (one hour counted in milliseconds);
        // adjustTimeViewWidth then sizes the label for a three-field template.
        boolean using12TimeFormat = total > 1 * 60 * 60 * 1000;
        this.currentTimeView.setText(TimeUtil.timeFormat(curr, using12TimeFormat));
        this.totalTimeView.setText(TimeUtil.timeFormat(total, using12TimeFormat));
        // Only the current-time label gets a fixed width, so its changing digits do not move the
        // seek bar; the total label keeps its wrap-content size.
        this.adjustTimeViewWidth(this.currentTimeView, using12TimeFormat);
    }

    private void adjustTimeViewWidth(TextView ctView, boolean using12TimeFormat) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89580")) {
            ipChange.ipc$dispatch("89580", new Object[]{this, ctView, using12TimeFormat});
            return;
        }
        if (null == ctView)
            return;

        TextPaint paint = ctView.getPaint();
        if (null == paint)
            return;

        // The zero-filled template has as many fields as the displayed time, and a fixed locale
        // keeps the template's formatting independent of the device settings.
        String fmtTime = using12TimeFormat ? String.format(Locale.CHINA, "%02d:%02d:%02d", 0, 0, 0) : String.format(Locale.CHINA, "%02d:%02d", 0, 0);
        String tmpStr = fmtTime + " ";
        // The trailing space adds a small gap, and rounding up keeps the measured text from being
        // cut off.
        int w = (int) Math.ceil(paint.measureText(tmpStr, 0, tmpStr.length()));
        LinearLayout.LayoutParams lp = (LayoutParams) ctView.getLayoutParams();
        if (null == lp)
            return;

        // Layout params are reassigned only when the width actually changes, so repeated progress
        // updates do not request new layouts.
        if (lp.width != w) {
            lp.width = w;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER | Gravity.LEFT;
            ctView.setLayoutParams(lp);
        }
    }

    private ImageView getPlayButton() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89570")) {
            return (ImageView) ipChange.ipc$dispatch("89570", new Object[]{this});
        }
        ImageView view = new ImageView(this.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setId(PlayerViewId.VIDEO_BOTTOM_BAR_PLAY_BTN);
        view.setImageResource(R.drawable.st_videoplayer_bottombar_play);
        // A click first sends the play or pause command, then refreshControls re-reads the service
        // state to pick the icon.
        view.setOnClickListener(new ThrottleClickListener() {
            private static transient /* synthetic */ IpChange $ipChange;

            @Override
            public void onSafeClick(View view) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "89565")) {
                    ipChange.ipc$dispatch("89565", new Object[]{this, view});
                    return;
                }
                togglePlayback();
                refreshControls();
            }
        });
        return view;
    }

    protected TextView getCurrentTimeView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89569")) {
            return (TextView) ipChange.ipc$dispatch("89569", new Object[]{this});
        }
        TextView view = new TextView(this.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(com.calteno.open.video.R.dimen.st_feeds_videoplayer_bottom_bar_time_size));
        view.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        view.setTextColor(ResHelper.getColor(com.calteno.open.video.R.color.common_default_white_color));
        view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        // When this config flag is on, the bold typeface replaces the default one set just above.
        if (SeekAguaConfigHelper.getEnablePlayerBottomBarStyle()) {
            view.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }
        view.setText(TimeUtil.timeFormat(0L, false));
        return view;
    }

    protected ImmersiveProgressBar getSeekBarView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89571")) {
            return (ImmersiveProgressBar) ipChange.ipc$dispatch("89571", new Object[]{this});
        }
        ImmersiveProgressBar view = new ImmersiveProgressBar(this.getContext());
        // A maximum of 1000 matches the scale used by updateProgress and the seek listener.
        view.setMax(1000);
        view.setProgress(0);
        int padding = ResHelper.getDimenInt(com.calteno.open.video.R.dimen.infoflow_common_dimen_7);
        view.setDragEnable(true);
        view.setPadding(padding, padding, padding, padding);
        // The listener has to exist before it is attached; otherwise the bar would be given a null
        // listener.
        createSeekListener();
        view.setOnSeekBarChangeListener(this.seekListener);
        return view;
    }

    protected TextView getTotalTimeView() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89572")) {
            return (TextView) ipChange.ipc$dispatch("89572", new Object[]{this});
        }
        TextView view = new TextView(this.getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResHelper.getDimen(com.calteno.open.video.R.dimen.st_feeds_videoplayer_bottom_bar_time_size));
        view.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        view.setTextColor(ResHelper.getColor(com.calteno.open.video.R.color.common_default_white_color));
        view.setGravity(Gravity.CENTER);
        if (SeekAguaConfigHelper.getEnablePlayerBottomBarStyle()) {
            view.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));
        }
        view.setText(TimeUtil.timeFormat(0L, false));
        return view;
    }

    public void onMultiScreenEvent(int type, EventParams eventParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89575")) {
            ipChange.ipc$dispatch("89575", new Object[]{this, type, eventParams});
            return;
        }
        // Until player data has been set there is no duration to scale against, so every event is
        // dropped.
        if (this.playerInfo == null) {
            return;
        }

        switch (type) {
            case 10084:
                // A missing progress value reads as 0 and moves the bar back to the start.
                int currentTime = eventParams.get(EventParamsKey.MULTI_SCREEN_PLAYING_PROGRESS_KEY, 0);
                updateProgress(currentTime, playerInfo.getDuration());
                break;

            case 10095:
                this.playingDevice = (DeviceItem) eventParams.get(EventParamsKey.MULTI_SCREEN_PLAYING_DEVICE_KEY);
                exitReason = this.playingDevice.exitReason;
                // A completed playback pins the bar and the elapsed label to the full duration.
                if (exitReason == DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE) {
                    updateProgress(this.playerInfo.getDuration(), playerInfo.getDuration());
                }
                // fall through: every event except progress refreshes the controls
            default:
                refreshControls();
                break;
        }
    }

    public void setPlayerVideoData(VideoSource videoSource, PlayerInfoData playerInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "89577")) {
            ipChange.ipc$dispatch("89577", new Object[]{this, videoSource, playerInfo});
            return;
        }
        this.playerInfo = playerInfo;
        this.videoSource = videoSource;
        // The initial position is drawn only when both the source and the player data are present;
        // either one alone is still stored.
        if (null != playerInfo && null != this.videoSource) {
            int currentTime = playerInfo.getCurPosition();
            updateProgress(currentTime, this.playerInfo.getDuration());
        }
    }
}
