/*
 * Sets the player's high-buffer duration before playback, taking the value from
 * SeekAguaConfigHelper according to the content type that VideoUtils reports for the environment.
 * The framework calls interrupted with a state code, and only state 0 applies the setting. The
 * value is read through mPlayerEnv and written into mPlayer, both inherited from
 * AbstractFunctionController. The controller never blocks the flow, and notifyStateChanged does no
 * work of its own.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.SeekAguaConfigHelper;
import com.calteno.open.video.util.VideoUtils;

public class SeekController extends AbstractFunctionController {
    /**
     * When AndroidInstantRuntime.support accepts this field for a method's key, that method passes
     * its arguments to ipc$dispatch and skips its own body. Each method below follows this
     * pattern.
     */
    private static transient IpChange $ipChange;

    //region ======构造函数======

    public SeekController(Context context, IVideoView player, IVideoEnv videoEnv) {
        super(context, player, videoEnv);
    }

    //endregion

    //region ======私有函数======
    private void applyHighBufferDuration() {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33846")){
            ipChange.ipc$dispatch("33846",new Object[]{this});
            return;
        }

        // Without an environment the content type can't be checked, so the player keeps whatever
        // buffer setting it already has.
        if (mPlayerEnv == null) {
            return;
        }

        // The branches are tested in order, so content for which isBailingVideo is true gets the
        // Bailing value even when isVideo would also be true.
        if (VideoUtils.isBailingVideo(mPlayerEnv)) {
            int bailingHighBufferDuration = SeekAguaConfigHelper.getBailingHighBufferDuration();
            Logger.d("VIDEO_SEEK", "百灵点播highBufferDuration=" + bailingHighBufferDuration);

            mPlayer.setHighBufferDuration(bailingHighBufferDuration);

        } else if (VideoUtils.isVideo(mPlayerEnv)) {
            int videoHighBufferDuration = SeekAguaConfigHelper.getVideoHighBufferDuration();
            Logger.d("VIDEO_SEEK", "非百灵点播highBufferDuration=" + videoHighBufferDuration);

            mPlayer.setHighBufferDuration(videoHighBufferDuration);

        } else if (VideoUtils.isUgcShortVideo(mPlayerEnv)) {
            // Local UGC short videos are left alone and only remote ones get the configured
            // duration. Content that matches none of the three checks also keeps the player's
            // current value.
            if (!VideoUtils.isLocal(mPlayerEnv)) {
                int ugcVideoHighBufferDuration = SeekAguaConfigHelper.getUgcVideoHighBufferDuration();
                Logger.d("VIDEO_SEEK", "同学汇点播highBufferDuration=" + ugcVideoHighBufferDuration);

                mPlayer.setHighBufferDuration(ugcVideoHighBufferDuration);
            }
        }
    }
    //endregion

    //region ======override函数======

    @Override
    public boolean interrupted(int state) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33861")){
            return  (Boolean) ipChange.ipc$dispatch("33861",new Object[]{this,state});
        }
        // Returning false lets the other controllers and the player carry on whether or not the
        // setting was applied.
        if (state == 0) {
            applyHighBufferDuration();
        }

        return false;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> className, IState oldState, IState newState) {
        IpChange ipChange = $ipChange;
        if(AndroidInstantRuntime.support(ipChange,"33889")){
            ipChange.ipc$dispatch("33889",new Object[]{this,className, oldState, newState});
            return;
        }
    }
    //endregion
}
