/*
 * Decides when starting playback should be held back so a mute-hint dialog can be shown, and
 * resumes playback if the user cancels that dialog. interrupted receives an event id; for id 9,
 * when the play trigger state is not Auto and MuteUtils reports that a hint is due, it returns the
 * result of showMuteHintDialog. That method hides the video view for most business types and
 * passes a listener to the environment's IDialog. The listener's cancel callback restores the view
 * and the mute setting and starts the player; confirm only sets a MuteUtils flag.
 */
package com.calteno.open.video.controller.function;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IDialog;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.MuteUtils;

public class DialogController extends AbstractFunctionController {
    /**
     * When AndroidInstantRuntime.support reports a handler for a method's id string, that method
     * forwards its arguments through this field and returns the handler's result instead of
     * running its own body.
     */
    private static transient IpChange $ipChange;

    public DialogController(Context context, IVideoView player, IVideoEnv playerEnv) {
        super(context, player, playerEnv);
    }

    /**
     * Only an Activity that is neither finishing nor destroyed passes; a non-Activity Context such
     * as an application context always yields false, so no dialog is shown for it.
     */
    private boolean isActivityAlive(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "27945")) {
            return (boolean) $ipChange.ipc$dispatch("27945", new Object[]{this, context});
        }

        return context != null && context instanceof Activity
                && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();

    }

    /**
     * A new listener is built each time the hint is shown; it reads mPlayer and mPlayerEnv from
     * the enclosing controller when a callback fires, not when it is created.
     */
    private IDialog.IDialogListener createDialogListener() {
        if (AndroidInstantRuntime.support($ipChange, "27956")) {
            return (IDialog.IDialogListener) $ipChange.ipc$dispatch("27956", new Object[]{this});
        }

        return new IDialog.IDialogListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onCancel(DialogInterface dialog) {
                if (AndroidInstantRuntime.support($ipChange, "27857")) {
                    $ipChange.ipc$dispatch("27857", new Object[]{this, dialog});
                    return;
                }

                // The player may be gone by the time the user cancels, in which case the view and
                // playback are left untouched.
                if (mPlayer == null) {
                    return;
                }

                // Undoes the GONE set in showMuteHintDialog; for the two Bailing types the view
                // was never hidden, so this changes nothing for them.
                mPlayer.getVideoView().setVisibility(View.VISIBLE);
                // 恢复静音状态
                mPlayer.setMuted(MuteUtils.isMuteSetting(mPlayerEnv));
                // Starting after setMuted means playback resumes with the user's mute setting
                // already applied.
                mPlayer.start();
            }

            @Override
            public void onConfirm(DialogInterface dialog) {
                // Confirm neither restarts the player nor makes the video view visible again.
                if (AndroidInstantRuntime.support($ipChange, "27892")) {
                    $ipChange.ipc$dispatch("27892", new Object[]{this, dialog});
                    return;
                }

                // 从静音dialog跳转设置页面
                MuteUtils.isFromMuteDialogToSetting = true;
            }
        };

    }

    /**
     * Returns true only when the dialog was actually shown; each early false return (no dependent
     * context, no dialog, no source, no player, dead activity) makes interrupted report the event
     * as not interrupted.
     */
    private boolean showMuteHintDialog() {
        if (AndroidInstantRuntime.support($ipChange, "27964")) {
            return (boolean) $ipChange.ipc$dispatch("27964", new Object[]{this});
        }

        if (mPlayerEnv.getDependentContext() == null) {
            return false;
        }

        IDialog dialog = mPlayerEnv.getDependentContext().getDialog();
        if (dialog == null) {
            return false;
        }

        VideoSource source = mPlayerEnv.getMediaSource_2();
        if (source == null) {
            return false;
        }

        if (mPlayer == null) {
            return false;
        }

        if (!isActivityAlive(mContext)) {
            return false;
        }

        // 百灵或者百灵直播的时候不需要将视频窗口隐藏
        if (!(source.getBizType() == VideoSource.BizType.BIZ_TYPE_BAILING || source.getBizType() == VideoSource.BizType.BIZ_TYPE_BAILING_LIVE)) {
            // The view is hidden before the dialog is requested; onCancel is the only place here
            // that makes it visible again.
            mPlayer.getVideoView().setVisibility(View.GONE);
        }

        dialog.showMuteHintDialog(mContext, source.getBizType(), createDialogListener());

        return true;
    }

    /**
     * False when mPlayerEnv is null; otherwise the PlayTriggerStatus state is compared by identity
     * with Auto.
     */
    private boolean isAutoPlay() {
        if (AndroidInstantRuntime.support($ipChange, "28016")) {
            return (boolean) $ipChange.ipc$dispatch("28016", new Object[]{this});
        }

        return mPlayerEnv != null
                && mPlayerEnv.getStateManager().getState(PlayerExtendStateData.PlayTriggerStatus.class) == PlayerExtendStateData.PlayTriggerStatus.Auto;
    }

    @Override
    public boolean interrupted(int eyeventId) {
        if (AndroidInstantRuntime.support($ipChange, "27995")) {
            return (boolean) $ipChange.ipc$dispatch("27995", new Object[]{this, eyeventId});
        }

        // Only event id 9 is considered; any other id returns false without checking auto play or
        // the mute setting.
        if (eyeventId == 9) {
            // 如果是自动播放直接播放
            if (!isAutoPlay()) {
                if (MuteUtils.shouldShowMuteHintDialog(mPlayerEnv)) {
                    return showMuteHintDialog();
                }
            }
        }

        return false;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> cls, IState oldState, IState newState) {
        // Beyond the dispatch check this method has no body, so state changes are ignored by this
        // controller.
        if (AndroidInstantRuntime.support($ipChange, "28024")) {
            $ipChange.ipc$dispatch("28024", new Object[]{this, cls, oldState, newState});
            return;
        }
    }
}
