/*
 * Records a read state for a video series by saving the media source's part id and video id pair
 * to the data cache. Saving happens when action 0 passes through interrupted, when play status
 * becomes Prepare, or when multi-screen play starts, and only for sources with restore enabled
 * that are not live. The listeners added in the constructor are removed in release.
 */
package com.calteno.open.video.controller.function;

import android.content.Context;
import android.text.TextUtils;

import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;

/**
 * 记录视频系列的播放状态
 */
public class RecordReadStateController extends AbstractFunctionController {

    private static final String logTag = RecordReadStateController.class.getSimpleName();

    public RecordReadStateController(Context context, IVideoView mediaPlayerControl, IVideoEnv videoParams) {
        super(context, mediaPlayerControl, videoParams);
        register();
    }


    /**
     * Uses the same condition as the position restore: restore enabled and not a live video.
     */
    private boolean canSaveReadState() {
        return (mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null && mPlayerEnv.getMediaSource_2().isRestoreProgressEnabled()
                && !mPlayerEnv.getMediaSource_2().isLiveVideo());
    }

    private void register() {
        if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
            mPlayerEnv.getStateManager().registerListener(PlayerStateData.PlayStatus.class, this);
            mPlayerEnv.getStateManager().registerListener(PlayerExtendStateData.MultiScreenPlayStatus.class, this);
        }
    }

    @Override
    public boolean interrupted(int action) {
        // Saves on action 0 but always returns false, so the action is never held back.
        if (action == 0 && canSaveReadState()) {
            saveReadState();
        }
        return false;
    }

    @Override
    public void notifyStateChanged(Class<? extends IState> cls, IState previousState, IState newState) {
        if (!canSaveReadState()) {
            return;
        }
        // Prepare and multi-screen start both save, so one play may write the same pair more than
        // once.
        if (newState == PlayerStateData.PlayStatus.Prepare || newState == PlayerExtendStateData.MultiScreenPlayStatus.MultiScreenStart) {
            saveReadState();
        }
    }

    @Override
    public void release() {
        // Unregisters the two state classes added in register.
        if (mPlayerEnv != null && mPlayerEnv.getStateManager() != null) {
            mPlayerEnv.getStateManager().unRegisterListener(PlayerStateData.PlayStatus.class, this);
            mPlayerEnv.getStateManager().unRegisterListener(PlayerExtendStateData.MultiScreenPlayStatus.class, this);
        }
        super.release();
    }

    /**
     * Requires a player, an environment with a media source, a non-empty part id and video id, and
     * a data cache; each missing piece only logs and returns. Example: part "p1" with video "v7"
     * saves ("p1", "v7").
     */
    protected void saveReadState() {
        if (mPlayer != null && mPlayerEnv != null && mPlayerEnv.getMediaSource_2() != null) {
            VideoSource mediaSource = mPlayerEnv.getMediaSource_2();
            String partId = mediaSource.getPartId();
            String articleId = mediaSource.getVideoId();
            if (TextUtils.isEmpty(partId)) {
                Logger.d(logTag, "skip save readState for empty partId");
                return;
            }
            if (TextUtils.isEmpty(articleId)) {
                Logger.d(logTag, "skip save readState for articleId is empty");
                return;
            }
            IDependentContext dependentContext = mPlayerEnv.getDependentContext();
            if (dependentContext != null && dependentContext.getDataCache() != null) {
                dependentContext.getDataCache().saveReadState(partId, articleId);
                if (mIsDebug) {
                    Logger.d(logTag, "try to save readState: partId = " + partId + " , articleId = " + articleId);
                }
            } else {
                Logger.d(logTag, "skip save readState  dependentContext = " + (dependentContext == null) + " ,dataCache = " + (dependentContext != null));
            }
        } else {
            Logger.d(logTag, "skip save readState for player or playerEnv is null");
        }
    }

}
