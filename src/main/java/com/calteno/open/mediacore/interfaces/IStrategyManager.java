package com.calteno.open.mediacore.interfaces;

import android.content.Context;

/**
 * 策略管理器
 *
 * @see IVideoInterrupter
 */
public interface IStrategyManager extends IVideoInterrupter {

    /**
     * @param context
     * @param iVideoView
     * @param playerEnv
     */
    void bindPlayer(Context context, IVideoView iVideoView, IPlayerEnv playerEnv);

    /**
     * Paired with bindPlayer. interrupted(int) is inherited from IVideoInterrupter.
     */
    void release();
}
