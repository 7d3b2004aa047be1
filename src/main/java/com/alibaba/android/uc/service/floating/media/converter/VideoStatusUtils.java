/*
 * Maps a player IState to the int status code that MediaFloatingView.setData takes.
 */
package com.alibaba.android.uc.service.floating.media.converter;

import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;

public class VideoStatusUtils {
    /**
     * Compares by reference with the PlayStatus constants: Idle 0, Prepare 2, Playing 3, Paused 6,
     * Stopped 7, Completed 8, Error -1. Null or any other state also gives 0.
     */
    public static int transferVideoStatus(IState playStatus) {
        if (playStatus == PlayerStateData.PlayStatus.Idle) {
            return 0;
        } else if (playStatus == PlayerStateData.PlayStatus.Playing) {
            return 3;
        } else if (playStatus == PlayerStateData.PlayStatus.Paused) {
            return 6;
        } else if (playStatus == PlayerStateData.PlayStatus.Stopped) {
            return 7;
        } else if (playStatus == PlayerStateData.PlayStatus.Completed) {
            return 8;
        } else if (playStatus == PlayerStateData.PlayStatus.Error) {
            return -1;
        } else if (playStatus == PlayerStateData.PlayStatus.Prepare) {
            return 2;
        }
        return 0;
    }
}
