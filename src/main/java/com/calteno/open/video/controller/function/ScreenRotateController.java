/*
 * Watches device rotation through a ScreenRotateHelper. It acts when the player setting allows
 * rotation, the system auto-rotate switch is on and the floating status is CommonModel. In that
 * case it records the new ScreenRotateStatus in the state manager and reports it to the player
 * callback. The helper is created lazily on the first interrupted call and destroyed in release.
 * State-change notifications are ignored, and pauseScreenRotate is only stored and returned.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.provider.Settings;

import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.ScreenRotateHelper;

/**
 * 需要开启系统的屏幕旋转权限，并设置player setting中的支持屏幕旋转。
 */
public class ScreenRotateController extends AbstractFunctionController {
    private ScreenRotateHelper rotateHelper;
    /**
     * Set in release so that callbacks still arriving afterwards are dropped.
     */
    private boolean released;
    private boolean rotateListening;
    private boolean pauseScreenRotate;

    private void initRotateHelper() {
        rotateHelper = new ScreenRotateHelper(mContext, new ScreenRotateHelper.ScreenRotateListener() {
            @Override
            public void onScreenRotateChange(PlayerExtendStateData.ScreenRotateStatus oldState, PlayerExtendStateData.ScreenRotateStatus newState) {
                // Returns early when rotation is disabled, after release, or when the floating
                // status is anything but CommonModel. A null env skips the floating check but
                // already fails isScreenRotateEnabled, so the later env calls are reached only
                // with a non-null env.
                if (!isScreenRotateEnabled() || released || (mPlayerEnv != null && mPlayerEnv.getStateManager() != null &&
                        mPlayerEnv.getStateManager().getState(PlayerExtendStateData.FloatingModelStatus.class) !=
                                PlayerExtendStateData.FloatingModelStatus.CommonModel)) {
                    return;
                }
                // ACCELEROMETER_ROTATION is the system auto-rotate switch, read with a default of
                // 0 so a missing value counts as off. Callbacks whose old state is null are
                // skipped as well.
                int status = Settings.System.getInt(mContext.getContentResolver(),Settings.System.ACCELEROMETER_ROTATION,0);
                if(status == 1 && oldState != null) {
                    if (mPlayerEnv.getStateManager() != null) {
                        mPlayerEnv.getStateManager().switchState(PlayerExtendStateData.ScreenRotateStatus.class, newState);
                    }
                    mPlayerEnv.getPlayerCallBack().notifyScreenRotate(newState);
                }
            }
        });
        rotateHelper.init(null);
    }

    private boolean isScreenRotateEnabled() {
        return mPlayerEnv != null && mPlayerEnv.getVideoMediaSource() != null
                && mPlayerEnv.getVideoMediaSource().getPlayerSetting() != null && mPlayerEnv
                .getVideoMediaSource().getPlayerSetting().isScreenRotateEnable();
    }

    @Override
    public boolean interrupted(int eventCode) {
        // The first call, whatever its event code, builds the helper exactly once; every call
        // returns false.
        if (!rotateListening) {
            rotateListening = true;
            initRotateHelper();
        }
        return false;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> clazz, IState oldState, IState newState) {
    }

    public boolean isPauseScreenRotate() {
        return pauseScreenRotate;
    }

    @Override
    public void release() {
        released = true;
        if(rotateHelper != null) {
            rotateHelper.destroy();
            rotateHelper = null;
        }

        super.release();
    }

    public void setPauseScreenRotate(boolean pauseScreenRotate) {
        this.pauseScreenRotate = pauseScreenRotate;
    }


    public ScreenRotateController(Context context, IVideoView player, IVideoEnv playerEnv) {
        super(context, player, playerEnv);
    }
}
