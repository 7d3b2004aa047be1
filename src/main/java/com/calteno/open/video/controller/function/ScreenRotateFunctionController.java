/*
 * Rotates the hosting Activity to follow the device sensor, but only while the display is full
 * screen and the player setting allows full-screen rotation. On the first interrupted call it
 * builds the helper, starting from the Top status, if the setting is on at that moment. Each
 * rotation report is then mapped to a requested Activity orientation and recorded as the
 * ScreenRotateStatus state. State-change notifications are not handled, and release destroys the
 * helper.
 */
package com.calteno.open.video.controller.function;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.ScreenRotateHelper;

/**
 * 目前只支持全屏模式下传感器旋转屏幕
 */
public class ScreenRotateFunctionController extends AbstractFunctionController {
    private ScreenRotateHelper rotateHelper;
    private boolean initialized;
    
    private void initFullScreenRotateHelper() {
        // Reads the env, media source and setting without null checks, so they must be set by the
        // first interrupted call. When the setting is off, no helper is created, and no later call
        // retries because initialized is already true.
        if (this.mPlayerEnv.getVideoMediaSource().getPlayerSetting().isFullScreenScreenRotateAble()) {
            rotateHelper = new ScreenRotateHelper(mContext, new ScreenRotateHelper.ScreenRotateListener() {
                @Override
                public void onScreenRotateChange(PlayerExtendStateData.ScreenRotateStatus oldState, PlayerExtendStateData.ScreenRotateStatus newState) {
                    // All gates must hold at callback time: an Activity context, a FullScreen
                    // display status, the setting still on, and system auto-rotate set to 1 (read
                    // with a default of 0 when absent).
                    if(mContext instanceof Activity && isFullScreen() && isFullScreenRotateEnabled()) {
                        int status = Settings.System.getInt(mContext.getContentResolver(),Settings.
                                System.ACCELEROMETER_ROTATION,0);
                        if(status == 1){
                            Activity activity = (Activity) mContext;
                            // Left maps to reverse landscape, Right to landscape, Bottom to
                            // reverse portrait, and Top or any other value to portrait.
                            switch(newState) {
                                case Left:
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                                    break;
                                case Right:
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                    break;
                                case Bottom:
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                                    break;
                                default:
                                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    break;
                            }
                            // The state is switched only after the orientation request, and only
                            // when every gate passed.
                            mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ScreenRotateStatus.class, newState);
                        }
                    }
                }
            });
            rotateHelper.init(PlayerExtendStateData.ScreenRotateStatus.Top);
        }
    }

    private boolean isFullScreen() {
        // Compares the current DisplayStatus by identity with FullScreen; any other status,
        // including none, counts as not full screen.
        return mPlayerEnv.getStateManager().getState(PlayerExtendStateData.DisplayStatus.class) ==
                PlayerExtendStateData.DisplayStatus.FullScreen;
    }

    private boolean isFullScreenRotateEnabled() {
        return mPlayerEnv != null && mPlayerEnv.getVideoMediaSource() != null
                && mPlayerEnv.getVideoMediaSource().getPlayerSetting() != null && mPlayerEnv
                .getVideoMediaSource().getPlayerSetting().isFullScreenScreenRotateAble();
    }

    @Override
    public boolean interrupted(int eventCode) {
        // initialized is set before building so setup runs once, whatever the event code; every
        // call returns false.
        if (!initialized) {
            initialized = true;
            initFullScreenRotateHelper();
        }
        return false;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> clazz, IState oldState, IState newState) {
    }

    @Override
    public void release() {
        if(rotateHelper != null) {
            rotateHelper.destroy();
            rotateHelper = null;
        }

        super.release();
    }

    public ScreenRotateFunctionController(Context context, IVideoView player, IVideoEnv playerEnv) {
        super(context, player, playerEnv);
    }
}
